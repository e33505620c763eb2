/*
 * Posts a "tips" chat message to the chat server's sendTips endpoint, using the current user's
 * token. It passes groupId as "type", adds the room name only when non-blank, and always passes
 * the recipient. Both callbacks run off the main thread and are forwarded to the caller's
 * listeners.
 */
package zenmeto.cn.xiaohui.im;

import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

public class FileDownloadedService  {
    private static final FileDownloadedService instance = new FileDownloadedService();

    public static FileDownloadedService getInstance() {
        return instance;
    }

    public void sendTips(String content, int groupId, String imRoomName, String sendToImUserName, BizIgnoreResultListener bizListener, BizFailListener failListener) {
        // The token is read on every call, so a user switch takes effect on the next request.
        String token = UserService.getInstance().getCurrentUserToken();
        JsonRestRequest.RequestWrapper builder = ChatServerRequest.build()
                .url("/business/user/chat/sendTips")
                .param("token", token)
                .param("content", content)
                .param("type", groupId);

        if (StringUtils.isNotBlank(imRoomName)) {
            builder.param("im_room_name", imRoomName);
        }
        
        builder.param("send_to_im_user_name", sendToImUserName)
                .success(response -> notifySuccess(bizListener, response))
                .successOnMainThread(false)
                .failOnMainThread(false)
                .fail(response -> notifyFailure(failListener, response))
                .post();
    }

    private static void notifySuccess(BizIgnoreResultListener listener, JsonRestResponse response) {
        // The response body is ignored; success is only signalled.
        listener.callback();
    }

    private static void notifyFailure(BizFailListener listener, JsonRestResponse response) {
        // Forwards the server's code and message unchanged.
        listener.callback(response.code(), response.message());
    }

}

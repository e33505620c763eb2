/*
 * Wraps two GET calls to the chat server for the current user's system messages: one for the
 * unread count and one for the list. Both send the current user token as the token parameter and
 * pass the reply unchanged to the success callback. Both turn a failed response into its code and
 * message for the fail listener.
 */
package zenmeto.cn.xiaohui.user.message;

import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;

/**
 * The user's system messages on the chat server: how many are unread ("total_size") and the list
 * itself ("list", newest first).
 */
public class MessageService {

    /**
     * The token is read when the call is made, not stored, so each request uses whatever
     * UserService returns at that moment.
     */
    public void getUnread(ReqCallback callback, BizFailListener failListener) {
        ChatServerRequest.build()
                .url("/business/user/message/unread")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .success(callback)
                .fail(response -> failListener.callback(response.code(), response.message()))
                .get();
    }

    public void getList(ReqCallback callback, BizFailListener failListener) {
        ChatServerRequest.build()
                .url("/business/user/message/list")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .success(callback)
                .fail(response -> failListener.callback(response.code(), response.message()))
                .get();
    }
}

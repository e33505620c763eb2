/*
 * Sends the chat server's room-desktop requests: adding, updating, deleting and fetching the
 * desktop bound to a chat room. Each public method builds a POST with the current user's token and
 * the room name, and turns the reply into a callback: success reaches the caller's listener, and
 * failure passes the response code and message to the BizFailListener. Fetching also maps the
 * reply's fields into a new Desktop and hands it over with the raw privilege string.
 */
package zenmeto.cn.xiaohui.im;

import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

public class GroupBindDeskService {

    /**
     * Shared instance, created by getInstance on first use and returned on later calls.
     */
    private static  GroupBindDeskService instance = null;

    /**
     * The token is fetched from this service each time a request is built, not stored here.
     */
    private UserService userService = UserService.getInstance();

    public static GroupBindDeskService getInstance() {
        if (instance == null) {
            synchronized (GroupBindDeskService.class) {
                instance = new GroupBindDeskService();
            }
        }
        return instance;
    }

    /**
     * Argument order here is desktop id, then room name, the reverse of updateGroupBindedDesk;
     * both take privilege third.
     */
    public void createGroupBindedDesk(String desktopId, String roomName, String privilege, BizIgnoreResultListener listener, BizFailListener error) {
        ChatServerRequest.build()
                .url("/business/user/chat/room/desktop/add")
                .param("token", userService.getCurrentUserToken())
                .param("desktop_id", desktopId)
                .param("room_name", roomName)
                .param("privilege", privilege)
                .success(res -> onCreateSuccess(listener, res))
                .fail(res -> onCreateFail(error, res))
                .post();
    }

    /**
     * The response body is not read; the listener learns only that the request succeeded.
     */
    private static void onCreateSuccess(BizIgnoreResultListener listener, JsonRestResponse response) {
        listener.callback();
    }

    private static void onCreateFail(BizFailListener error, JsonRestResponse response) {
        error.callback(response.code(), response.message());
    }


    /**
     * Same request parameters as createGroupBindedDesk, sent to the update endpoint, with room
     * name before desktop id in the argument list.
     */
    public void updateGroupBindedDesk(String roomName, String desktopId, String privilege, BizIgnoreResultListener listener, BizFailListener error) {
        ChatServerRequest.build()
                .url("/business/user/chat/room/desktop/update")
                .param("token", userService.getCurrentUserToken())
                .param("room_name", roomName)
                .param("desktop_id", desktopId)
                .param("privilege", privilege)
                .success(res -> onUpdateSuccess(listener, res))
                .fail(res -> onUpdateFail(error, res))
                .post();
    }

    private static void onUpdateSuccess(BizIgnoreResultListener listener, JsonRestResponse response) {
        listener.callback();
    }

    private static void onUpdateFail(BizFailListener error, JsonRestResponse response) {
        error.callback(response.code(), response.message());
    }


    /**
     * Only the token and room name are sent, so the binding is identified by its room alone.
     */
    public void deleteGroupBindedDesk(String roomName, BizIgnoreResultListener listener, BizFailListener error) {
        ChatServerRequest.build()
                .url("/business/user/chat/room/desktop/delete")
                .param("token", userService.getCurrentUserToken())
                .param("room_name", roomName)
                .success(res -> onDeleteSuccess(listener, res))
                .fail(res -> onDeleteFail(error, res))
                .post();
    }

    private static void onDeleteSuccess(BizIgnoreResultListener listener, JsonRestResponse response) {
        listener.callback();
    }

    private static void onDeleteFail(BizFailListener error, JsonRestResponse response) {
        error.callback(response.code(), response.message());
    }


    /**
     * On success the caller gets a built Desktop and the privilege string, never the raw response.
     */
    public void getGroupBindedDeskDetail(String roomName, GetGroupBindDeskListener listener, BizFailListener error) {
        ChatServerRequest.build()
                .url("/business/user/chat/room/desktop/get")
                .param("token", userService.getCurrentUserToken())
                .param("room_name", roomName)
                .success(res -> onDetailSuccess(listener, res))
                .fail(res -> onDetailFail(error, res))
                .post();
    }

    /**
     * Reply keys map one to one onto Desktop setters except "username" to userName and
     * "serial_code" to the serial id; port and type are read as integers, the rest as strings.
     */
    private static void onDetailSuccess(GetGroupBindDeskListener listener, JsonRestResponse response) {
        String name=response.optString("name");
        Desktop desktop=new Desktop();
        desktop.setId( response.optString("id"));
        desktop.setDomain( response.optString("domain"));
        desktop.setUserName(response.optString("username"));
        desktop.setPassword(response.optString("password"));
        desktop.setIp(response.optString("ip"));
        desktop.setPort(response.optInt("port"));
        desktop.setP2p_id(response.optString("p2p_id"));
        desktop.setName(name);
        desktop.setType(response.optInt("type"));
        desktop.setSerial_id(response.optString("serial_code"));
        listener.callBack(desktop,response.optString("privilege"));
    }

    private static void onDetailFail(BizFailListener error, JsonRestResponse response) {
        error.callback(response.code(), response.message());
    }



    /**
     * Receives the fetched desktop and its privilege string exactly as read from the reply.
     */
    public interface GetGroupBindDeskListener{
        void callBack(Desktop desktop,String privilege);
    }
}

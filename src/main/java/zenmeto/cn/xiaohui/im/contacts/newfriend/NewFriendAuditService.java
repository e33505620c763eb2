/*
 * Sends the user's answer to a friend invitation to the chat server. accept and reject each post
 * the current token and the friend id to their own endpoint. A response with code 0 calls the
 * success listener, and a non-zero code calls the fail listener with the server's code and
 * message. A request failure passes the response's code and message to the fail listener. The
 * single instance is created lazily with double-checked locking and keeps no state between
 * requests.
 */
package zenmeto.cn.xiaohui.im.contacts.newfriend;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

public class NewFriendAuditService {

    private static String TAG = NewFriendAuditService.class.getName();
    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private static volatile NewFriendAuditService instance;
    /**
     * The token is read from this service at each call, not stored here.
     */
    private UserService userService = UserService.getInstance();

    private NewFriendAuditService(){
    }
    public static NewFriendAuditService getInstance() {
        if (instance == null) {
            synchronized (NewFriendAuditService.class) {
                if (instance == null) {
                    instance = new NewFriendAuditService();
                }
            }
        }
        return instance;
    }


    public void accept(String friendId, BizIgnoreResultListener successListener,
                       BizFailListener failListener) {

        ChatServerRequest.build()
                .url("/business/user/friend/accept")
                .param("token", userService.getCurrentUserToken())
                .param("friend_id", friendId)
                .success(r -> handleAcceptResponse(successListener, failListener, r))
                .fail(r -> handleAcceptFailure(failListener, r))
                .post();

    }

    private static void handleAcceptResponse(BizIgnoreResultListener successListener,
                                             BizFailListener failListener, JsonRestResponse resp) {
        // A null response reaches neither listener, so the caller gets no callback.
        if (resp == null) {
            return;
        }
        if (resp.code() == 0) {
            successListener.callback();
        } else {
            Log.e(TAG, resp.toString());
            failListener.callback(resp.code(), resp.message());
        }
    }

    private static void handleAcceptFailure(BizFailListener failListener, JsonRestResponse resp) {
        failListener.callback(resp.code(), resp.message());
    }


    /**
     * Has the same request shape as accept, but posts to the reject endpoint.
     */
    public void reject(String friendId, BizIgnoreResultListener successListener,
                       BizFailListener failListener) {
        ChatServerRequest.build()
                .url("/business/user/friend/reject")
                .param("token", userService.getCurrentUserToken())
                .param("friend_id", friendId)
                .success(r -> {
                    handleRejectResponse(successListener, r);
                    // A null response is only logged and reaches neither listener. The null check
                    // also keeps r.code() from running on null.
                    if (r != null && r.code() != 0) {
                        failListener.callback(r.code(), r.message());
                    }
                })
                .fail(r -> handleRejectFailure(failListener, r))
                .post();

    }

    /**
     * A non-zero code is logged here; the caller passes it to failListener with its message.
     */
    private static void handleRejectResponse(BizIgnoreResultListener successListener, JsonRestResponse resp) {
        if (resp == null || resp.code()!=0) {
            Log.e(TAG, resp!=null ? resp.toString():"response null");
            return;
        }
        successListener.callback();
    }

    private static void handleRejectFailure(BizFailListener failListener, JsonRestResponse resp) {
        failListener.callback(resp.code(), resp.message());
    }
}

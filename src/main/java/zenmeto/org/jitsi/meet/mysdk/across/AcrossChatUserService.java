/*
 * Sends cross-domain call signals and user lookups to the chat server as GET requests. Each adc
 * method maps the video flag to call type 1 for video or 2 for voice and fixes a sub-type code. It
 * then passes the same data as both body and content to acrossDomainCallControl, which builds the
 * request. getAcrossDomainUserInfo fetches a remote user and turns the JSON reply into an
 * AcrossDomainChatUser. Success and failure callbacks are both delivered on the main thread.
 */
package zenmeto.org.jitsi.meet.mysdk.across;

import com.blankj.utilcode.util.GsonUtils;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;

public class AcrossChatUserService {
    /**
     * volatile lets the double-checked lock in getInstance publish the fully built instance to
     * other threads.
     */
    private static volatile AcrossChatUserService instance;

    public static AcrossChatUserService getInstance() {
        if (instance == null) {
            synchronized (AcrossChatUserService.class) {
                if (instance == null) {
                    instance = new AcrossChatUserService();
                }
            }
        }
        return instance;
    }

    /**
     * Receives the parsed remote user after a successful lookup.
     */
    public interface AcrossDomainChatUserListener {
        void callback(AcrossDomainChatUser chatUser);
    }

    public void adcReStartCall(long chatId, boolean hasVideo, String callRoomId, String callerAccId, String targetAccId, String data, ReqCallback successListener, ReqCallback failListener) {
        int callType = hasVideo ? 1 : 2;
        // Sub-type 0 asks to restart the call, so a video call sends call_type 1 and call_sub_type
        // 0.
        acrossDomainCallControl(chatId, callType, 0, callRoomId, callerAccId, targetAccId, data, data, successListener, failListener);
    }

    public void adcEndCall(long chatId, boolean hasVideo, String callRoomId, String callerAccId, String targetAccId, String data, ReqCallback successListener, ReqCallback failListener) {
        int callType = hasVideo ? 1 : 2;
        // Sub-type 1 signals a hang-up.
        acrossDomainCallControl(chatId, callType, 1, callRoomId, callerAccId, targetAccId, data, data, successListener, failListener);
    }

    public void adcRejectCall(long chatId, boolean hasVideo, String callRoomId, String callerAccId, String targetAccId, String data, ReqCallback successListener, ReqCallback failListener) {
        int callType = hasVideo ? 1 : 2;
        // Sub-type 2 signals a rejection, and appending an empty string turns a null room id into
        // the text null.
        acrossDomainCallControl(chatId, callType, 2, callRoomId + "", callerAccId, targetAccId, data, data, successListener, failListener);
    }

    public void adcCallBusy(long chatId, boolean hasVideo, String callRoomId, String callerAccId, String targetAccId, String data, ReqCallback successListener, ReqCallback failListener) {
        int callType = hasVideo ? 1 : 2;
        // Sub-type 3 reports the callee as busy.
        acrossDomainCallControl(chatId, callType, 3, callRoomId, callerAccId, targetAccId, data, data, successListener, failListener);
    }

    public void adcCallClearUnreadCount(long chatId, boolean hasVideo, String callRoomId, String callerAccId, String targetAccId, String data, ReqCallback successListener, ReqCallback failListener) {
        int callType = hasVideo ? 1 : 2;
        // Sub-type 4 is sent to clear the unread count for this call.
        acrossDomainCallControl(chatId, callType, 4, callRoomId, callerAccId, targetAccId, data, data, successListener, failListener);
    }

    /**
     * Takes values that are already coded and puts each one in a request parameter. Because
     * callers choose the codes, a new sub-type needs only a new wrapper method.
     */
    public void acrossDomainCallControl(long chatId, int imCallType, int imCompState, String AdcRoomId, String AcrossCallerId, String AcrossCallTargetUserId, String callData, String callContent, ReqCallback successListener, ReqCallback failListener) {
        ChatServerRequest.build()
                .url("/outer/business/user/call")
                .param("chatserver_id", chatId)
                .param("call_type", imCallType)  //音视频通话类型. 1:视频,2:语音.
                .param("call_sub_type", imCompState)    //子类型: 0: 重新发起， 1：挂断，2，拒绝 ;3 ,忙线.
                .param("call_room_id", AdcRoomId)
                .param("from", AcrossCallerId)  //发出方im账户.
                .param("data_type", "new_calling") // 默认填 new_calling
                .param("to", AcrossCallTargetUserId)  // 对方im账户.
                .param("body", callData)  //同content
                .param("content", callContent) //同body.
                .successOnMainThread(true)
                .failOnMainThread(true)
                .success(successListener)
                .fail(failListener)
                .get();
    }

    public void getAcrossDomainUserInfo(long id, String acrossTargetUserId, AcrossDomainChatUserListener userListener, BizFailListener failListener) {
        // The chat server id and the remote IM user name identify the user, and the two lambdas
        // adapt the raw response to the two listener types.
        ChatServerRequest.build()
                .url("/outer/business/user/getUser")
                .param("chatserver_id", id)
                .param("im_user_name", acrossTargetUserId)
                .param("check_online", false)
                .successOnMainThread(true)
                .failOnMainThread(true)
                .success((reqCallback) -> notifyUserInfo(userListener, reqCallback))
                .fail((reqCallback) -> notifyFailure(failListener, reqCallback))
                .get();
    }

    private static void notifyUserInfo(AcrossDomainChatUserListener userListener, JsonRestResponse reqCallback) {
        // The whole response body is parsed as a single user object, and Gson leaves any field
        // whose key is missing at its default value.
        AcrossDomainChatUser acrossDomainChatUser = GsonUtils.fromJson(reqCallback.getBody(), AcrossDomainChatUser.class);
        userListener.callback(acrossDomainChatUser);
    }

    private static void notifyFailure(BizFailListener bizFailListener, JsonRestResponse reqCallback) {
        // Only the response code and message reach the caller, not the body.
        bizFailListener.callback(reqCallback.code(), reqCallback.message());

    }
}

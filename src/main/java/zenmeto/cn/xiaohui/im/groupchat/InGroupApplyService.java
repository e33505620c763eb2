/*
 * Wraps three chat-server calls about joining a group: sending a join request, accepting or
 * rejecting one, and fetching the pending requests for a room. Each call builds a request from
 * ChatServerRequest and adds the current user's token from UserService plus its own parameters. It
 * then posts the request and hands the response to a small static helper that forwards it to the
 * caller's listener. Failures go to the BizFailListener with the response code and message, and
 * the list call also turns the response's data array into InGroupApplyBean objects. A single
 * shared instance is obtained through getInstance.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class InGroupApplyService {

    /**
     * volatile so that a thread seeing a non-null reference also sees a fully built object, which
     * the double-checked locking in getInstance relies on.
     */
    private static volatile InGroupApplyService instance;

    public static InGroupApplyService getInstance() {
        // The first check skips locking once the instance exists; the second, under the class
        // lock, stops two threads that both passed the first check from each creating one.
        if (instance == null) {
            synchronized (InGroupApplyService.class) {
                if (instance == null) {
                    instance = new InGroupApplyService();
                }
            }
        }
        return instance;
    }
    /**
     * Asks to join the room named imRoomName on chat server chatServerId; listener only learns
     * that it succeeded, while failListener gets the server's code and message.
     */
    public void inGroupApply(String imRoomName, String chatServerId, String reason, BizIgnoreResultListener listener,
                             BizFailListener failListener) {
        JsonRestRequest.RequestWrapper wrapper = ChatServerRequest.build();
        wrapper.url("/business/user/chat/room/apply")
                .param("token",UserService.getInstance().getCurrentUserToken())
                .param("im_room_name", imRoomName)
                .param("chatserver_id", chatServerId);
        // A null or blank reason leaves apply_reason out of the request entirely rather than
        // sending an empty value.
        if (StringUtils.isNotBlank(reason)) {
            wrapper.param("apply_reason", reason);
        }
        // Only this request sets successOnMainThread(true) for its success handler.
        wrapper.success(resp->{
            notifyInGroupApplySuccess(listener, resp);
        }).fail(resp->{
            notifyInGroupApplyFailure(failListener, resp);
        }).successOnMainThread(true)
                .post();
    }

    /**
     * The response is ignored; success carries no data to the caller.
     */
    private static void notifyInGroupApplySuccess(BizIgnoreResultListener listener, JsonRestResponse resp) {
        listener.callback();
    }

    private static void notifyInGroupApplyFailure(BizFailListener listener, JsonRestResponse resp) {
        listener.callback(resp.code(), resp.message());
    }

    /**
     * Answers one application identified by applyId; dealAction is passed through unchanged as
     * deal_action, so its meaning is decided by the server, and deal_reason is sent only when
     * reason is not blank.
     */
    public void dealInGroupApply(String applyId, String reason,int dealAction,BizIgnoreResultListener listener,
                                 BizFailListener failListener) {
                JsonRestRequest.RequestWrapper wrapper = ChatServerRequest.build();
        wrapper.url("/business/user/chat/room/dealApply")
                .param("token",UserService.getInstance().getCurrentUserToken())
                .param("apply_id", applyId)
                .param("deal_action", dealAction);
        if (StringUtils.isNotBlank(reason)) {
            wrapper.param("deal_reason", reason);
        }
        wrapper.success(resp->{
            notifyDealApplySuccess(listener, resp);
        }).fail(resp->{
            notifyDealApplyFailure(failListener, resp);
        }).post();
    }

            private static void notifyDealApplySuccess(BizIgnoreResultListener listener, JsonRestResponse resp) {
        listener.callback();
    }

    private static void notifyDealApplyFailure(BizFailListener listener, JsonRestResponse resp) {
        listener.callback(resp.code(), resp.message());
    }

    /**
     * Fetches the pending join requests for imRoomName and delivers them already parsed into
     * beans.
     */
    public void getGroupApplyList(String imRoomName, GetInGroupApplyListListener callback, BizFailListener failListener) {
        JsonRestRequest.RequestWrapper wrapper = ChatServerRequest.build();
        wrapper.url("/business/user/chat/room/applyList")
                .param("token",UserService.getInstance().getCurrentUserToken())
                .param("im_room_name", imRoomName);
        wrapper.success(resp->{
            notifyApplyListLoaded(callback, resp);
        }).fail(resp->{
            notifyApplyListFailure(failListener, resp);
        }).post();
    }

    /**
     * Reads the response's data array; a missing array reaches parseApplyList as null and becomes
     * an empty list.
     */
    private void notifyApplyListLoaded(GetInGroupApplyListListener callback, JsonRestResponse resp) {
        callback.callback(parseApplyList(resp.optJSONArray("data")));
    }

    private static void notifyApplyListFailure(BizFailListener listener, JsonRestResponse response) {
        listener.callback(response.code(), response.message());
    }

    private List<InGroupApplyBean> parseApplyList(JSONArray data) {
        // Null or empty data returns the immutable Collections.emptyList(), so a caller must not
        // add to the result in that case; otherwise a new ArrayList is filled in server order.
        if (data == null || data.length() == 0) return Collections.emptyList();
        List<InGroupApplyBean> result = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            InGroupApplyBean bean = new InGroupApplyBean();
            JSONObject item = data.optJSONObject(i);
            // Fields missing from an item come back as optString's empty string or optLong's 0
            // instead of throwing.
            bean.setName(item.optString("name"));
            bean.setApplyReason(item.optString("apply_reason"));
            bean.setImUserName(item.optString("im_user_name"));
            bean.setApplyTime(item.optLong("apply_time"));
            bean.setAvatar(item.optString("avatar"));
            // The bean id comes from apply_id, the same value dealInGroupApply later expects as
            // applyId.
            bean.setId(item.optString("apply_id"));
            result.add(bean);
        }
        return result;
    }

    /**
     * Receives the parsed applications; the list may be the immutable empty list.
     */
    public interface GetInGroupApplyListListener{
        void callback(List<InGroupApplyBean> applyBeans);
    }
}

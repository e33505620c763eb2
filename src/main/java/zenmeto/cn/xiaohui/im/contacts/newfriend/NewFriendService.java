/*
 * Fetches the user's recent friend invitations from the chat server and turns the JSON into
 * NewFriend objects. getRecentBeInvitedFriends builds a GET with the token and optional friend_id
 * and expire bounds. A response with code 0 goes through handleListResponse and parseFriends to
 * the list listener; any other code goes to the fail listener. updateRecentFriendCache and
 * getUnHandledNewFriends reuse the same request: the first only logs the outcome, and the second
 * keeps the rows whose status is 3. The single instance is created lazily with double-checked
 * locking.
 */
package zenmeto.cn.xiaohui.im.contacts.newfriend;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendService {

    private static volatile NewFriendService instance;

    private String TAG = NewFriendService.class.getName();

    /**
     * Static, so it is read once when the class is initialised. Each request asks it for the token
     * at call time.
     */
    private static UserService userService = UserService.getInstance();

    private List<NewFriend> cachedList;

    /**
     * Returns the shared immutable empty list, so callers must not add to it.
     */
    public List<NewFriend> getCachedList() {
        return Collections.emptyList();
    }


    public static NewFriendService getInstance() {
        if (instance == null) {
            synchronized (NewFriendService.class) {
                if (instance == null) {
                    instance = new NewFriendService();
                }
            }
        }
        return instance;
    }


    public void getRecentBeInvitedFriends(Long maxFriendId, Long maxExpire,
                                          NewFriendListListener successListener,
                                          BizFailListener failListener) {

        // friend_id and expire are added only when given. The activity passes null for both, so it
        // asks for the latest rows with no bounds.
        JsonRestRequest.RequestWrapper request = ChatServerRequest.build()
                .url("/business/user/friend/getlatest")
                .param("token", userService.getCurrentUserToken());
        if (maxFriendId != null) {
            request.param("friend_id", maxFriendId);
        }
        if (maxExpire != null) {
            request.param("expire", maxExpire);
        }
        request.success(r -> {
                    // A delivered response can still carry a server error, so the code is checked
                    // here: code 0 goes on to parsing, and code 1, for example, goes to
                    // failListener.
                    if (r.code() != 0) {
                        handleFailure(failListener, r);
                    } else {
                        handleListResponse(successListener, r);
                    }
                })
                .fail(r -> handleFailure(failListener, r))
                .get();
    }

    private void handleListResponse(NewFriendListListener successListener, JsonRestResponse resp) {
        // A non-zero code is logged here; the caller reports it to failListener.
        if(resp.code()!=0){
            Log.e(TAG, resp.toString());
            return;
        }
        // optJSONArray returns null when data is missing or is not an array. Like an empty array,
        // that gives the listener an empty list rather than an error.
        JSONArray data = resp.optJSONArray("data");
        if (data != null && data.length() > 0) {
            List<NewFriend> friendAccounts = parseFriends(data);
            successListener.callback(friendAccounts);
        } else {
            // This list is immutable, so a listener must copy it before adding rows.
            successListener.callback(Collections.emptyList());
        }
    }

    private static void handleFailure(BizFailListener failListener, JsonRestResponse r) {
        failListener.callback(r.code(), r.message());
    }

    /**
     * The fetched list goes to logCacheUpdate, which only logs. Errors are logged with their code
     * and message.
     */
    public void updateRecentFriendCache() {
        getRecentBeInvitedFriends(null, null,
                this::logCacheUpdate,
                this::logError);
    }

    private void logCacheUpdate(List<NewFriend> newFriends) {
        LogUtils.v(TAG, "update recent cache successful");
    }

    private void logError(int code, String msg) {
        Log.e(TAG, "code:" + code + " msg:" + msg);
    }

    public void getUnHandledNewFriends(NewFriendListListener successListener,
                                       BizFailListener failListener) {

        getRecentBeInvitedFriends(null, null,
                friends -> filterUnhandled(successListener, friends),
                failListener);

    }

    /**
     * Long.equals compares values, so a parsed status of 3 matches STATUS_BE_INVITED, and a null
     * status is skipped. For example, statuses 3, 7 and 3 give two rows.
     */
    private static void filterUnhandled(NewFriendListListener successListener,
                                        List<NewFriend> friends) {

        List<NewFriend> unhandled = new ArrayList<>();
        for(NewFriend friend : friends) {
            Long status = friend.getStatus();
            if(status!=null && status.equals(NewFriend.STATUS_BE_INVITED)){
                unhandled.add(friend);
            }
        }
        successListener.callback(unhandled);
    }


    private List<NewFriend> parseFriends(JSONArray array) {
        List<NewFriend> vos = new ArrayList<>();
        if (array == null || array.length() == 0) {
            return vos;
        }
        try {
            // A JSONException, such as an element that is not an object, ends the loop. Rows
            // parsed before it are still returned.
            for (int i = 0; i < array.length(); i++) {
                NewFriend vo = new NewFriend();
                JSONObject obj = array.getJSONObject(i);
                vo.setId(obj.optString("id", ""));
                vo.setName(obj.optString("name", ""));
                // No fallback is passed for nick_name, so a missing key gives the empty string
                // that optString returns by default.
                vo.setNickName(obj.optString("nick_name"));
                vo.setAvatar(obj.optString("avatar", ""));
                vo.setJgImUname(obj.optString("jg_im_uname", ""));
                // A missing status becomes 0, which matches no case in the adapter's switch, so no
                // status text or buttons are set for that row.
                vo.setStatus(obj.optLong("status",0));
                vo.setApp_new(obj.optBoolean("app_new", false));
                vo.setApp_version(obj.optString("app_version", ""));
                vo.setHost(obj.optBoolean("host", false));
                vos.add(vo);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return vos;

    }

    /**
     * Receives the parsed list, which may be an immutable empty list.
     */
    public interface NewFriendListListener{
        void callback(List<NewFriend> friends);
    }

}

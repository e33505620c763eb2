/*
 * Wraps two chat-server calls used when adding friends: a GET to the friend search endpoint and a
 * POST to the invite endpoint. Both calls carry the current user's token from UserService.
 * Responses come through the request builder's success and fail callbacks, which route to private
 * handlers. A successful search is parsed into a list of UserInfo and handed to a ListListener,
 * while a successful invite only signals a BizIgnoreResultListener. One lazily created instance is
 * shared; it is held in a volatile field and built under a class lock with a second null check, so
 * concurrent first calls still yield one object.
 */
package zenmeto.cn.xiaohui.im.contacts.search;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFriendService {
    private static final String TAG = SearchFriendService.class.getName();
    private static volatile SearchFriendService instance;
    /**
     * Captured once when the singleton is built; the token itself is read on every request, so a
     * change of logged-in user is picked up by the next call.
     */
    private UserService userService = UserService.getInstance();

    public static SearchFriendService getInstance() {
        if (instance == null) {
            synchronized (SearchFriendService.class) {
                if (instance == null) {
                    instance = new SearchFriendService();
                }
            }
        }
        return instance;
    }

    /**
     * The account filter is added only when query is non-empty, so a null or empty query sends the
     * token alone. Both listeners are called directly by the handlers, so callers of this method
     * must pass non-null ones, unlike addFriend, whose handlers check for null.
     */
    public void getSearchList(String query, ListListener listener, BizFailListener bizFailListener) {
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build()
                .url("/business/user/friend/search")
                .param("token", userService.getCurrentUserToken());
        if (!TextUtils.isEmpty(query)) {
            requestWrapper.param("account", query);
        }
        requestWrapper
                .success(jsonRestResponse -> onSearchResponse(listener, jsonRestResponse))
                .fail(jsonRestResponse -> onSearchFail(bizFailListener, jsonRestResponse))
                .get();

    }

    /**
     * Only code 0 with a data array reaches the listener; a null response or a missing data array
     * returns silently, and a non-zero code is only logged.
     */
    private void onSearchResponse(ListListener listener, JsonRestResponse response) {
        if (response == null) {
            return;
        }
        if (response.code() == 0) {
            JSONArray users = response.optJSONArray("data");
            if (users == null) {
                return;
            }
            listener.callback(parseUserList(users));
        }else {
            Log.e(TAG,response.toString());
        }
    }

    private static void onSearchFail(BizFailListener listener, JsonRestResponse response) {
        listener.callback(response.code(), response.message());
    }


    /**
     * Builds one UserInfo per array element from the name, avatar, status, nick_name and
     * jg_im_uname keys. The opt getters supply default values for absent keys instead of throwing.
     * If an element is not an object, getJSONObject throws, the loop stops, and the users parsed
     * before it are still returned.
     */
    private List<UserInfo> parseUserList(JSONArray users) {
        List<UserInfo> userInfos = new ArrayList<>();
        if (users == null) {
            return userInfos;
        }
        try {
            for (int i = 0; i < users.length(); i++) {
                UserInfo userInfo = new UserInfo();
                JSONObject userInfoJson = users.getJSONObject(i);

                userInfo.setName(userInfoJson.optString("name"));
                userInfo.setAvatar(userInfoJson.optString("avatar"));
                userInfo.setStatus(userInfoJson.optInt("status"));
                userInfo.setNickName(userInfoJson.optString("nick_name"));
                userInfo.setJgImUname(userInfoJson.optString("jg_im_uname"));
                userInfos.add(userInfo);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return userInfos;
    }


    /**
     * Posts account as name and remark as the invitation text; either listener may be null because
     * both handlers check before calling.
     */
    public void addFriend(String account, String remark, BizIgnoreResultListener listener, BizFailListener bizFailListener) {
        ChatServerRequest.build()
                .url("/business/user/friend/invite")
                .param("token", userService.getCurrentUserToken())
                .param("name", account)
                .param("remark", remark)
                .success(jsonRestResponse -> {
                    onAddFriendSuccess(listener, jsonRestResponse);
                })
                .fail(jsonRestResponse -> {
                    onAddFriendFail(bizFailListener, jsonRestResponse);
                })
                .post();

    }

    private static void onAddFriendSuccess(BizIgnoreResultListener listener, JsonRestResponse response) {
        if (listener != null) {
            listener.callback();
        }
    }

    private static void onAddFriendFail(BizFailListener listener, JsonRestResponse response) {
        if (listener != null) {
            listener.callback(response.code(), response.message());

        }
    }

    public interface ListListener{
        void callback(List<UserInfo> userInfos);
    }
}

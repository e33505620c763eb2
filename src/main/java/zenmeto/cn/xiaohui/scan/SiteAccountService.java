/*
 * Fetches the current user's bound third-party site accounts from the list endpoint and turns the
 * response's "data" array into SiteAccount objects. list sends a GET with the user token, the
 * third-party id and the ref id. On success, onListSuccess parses the array and passes the result
 * to the list listener. On failure, the response code and message go to the fail listener.
 */
package zenmeto.cn.xiaohui.scan;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiteAccountService {
    private static final String TAG = SiteAccountService.class.getName();
    private static SiteAccountService instance;

    /**
     * Creates the instance when none is stored yet and otherwise returns the stored one.
     */
    public static SiteAccountService getInstance() {
        if (null == instance) {
            synchronized (SiteAccountService.class) {
                instance = new SiteAccountService();
            }
        }
        return instance;
    }

    private SiteAccountService() {}

    /**
     * A null or empty refId is sent as "", so the ref_id parameter always carries a string.
     */
    public void list(String thirdPartyId, String refId, ThirdPartyAccountListListener thirdPartyAccountListListener, BizFailListener bizFailListener) {
        ChatServerRequest.build()
                .url("/business/user/thirdparty/list")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("thirdparty_id", thirdPartyId)
                .param("ref_id", TextUtils.isEmpty(refId) ? "" : refId)
                .success((r) -> onListSuccess(thirdPartyAccountListListener, r))
                .fail((r) -> onListFail(bizFailListener, r))
                .get();
    }

    private void onListSuccess(ThirdPartyAccountListListener thirdPartyAccountListListener, JsonRestResponse r) {
        // optJSONArray gives null when "data" is absent or is not an array. parseAccounts then
        // returns an empty list, so the listener never receives null.
        JSONArray data = r.optJSONArray("data");
        List<SiteAccount> list = parseAccounts(data);
        thirdPartyAccountListListener.callback(list);
    }

    private static void onListFail(BizFailListener bizFailListener, JsonRestResponse r) {
        bizFailListener.callback(r.code(), r.message());
    }

    private List<SiteAccount> parseAccounts(JSONArray array) {
        List<SiteAccount> siteAccounts = new ArrayList<>();
        try {
            // A null or empty array skips parsing and leaves the list empty.
            if (array != null && array.length() > 0) {
                LogUtils.v(TAG, array.toString());
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws JSONException for an element that is not an object. The
                    // catch below logs it and returns the accounts parsed before that element.
                    JSONObject items = array.getJSONObject(i);
                    LogUtils.v(TAG, "thirdparty json: " + items);
                    SiteAccount accountInfo = new SiteAccount();
                    // The id is read as an int and turned into text, so a missing or non-numeric
                    // id becomes "0".
                    accountInfo.setId(String.valueOf(items.optInt("id")));
                    accountInfo.setThirdPartyId(items.optString("thirdparty_id"));
                    accountInfo.setThirdPartyName(items.optString("thirdparty_name"));
                    accountInfo.setUserName(items.optString("user_name"));
                    accountInfo.setUserRole(items.optString("user_role"));
                    accountInfo.setUserToken(items.optString("user_token"));
                    accountInfo.setRefId(items.optString("ref_id"));
                    // Absent src_id defaults to 1 and absent share_status to 0. The string fields
                    // above default to "" through optString.
                    accountInfo.setSrcId(items.optInt("src_id", 1));
                    accountInfo.setShareStatus(items.optInt("share_status", 0));
                    siteAccounts.add(accountInfo);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return siteAccounts;
    }

    public interface ThirdPartyAccountListListener {
        void callback(List<SiteAccount> siteAccounts);
    }
}

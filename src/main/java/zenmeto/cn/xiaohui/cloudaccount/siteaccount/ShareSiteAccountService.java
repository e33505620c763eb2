/*
 * Wraps the server calls used to share a site account: send it to a mobile number, fetch a share
 * QR code, list current recipients, revoke shares, and send it to an IM friend. Each public method
 * reads the current user's token from UserService at call time, builds a ChatServerRequest with
 * its parameters, and sends it. A private static handler then turns the JSON response into a
 * listener callback. Every failure path passes the response code and message to the
 * BizFailListener. The class keeps no state besides the singleton and its UserService reference,
 * so calls can be made in any order.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.ListSharedCloudAccountListener;
import zenmeto.cn.xiaohui.cloudaccount.SharedCloudAccount;
import zenmeto.cn.xiaohui.cloudaccount.desktop.QRCodeListener;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareCloudAccountSuccessListener;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareDesktopService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareSiteAccountService {

    /**
     * Volatile so a thread that skips the lock in getInstance never sees a half-built instance
     * under double-checked locking.
     */
    private static volatile ShareSiteAccountService instance;

    /**
     * 返回ShareSiteAccountService单例
     */
    public static ShareSiteAccountService getInstance() {
        if (instance == null) {
            synchronized (ShareDesktopService.class) {
                // Second check inside the lock: two threads may both pass the outer null test, and
                // only the first to enter creates the instance.
                if (instance == null) {
                    instance = new ShareSiteAccountService();
                }
            }
        }
        return instance;
    }

    /**
     * Resolved once per service instance; the token itself is still read on every call, so a
     * changed login is picked up.
     */
    private UserService userService = UserService.getInstance();


    /**
     * 向手机发送分享的网站账号
     *
     * @param userThirdId
     * @param mobile
     * @param expire        过期时间
     * @param remark        备注信息
     * @param success       成功响应函数
     * @param failureAction 失败相应函数
     */
    public void sendSharingSiteAccountToMobile(String userThirdId, String mobile, long expire, String remark, BizIgnoreResultListener success, BizFailListener failureAction) {
        String token = userService.getCurrentUserToken();
        // Sent with GET; the response body is ignored on success, and only the code and message
        // are used on failure.
        ChatServerRequest.build().url("/business/user/thirdparty/share/sendfrom")
                .param("token", token)
                .param("user_thirdparty_id", userThirdId)
                .param("mobile", mobile)
                .param("expire", expire)
                .param("remark", remark)
                .success(response -> handleSendSuccess(success, response))
                .fail(response -> handleSendFailure(failureAction, response))
                .get();
    }

    private static void handleSendSuccess(BizIgnoreResultListener success, JsonRestResponse it) {
        // The response content is discarded; the caller only learns that the send succeeded.
        success.callback();
    }

    private static void handleSendFailure(BizFailListener failureAction, JsonRestResponse it) {
        failureAction.callback(it.code(), it.message());
    }

    /**
     * 刷新二维码
     *
     * @param userThirdId
     * @param expire        过期时间
     * @param remark        备注信息
     * @param success       成功响应函数
     * @param failureAction 失败相应函数
     */
    public void refreshQRCode(final String userThirdId, long expire, String remark, final QRCodeListener success, BizFailListener failureAction) {
        // Delegates with qrExpire and getSuccess both null, so the request carries no qr_expire
        // parameter and only the QRCodeListener is notified.
        refreshQRCode(userThirdId, expire, null, remark, success, null, failureAction);
    }

    /**
     * 刷新二维码
     *
     * @param userThirdId
     * @param expire         过期时间
     * @param remark         备注信息
     * @param success        成功响应函数
     * @param getSuccess     GetShareSiteAccountDataListener
     * @param failureAction  失败相应函数
     */
    public void refreshQRCode(final String userThirdId,
                              final long expire,
                              final Integer qrExpire,
                              String remark,
                              final QRCodeListener success,
                              final GetShareSiteAccountDataListener getSuccess,
                              BizFailListener failureAction) {
        String token = userService.getCurrentUserToken();
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build().url("business/user/thirdparty/share/getfrom")
                .param("token", token)
                .param("user_thirdparty_id", userThirdId)
                .param("expire", expire)
                .param("remark", remark == null ? "" : remark);
        // qr_expire is optional and added only when the caller supplies it, unlike expire, which
        // is always sent.
        if (qrExpire != null) {
            requestWrapper.param("qr_expire", qrExpire);
        }
        requestWrapper.success(response->handleQRCodeResponse(success, getSuccess, response))
                .fail(response->handleRefreshFailure(failureAction, response))
                .get();
    }

    /**
     * Either listener may be null and is then skipped. The success listener gets the "data" string
     * to render as a QR code, and the other gets the uuid and valid_until. optString and optLong
     * yield "" and 0 when a field is absent.
     */
    private static void handleQRCodeResponse(QRCodeListener success, GetShareSiteAccountDataListener getSuccess, JsonRestResponse it) {
        if (success != null)
            success.callback(it.optString("data"));
        if (getSuccess != null)
            getSuccess.callBack(it.optString("uuid"),it.optLong("valid_until"));
    }

    private static void handleRefreshFailure(BizFailListener failureAction, JsonRestResponse it) {
        failureAction.callback(it.code(), it.message());
    }

    /**
     * 获取当前分享的网站账号列表
     *
     * @param userThirdId
     * @param success       成功响应函数
     * @param failureAction 失败相应函数
     */
    public void listShared(String userThirdId, ListSharedCloudAccountListener success, BizFailListener failureAction) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/thirdparty/share/getto")
                .param("token", token)
                .param("user_thirdparty_id", userThirdId)
                .success(response->parseSharedAccounts(userThirdId, success, response))
                .fail(response->handleListFailure(failureAction, response))
                .get();
    }

    /**
     * Builds one SharedCloudAccount per element of the "data" array, with fromId set to the
     * account being shared and the other fields taken from each recipient entry.
     */
    private static void parseSharedAccounts(String userThirdId, ListSharedCloudAccountListener success, JsonRestResponse it) {
        try {
            JSONArray array = it.getJSONArray("data");
            List<SharedCloudAccount> accounts = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                SharedCloudAccount account = new SharedCloudAccount();
                account.setFromId(userThirdId);
                // optInt gives 0 for a missing id, so such an entry gets the id "0".
                account.setId(json.optInt("user_thirdparty_id") + "");
                account.setMobile(json.optString("mobile"));
                account.setValidFrom(json.optLong("valid_from"));
                account.setValidUntil(json.optLong("valid_until"));
                account.setNickName(json.optString("nickname"));
                accounts.add(account);
            }
            success.callback(accounts);
        } catch (Exception e) {
            Log.e("siteAccount", "error when getting data from result. ", e);
            // A parse error reports an empty list through the success listener, not through the
            // failure listener.
            success.callback(Collections.emptyList());
        }
    }

    private static void handleListFailure(BizFailListener failureAction, JsonRestResponse it) {
        failureAction.callback(it.code(), it.message());
    }

    /**
     * 注销分享
     *
     * @param cloudAccounts
     * @param success       成功响应函数
     * @param failureAction 失败相应函数
     */
    public void deleteSharedAccounts(List<String> cloudAccounts, BizIgnoreResultListener success, BizFailListener failureAction) {
        // A null or empty list returns at once, without a request and without calling either
        // listener.
        if (cloudAccounts == null || cloudAccounts.isEmpty()) {
            return;
        }
        // Joins the ids with commas, for example ["12","34"] becomes "12,34". The comma is added
        // only once ids is non-empty, so a leading empty entry adds no separator: ["","5"] gives
        // "5".
        String ids = "";
        for (String account : cloudAccounts) {
            if (!TextUtils.isEmpty(ids)) {
                ids += ",";
            }
            ids += account;
        }
        LogUtils.v("siteAccount", ids);
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("business/user/thirdparty/share/deleteto")
                .param("token", token)
                .param("user_thirdparty_ids", ids)
                .success(response->handleDeleteSuccess(success, response))
                .fail(response->handleDeleteFailure(failureAction, response))
                .get();
    }

    private static void handleDeleteSuccess(BizIgnoreResultListener success, JsonRestResponse it) {
        success.callback();
    }

    private static void handleDeleteFailure(BizFailListener failureAction, JsonRestResponse it) {
        failureAction.callback(it.code(), it.message());
    }

    /**
     * Shares the account with a friend over IM, using POST, unlike the other calls here. The token
     * is read through UserService.getInstance() rather than the cached field.
     */
    public void shareSiteAccountByIM(String friendId, String id, long expire, String remark, ShareCloudAccountSuccessListener success, BizFailListener failureAction) {
        ChatServerRequest.build().url("/business/user/thirdparty/share/sendfriend")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("friend_id", friendId)
                .param("user_thirdparty_id", id)
                .param("expire", expire)
                .param("remark", remark == null ? "" : remark)
                .success(response->handleShareSuccess(success, response))
                .fail(response->handleShareFailure(failureAction, response))
                .post();
    }

    private static void handleShareSuccess(ShareCloudAccountSuccessListener success, JsonRestResponse it) {
        // Returns the new share id and its expiry; valid_until falls back to 0 when absent, and a
        // missing share id also reads as 0.
        success.callback(it.optLong("share_user_thirdparty_id"), it.optLong("valid_until", 0));
    }

    private static void handleShareFailure(BizFailListener failureAction, JsonRestResponse it) {
        failureAction.callback(it.code(), it.message());
    }

    /**
     * Receives the uuid and valid_until of a fetched QR code; it is only called when passed to the
     * seven-argument refreshQRCode.
     */
    public interface GetShareSiteAccountDataListener{
        void callBack(String uuid,Long expireTime);
    }
}

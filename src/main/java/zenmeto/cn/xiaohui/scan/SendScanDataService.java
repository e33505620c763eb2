/*
 * Sends scan-related requests to the server and turns each reply into calls on the caller's
 * success and failure listeners. The login variants build one request carrying the token, key and
 * business fields. For business type "1" the request waits for a location update and then goes out
 * as a GET with location text in business_ref_name; otherwise it is a POST. On a code-0 login
 * reply most paths start getLoginFeedback, which polls a feedback endpoint every second on an IO
 * scheduler. Each poll has its own CompositeDisposable inside the shared disposables, and an
 * AtomicBoolean lets only the first outcome of a poll report.
 */
package zenmeto.cn.xiaohui.scan;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.LongitudeAndLatitudeUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONException;

public class SendScanDataService {
    /**
     * Lazy singleton using double-checked locking; volatile makes the fully built instance visible
     * to other threads.
     */
    private static volatile SendScanDataService instance;
    private final UserService userService = UserService.getInstance();
    private final String tag = SendScanDataService.class.getSimpleName();
    /**
     * Holds one inner container per running feedback poll. When a poll ends its container is
     * removed, which disposes it, while the outer container stays open.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();


    public static SendScanDataService getInstance() {
        if (null == instance) {
            synchronized (SendScanDataService.class) {
                if (null == instance) {
                    instance = new SendScanDataService();
                }
            }
        }
        return instance;
    }

    /**
     * GET to /connection/send with key and data. The success listener runs on the request layer's
     * success callback without looking at the response code, and failures pass the response's code
     * and message through unchanged.
     */
    public void send(String scanKey, String data, BizIgnoreResultListener bizIgnoreResultListener, BizFailListener bizFailListener) {
        HotTubRestRequest.build()
                .url("/connection/send")
                .param("key", scanKey)
                .param("data", data)
                .success(jsonRestResponse -> onSendSuccess(bizIgnoreResultListener, jsonRestResponse))
                .fail(jsonRestResponse -> onSendFail(bizFailListener, jsonRestResponse))
                .get();
    }

    private static void onSendSuccess(BizIgnoreResultListener bizIgnoreResultListener, JsonRestResponse jsonRestResponse) {
        bizIgnoreResultListener.callback();
    }

    private static void onSendFail(BizFailListener bizFailListener, JsonRestResponse jsonRestResponse) {
        bizFailListener.callback(jsonRestResponse.code(), jsonRestResponse.message());
    }

    /**
     * Same shape as send, against /connection/cancel; the data argument is sent under the name
     * token.
     */
    public void sendCancel(String scanKey, String data, BizIgnoreResultListener bizIgnoreResultListener, BizFailListener bizFailListener) {
        HotTubRestRequest.build()
                .url("/connection/cancel")
                .param("key", scanKey)
                .param("token", data)
                .success(jsonRestResponse -> onCancelSuccess(bizIgnoreResultListener, jsonRestResponse))
                .fail(jsonRestResponse -> onCancelFail(bizFailListener, jsonRestResponse))
                .get();
    }

    private static void onCancelSuccess(BizIgnoreResultListener bizIgnoreResultListener, JsonRestResponse jsonRestResponse) {
        bizIgnoreResultListener.callback();
    }

    private static void onCancelFail(BizFailListener bizFailListener, JsonRestResponse jsonRestResponse) {
        bizFailListener.callback(jsonRestResponse.code(), jsonRestResponse.message());
    }

    /**
     * 扫码登陆
     *
     * @param businessType       登陆类型
     * @param scanKey            扫码后解析的key
     */
    public void login(String scanKey, String businessType, String businessId, String businessRefId, String businessRefName, BizIgnoreResultListener bizIgnoreResultListener, BizFailListener bizFailListener) {
        // Passes a null sub-type, so business_sub_type is never sent from this entry point.
        loginWithSubType(null, scanKey, businessType, businessId, businessRefId, businessRefName, bizIgnoreResultListener, bizFailListener);
    }

    public void loginWithSource(String subType, String key, String businessType, String businessId, String businessRefId, String businessRefName, BizIgnoreResultListener bizIgnoreResultListener, BizFailListener bizFailListener) {
        // Same as calling loginWithSubType, which filters subType down to "37".
        loginWithSubType(subType, key, businessType, businessId, businessRefId, businessRefName, bizIgnoreResultListener, bizFailListener);
    }

    /**
     * Builds the same request as loginWithSubType, but subType is sent unfiltered. Failures reach the
     * listener without a toast.
     */
    public void loginForSecondConfirm(String subType, String scanKey, String businessType, String businessId, String businessRefId, String businessRefName, BizIgnoreResultListener bizIgnoreResultListener, BizFailListener bizFailListener) {
        JsonRestRequest.RequestWrapper wrapper = ChatServerRequest.build().url("/connection/business/login");
        wrapper.param("token", userService.getCurrentUserToken())
                .param("key", scanKey)
                .param("business_type", businessType)
                .param("business_id", businessId);
        // Blank optional fields are left out rather than sent empty.
        if (StringUtils.isNotBlank(businessRefId)) {
            wrapper.param("business_ref_id", businessRefId);
        }
        if (StringUtils.isNotBlank(businessRefName)) {
            wrapper.param("business_ref_name", businessRefName);
        }
        if (StringUtils.isNotBlank(subType)) {
            wrapper.param("business_sub_type", subType);
        }
        // For type "1", the handlers set in attachLocationAndLogin are used instead of the ones
        // below, and after a location fix those handlers do show the fail toast.
        if ("1".equals(businessType)) {
            attachLocationAndLogin(scanKey, bizIgnoreResultListener, bizFailListener, wrapper);
        } else {
            wrapper.success(jsonRestResponse -> onLoginFeedbackResult(scanKey, bizIgnoreResultListener, bizFailListener, jsonRestResponse))
                    .fail(jsonRestResponse -> onLoginFail(bizFailListener, jsonRestResponse))
                    .post();
        }
    }

    /**
     * Code 0 only means the server accepted the login; the final result comes from polling. Any
     * other code goes straight to the listener without a toast.
     */
    private void onLoginFeedbackResult(String scanKey, BizIgnoreResultListener bizIgnoreResultListener, BizFailListener bizFailListener, JsonRestResponse jsonRestResponse) {
        if (jsonRestResponse.code() == 0) {
            getLoginFeedback(scanKey, bizIgnoreResultListener, bizFailListener);
        } else {
            bizFailListener.callback(jsonRestResponse.code(), jsonRestResponse.message());
        }
    }

    private static void onLoginFail(BizFailListener bizFailListener, JsonRestResponse jsonRestResponse) {
        bizFailListener.callback(jsonRestResponse.code(), jsonRestResponse.message());
    }

    public void loginWithSubType(String subType, String scanKey, String businessType, String businessId, String businessRefId, String businessRefName, BizIgnoreResultListener bizIgnoreResultListener, BizFailListener bizFailListener) {
        // Only "37" is kept; any other value, null included, becomes null, so business_sub_type is
        // either "37" or missing.
        subType = "37".equals(subType) ? "37" : null;
        JsonRestRequest.RequestWrapper wrapper = ChatServerRequest.build().url("/connection/business/login");
        wrapper.param("token", userService.getCurrentUserToken())
                .param("key", scanKey)
                .param("business_type", businessType)
                .param("business_id", businessId);
        if (StringUtils.isNotBlank(businessRefId)) {
            wrapper.param("business_ref_id", businessRefId);
        }
        if (StringUtils.isNotBlank(businessRefName)) {
            wrapper.param("business_ref_name", businessRefName);
        }
        if (StringUtils.isNotBlank(subType)) {
            wrapper.param("business_sub_type", subType);
        }
        // Business type "1" doesn't send here. attachLocationAndLogin sends the request once a
        // location update arrives, and nothing is sent until one does.
        if ("1".equals(businessType)) {
            attachLocationAndLogin(scanKey, bizIgnoreResultListener, bizFailListener, wrapper);
        } else {
            wrapper.success(jsonRestResponse -> onLoginResponse(scanKey, bizIgnoreResultListener, bizFailListener, jsonRestResponse))
                    .fail(jsonRestResponse -> onLoginFailWithReset(bizFailListener, jsonRestResponse))
                    .post();
        }
    }

    /**
     * Same as onLoginFeedbackResult, except a non-zero code shows the fail toast before the
     * listener runs.
     */
    private void onLoginResponse(String scanKey, BizIgnoreResultListener bizIgnoreResultListener, BizFailListener bizFailListener, JsonRestResponse jsonRestResponse) {
        if (jsonRestResponse.code() == 0) {
            getLoginFeedback(scanKey, bizIgnoreResultListener, bizFailListener);
        } else {
            showFailToast();
            bizFailListener.callback(jsonRestResponse.code(), jsonRestResponse.message());
        }
    }

    private void onLoginFailWithReset(BizFailListener bizFailListener, JsonRestResponse jsonRestResponse) {
        showFailToast();
        bizFailListener.callback(jsonRestResponse.code(), jsonRestResponse.message());
    }

    /**
     * Reads setting type 4 from the current chat server's API. The callback gets the response's
     * "value" flag only when the code is 0; every other outcome is only logged, so the callback
     * may never run.
     */
    public void getUserSetting(CallBack<Boolean> callBack) {
        JsonRestRequest.RequestWrapper wrapper = ChatServerRequest
                .build(ChatServerService.getInstance().getCurrentChatServer().getChatServerApi())
                .url("/business/user/setting/get");
        wrapper.param("token", userService.getCurrentUserToken())
                .param("type", 4);
        wrapper.success(jsonRestResponse -> onUserSettingGot(callBack, jsonRestResponse))
                .fail(jsonRestResponse -> onUserSettingGetFail(jsonRestResponse))
                .post();
    }

    private void onUserSettingGot(CallBack callBack, JsonRestResponse jsonRestResponse) {
        LogUtils.i(tag, "getuserSeting success" + jsonRestResponse);
        if (jsonRestResponse.code() == 0) {
            LogUtils.i(tag, "getuserSeting success");
            callBack.onCallBack(jsonRestResponse.optBoolean("value"));
        } else {
            // 直接忽略
            LogUtils.i(tag, "getuserSeting fail");
        }
    }

    private void onUserSettingGetFail(JsonRestResponse jsonRestResponse) {
        // 直接忽略
        LogUtils.i(tag, "getuserSeting fail");
    }

    /**
     * 忽略错误
     */
    public void userSetting(boolean isOn, BizIgnoreResultListener bizIgnoreResultListener) {
        // Writes setting type 4 as isOn. The listener runs only on code 0; failures and non-zero
        // codes are logged and never reported to the caller.
        JsonRestRequest.RequestWrapper wrapper = ChatServerRequest.build().url("/business/user/setting/set");
        wrapper.param("token", userService.getCurrentUserToken())
                .param("type", 4)
                .param("value", isOn);
        wrapper.success(jsonRestResponse -> onUserSettingSaved(bizIgnoreResultListener, jsonRestResponse))
                .fail(jsonRestResponse -> onUserSettingSaveFail(jsonRestResponse))
                .post();
    }

    private void onUserSettingSaved(BizIgnoreResultListener bizIgnoreListener, JsonRestResponse jsonRestResponse) {
        if (jsonRestResponse.code() == 0) {
            LogUtils.i(tag, "userSeting success");
            bizIgnoreListener.callback();
        } else {
            LogUtils.i(tag, "userSeting fail");
        }
    }

    private void onUserSettingSaveFail(JsonRestResponse jsonRestResponse) {
        // 直接忽略
        LogUtils.i(tag, "userSeting fail");
    }

    /**
     * Registers a location listener that removes itself on its first callback, then fills
     * business_ref_name with either the location JSON or the default error JSON and sends the
     * request as a GET. A successful fix uses the toasting handlers. A failed fix uses the
     * toast-free ones but still goes on to polling on code 0.
     */
    private void attachLocationAndLogin(String scanKey, BizIgnoreResultListener bizIgnoreResultListener, BizFailListener bizFailListener, JsonRestRequest.RequestWrapper wrapper) {
        LongitudeAndLatitudeUtil instance = LongitudeAndLatitudeUtil.getInstance();
        instance.setUpdateLocationListener(new LongitudeAndLatitudeUtil.UpdateLocationListener() {
            @Override
            public void updateSuc() {
                wrapper.param("business_ref_name", instance.getLocationJsonStr());
                instance.remove(this);
                wrapper.success(jsonRestResponse -> onLoginResponse(scanKey, bizIgnoreResultListener, bizFailListener, jsonRestResponse))
                        .fail(jsonRestResponse -> onLoginFailWithReset(bizFailListener, jsonRestResponse))
                        .get();
            }


            @Override
            public void updateFail(String error) {
                wrapper.param("business_ref_name", instance.getDefaultErrorJsonStr());
                instance.remove(this);
                wrapper.success(jsonRestResponse -> onLoginFeedbackResult(scanKey, bizIgnoreResultListener, bizFailListener, jsonRestResponse))
                        .fail(jsonRestResponse -> onLoginFail(bizFailListener, jsonRestResponse))
                        .get();
            }
        });
    }


    /**
     * 扫面登陆后，再发信息
     */
    public void loginActionForSendFile(String subType, String scanKey, String businessType, String businessId, String businessRefId, String businessRefName, BizIgnoreResultListener bizIgnoreResultListener, BizFailListener bizFailListener) {
        // Builds the same request as loginWithSubType, but a code-0 reply calls the success
        // listener right away instead of polling. With business type "1" the location path is
        // used, and that path does poll.
        subType = "37".equals(subType) ? "37" : null;
        JsonRestRequest.RequestWrapper wrapper = ChatServerRequest.build().url("/connection/business/login");
        wrapper.param("token", userService.getCurrentUserToken())
                .param("key", scanKey)
                .param("business_type", businessType)
                .param("business_id", businessId);
        if (StringUtils.isNotBlank(businessRefId)) {
            wrapper.param("business_ref_id", businessRefId);
        }
        if (StringUtils.isNotBlank(businessRefName)) {
            wrapper.param("business_ref_name", businessRefName);
        }
        if (StringUtils.isNotBlank(subType)) {
            wrapper.param("business_sub_type", subType);
        }
        if ("1".equals(businessType)) {
            attachLocationAndLogin(scanKey, bizIgnoreResultListener, bizFailListener, wrapper);
        } else {
            wrapper.success(jsonRestResponse -> onSendFileLoginResult(bizIgnoreResultListener, bizFailListener, jsonRestResponse))
                    .fail(jsonRestResponse -> onSendFileLoginFail(bizFailListener, jsonRestResponse))
                    .post();
        }
    }

    private static void onSendFileLoginResult(BizIgnoreResultListener bizIgnoreResultListener, BizFailListener bizFailListener, JsonRestResponse jsonRestResponse) {
        if (jsonRestResponse.code() == 0) {
            bizIgnoreResultListener.callback();
        } else {
            bizFailListener.callback(jsonRestResponse.code(), jsonRestResponse.message());
        }
    }

    private static void onSendFileLoginFail(BizFailListener bizFailListener, JsonRestResponse jsonRestResponse) {
        bizFailListener.callback(jsonRestResponse.code(), jsonRestResponse.message());
    }

    /**
     * 获取扫码登陆结果
     */
    public void getLoginFeedback(String scanKey, BizIgnoreResultListener bizIgnoreResultListener, BizFailListener bizFailListener) {
        // Starts one poll: the first request after 500 ms, then one per second on the IO pool.
        // Replies without a data field count as pending; a reply with data, a failed request, or
        // 60 pending replies ends the poll.
        final CompositeDisposable poll = new CompositeDisposable();
        Disposable disposable = ThreadExecutorUtil.getInstance().getIoPoolScheduler().schedulePeriodicallyDirect(new Runnable() {
            int max = 60;
            int count = 0;
            // Set by whichever ending branch runs first: limit reached, data received or request
            // failed. Later branches find it set and return without reporting again.
            final AtomicBoolean finished = new AtomicBoolean();

            @Override
            public void run() {
                // After 60 pending replies this reports -100 with an empty message and stops this
                // poll.
                if (count >= max) {
                    if (finished.compareAndSet(false, true)) {
                        bizFailListener.callback(-100, "");
                    }
                    // remove() cancels only this poll; polls started for other keys keep running.
                    // The container stays usable, so later polls can still be added.
                    disposables.remove(poll);
                    return;
                }
                // Each tick sends a new request, whether or not the previous one has answered.
                ChatServerRequest.build()
                        .url("/connection/feedback/get")
                        .param("key", scanKey)
                        .successOnMainThread(false)
                        .success(jsonRestResponse -> handleFeedbackResponse(bizIgnoreResultListener, bizFailListener, jsonRestResponse))
                        .fail(jsonRestResponse -> handleFeedbackFailure(bizFailListener, jsonRestResponse))
                        .get();
            }

            private void handleFeedbackResponse(BizIgnoreResultListener bizIgnoreResultListener, BizFailListener bizFailListener, JsonRestResponse jsonRestResponse) {
                try {
                    LogUtils.i(tag, "json: " + jsonRestResponse);
                    // A reply with no data only increments count; any other reply claims the
                    // finish flag and settles the poll.
                    if (count < max && !jsonRestResponse.has("data")) {
                        count++;
                    } else {
                        if (!finished.compareAndSet(false, true)) {
                            return;
                        }
                        disposables.remove(poll);
                        String data = jsonRestResponse.getString("data");
                        // StringUtils regex helpers classify the data text. A success match calls
                        // the success listener. A failure match reports code -100 with the
                        // extracted message, and empty or unmatched data reports -100 with an
                        // empty message.
                        if (!TextUtils.isEmpty(data) && StringUtils.isSuccessWithRegex(data)) {
                            bizIgnoreResultListener.callback();
                        } else if (!TextUtils.isEmpty(data) && StringUtils.isFailedWithRegex(data)) {
                            String message = StringUtils.getMessageWithRegex(data);
                            sendTip();
                            showFailToast();
                            bizFailListener.callback(-100, message);
                        } else {
                            sendTip();
                            showFailToast();
                            bizFailListener.callback(-100, "");
                        }
                    }
                } catch (JSONException e) {
                    // If data can't be read as a string, the poll ends as it does for unmatched
                    // data: code -100 and an empty message.
                    sendTip();
                    showFailToast();
                    LogUtils.e(tag, "json error", e);
                    bizFailListener.callback(-100, "");
                    disposables.remove(poll);
                }
            }

            // A failed request ends the whole poll at once with the response's own code and
            // message; it isn't counted as pending.
            private void handleFeedbackFailure(BizFailListener bizFailListener, JsonRestResponse jsonRestResponse) {
                if (!finished.compareAndSet(false, true)) {
                    return;
                }
                count++;
                sendTip();
                showFailToast();
                bizFailListener.callback(jsonRestResponse.code(), jsonRestResponse.message());
                disposables.remove(poll);
            }
        }, 500, 1000, TimeUnit.MILLISECONDS);
        // The schedule goes into its own container before that container joins disposables, so
        // remove(poll) cancels exactly this schedule and no other.
        poll.add(disposable);
        disposables.add(poll);
    }

    /**
     * Toast with the shared scan-failure text; failed login replies and failed poll endings call
     * it before the listener runs.
     */
    private void showFailToast() {
        ToastUtil.getInstance().showToast(XiaohuiApp.getApp().getString(R.string.scan_fail_tips));
    }


    public void sendTip() {
    }
}

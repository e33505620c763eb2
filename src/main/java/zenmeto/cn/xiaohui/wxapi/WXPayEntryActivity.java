/*
 * Receives the result of a WeChat Pay request, turns it into a toast and closes. The SDK handle is
 * built with the app id that WxPaymentService stored during wxPay, so a payment must have been
 * started through that method first. handleIntent then routes each incoming intent to onResp. On a
 * successful payment, the transaction id carried in extData goes to getPayResult, and the server's
 * order status, not the SDK result alone, picks the message; status 2 also refreshes user info and
 * sends a broadcast. Cancel and error codes close at once with their own message.
 */
package zenmeto.cn.xiaohui.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.StringRes;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.utils.LogUtils;

@Keep
public class WXPayEntryActivity extends BaseNeedLoginBizActivity implements IWXAPIEventHandler {
    private static final String TAG = WXPayEntryActivity.class.getName();
    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having
     * already run.
     */
    private IWXAPI api;

    @Keep
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_pay_result);
        findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                finish();
            }
        });
        api = WXAPIFactory.createWXAPI(this, WxPaymentService.getInstance().getAppId());
        // Dispatches the launching intent to onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Keep
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the result being handled when
        // the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Keep
    @Override
    public void onReq(BaseReq req) {
        Log.d(TAG, "onReq ...");
    }


    /**
     * Shared exit path for every outcome handled in onResp: shows the message resource, then
     * closes the screen.
     */
    public void displayResultAndFinish(@StringRes int resId) {
        displayToast(resId);
        finish();
    }

    @Keep
    @Override
    public void onResp(BaseResp resp) {
        LogUtils.v(TAG, "onPayFinish, errCode = " + resp.errCode);
        // Responses of any other type are ignored and leave the screen open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) { // 支付回调
            if (resp instanceof PayResp) {
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK: { // 成功
                        // extData holds, as a string, the transaction id that wxPay put into the
                        // request.
                        String transId = ((PayResp) resp).extData;
                        if (!TextUtils.isEmpty(transId)) {
                            try {
                                // For example "1024" becomes 1024L; a non-numeric id throws
                                // NumberFormatException, which is handled below as a failed
                                // payment.
                                long longTransId = Long.parseLong(transId);
                                final WXPayEntryActivity activity = this;
                                //向我方服务器发起请求获取支付结果
                                WxPaymentService.getInstance().getPayResult(longTransId, order -> {
                                            switch (order.getStatus()) {
                                                case 1: //支付中
                                                    activity.displayResultAndFinish(R.string.pay_result_callback_processing);
                                                    break;
                                                case 2: //支付成功
                                                    // User info is reloaded before the success message,
                                                    // so the screen closes only after the refresh
                                                    // succeeds.
                                                    UserApiService.getInstance()
                                                            .loadUserInfo(() -> {
                                                                //更新用户信息
                                                                LogUtils.v(TAG, "Update user info");
                                                                activity.displayResultAndFinish(R.string.pay_result_callback_successful);
                                                                // finish() only schedules the close, so this
                                                                // broadcast is still sent after it.
                                                                activity.sendBroadcast(new Intent("zenmeto.xiaohui.cancelshopping"));
                                                            }, activity::handleBizError);
                                                    break;
                                                case 3:
                                                    activity.displayResultAndFinish(R.string.pay_result_callback_end);
                                                    break;
                                            }
                                        }
                                        , this::handleBizError);
                            } catch (NumberFormatException e) {
                                Log.e(TAG, e.getMessage(), e);
                                displayResultAndFinish(R.string.pay_result_callback_fail);
                            }
                        } else {
                            Log.e(TAG, "transId is empty!");
                            displayResultAndFinish(R.string.pay_result_callback_fail);
                        }
                        break;
                    }
                    case BaseResp.ErrCode.ERR_USER_CANCEL: { // 取消
                        displayResultAndFinish(R.string.pay_result_callback_cancel);
                        break;
                    }
                    default: { // 错误
                        Log.e(TAG, "errCode: " + resp.errCode);
                        displayResultAndFinish(R.string.pay_result_callback_fail);
                        break;
                    }
                }
            }
        }
    }
}

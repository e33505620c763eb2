/*
 * Shows a confirm-or-cancel screen for the request named by intent extras "a" and "k". On create
 * it tints the confirm button with the skin's title bar color and hides the warning row. It then
 * asks ThirdPartyAuthService for the name that matches extra "a" and puts it in the title; a
 * failed lookup is only logged. Confirm sends a login with "k" as key and "a" as payload, and the
 * screen closes when that succeeds. Cancel or close sends {"action":"cancel"} under the same key
 * and closes at once, without waiting for the reply.
 */
package zenmeto.cn.xiaohui.thirdpartyauth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.scan.SendScanDataService;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.Nil;

import org.json.JSONException;
import org.json.JSONObject;

public class PermissionBindActivity extends BaseNeedLoginBizActivity {
    private final static String TAG = "PermissionBindActivity";
    /**
     * Passed as login's second argument; the third argument is a separate literal that happens to
     * hold the same text.
     */
    private final static String LOGIN_TYPE = "10";
    @BindView(R.id.confirm)
    View vLogin;
    @BindView(R.id.cancel)
    View vCancel;
    @BindView(R.id.close)
    View vClose;
    @BindView(R.id.tv_permission_auth_title)
    TextView txPermissionAuthTitle;
    @BindView(R.id.ll_permission_bind_warn)
    LinearLayout llPermissionBindWarn;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_bind);
        // The skin's color is held as a hex string, so it is parsed before it is applied to the
        // confirm button.
        String hexColor = SkinService.getSkinEntity().getTitleBarColor();
        int color = CommonUtils.parseColor(hexColor);
        vLogin.setBackgroundColor(color);
        // The warning row starts hidden, and nothing in this class makes it visible again.
        llPermissionBindWarn.setVisibility(View.GONE);
        Intent intent = getIntent();
        String thirdPartyId = intent.getStringExtra("a");
        // ThirdPartyAuthService posts both callbacks to the main thread, so showAuthTitle can
        // touch the TextView directly.
        ThirdPartyAuthService.getInstance().thirdPartyRegGet(thirdPartyId,this::showAuthTitle, PermissionBindActivity::logError);

    }

    private void showAuthTitle(String thirdPartyNickName){
        txPermissionAuthTitle.setText(getString(R.string.permission_bind_auth_title,thirdPartyNickName));
    }

    private static void logError(int code, String msg){
        Log.e(TAG,"code:"+code+" msg:"+msg);
    }

    @OnClick({R.id.confirm,R.id.cancel,R.id.close})
    void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm) {
            doLogin();
        } else if (id == R.id.cancel || id == R.id.close) {//关闭 取消
            try {

                JSONObject data = new JSONObject();
                data.put("action", "cancel");
                SendScanDataService.getInstance().send(
                    getIntent().getStringExtra("k"),
                    data.toString(),
                    PermissionBindActivity::noop,
                    this::handleBizError

                );

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // finish runs right after the send is queued, and also after a JSON failure, so the
            // screen closes even when no cancel message went out.
            finish();

        }
    }

    /**
     * Success callback for the cancel message; the activity is already finishing, so there is
     * nothing to update.
     */
    private static void noop(){
        Nil.doNothing();
    }

    private void doLogin() {
        Intent intent = getIntent();
        String key = intent.getStringExtra("k");
        String permissionId = intent.getStringExtra("a");
        // Key and payload both come from the launching intent; a missing extra is passed on as
        // null.
        SendScanDataService.getInstance()
            .login(key, LOGIN_TYPE, "10", permissionId, null, this::onLoginSuccess,
                this::handleBizError);
    }

    /**
     * Runs only on login success; failures are routed to handleBizError instead.
     */
    private void onLoginSuccess() {
        displayToast(getResources().getString(R.string.permission_bind_state, "成功"));
        finish();
    }
}

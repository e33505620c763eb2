/*
 * Decrypts scanned third-party data, shows whom it belongs to and binds that account when the user
 * saves. onCreate reads the "d" data and the "a" account id and hands them to encryptService.show.
 * populateInfo displays the decrypted names and stores the result. The save button then passes
 * that stored result to bindService.bind. Success sends a broadcast, shows a toast and closes.
 * Every failure goes through errorHandler, which reports the error and also closes.
 */
package zenmeto.cn.xiaohui.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

/**
 * 第三方平台绑定扫码页面
 */
public class BindThirdPartyActivity extends BaseNeedLoginBizActivity {
    private static final String TAG = BindThirdPartyActivity.class.getName();

    private ThirdPartyEncryptService encryptService = ThirdPartyEncryptService.getInstance();
    private ThirdPartyBindService bindService = ThirdPartyBindService.getInstance();
    /**
     * Set only by populateInfo, so it stays null until decryption answers; a save tapped before
     * then does nothing.
     */
    private ThirdPartyEncryptInfo encryptInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_third_party);
        Toolbar toolbar = findViewById(com.lc.library.R.id.toolbar);
        setSupportActionBar(toolbar);
        Intent intent = getIntent();

        String thirdPartyData = intent.getStringExtra("d");
        String accountId = intent.getStringExtra("a");

        // Only a non-blank id is trimmed; null or blank ids go to the services unchanged.
        if (StringUtils.isNotBlank(accountId)) {
            accountId = accountId.trim();
        }

        TextView thirdPartyName = findViewById(R.id.third_party_name);
        TextView userName = findViewById(R.id.third_party_login_username);
        // A copy that never changes, for the click lambda, because accountId itself is reassigned
        // above.
        String finalAccountId = accountId;
        encryptService.show(accountId, thirdPartyData, (info) -> populateInfo(thirdPartyData, thirdPartyName, userName, info), this::errorHandler);

        findViewById(R.id.toolbar_save).setOnClickListener(v -> onSaveClick(finalAccountId, v));
        findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(v -> onBackClick(v));
    }

    private void populateInfo(String data, TextView thirdPartyName, TextView userName, ThirdPartyEncryptInfo info) {
        // A null result means the data could not be decrypted, so the screen closes without
        // showing anything.
        if (info == null) {
            Log.e(TAG, "decrypt data fail with data:" + data);
            finish();
            return;
        }
        thirdPartyName.setText(info.thirdPartyName);
        userName.setText(info.getName());
        encryptInfo = info;
    }

    private void onSaveClick(String taskId, View view) {
        bindAccount(taskId, encryptInfo);
    }

    private void onBackClick(View view) {
        finish();
    }


    private void bindAccount(String taskId, ThirdPartyEncryptInfo info) {
        if (info == null) {
            return;
        }
        // The account id from "a" serves as the task id, and the name, token, xh and url all come
        // from the decrypted info.
        bindService.bind(taskId, info.getName(), info.getToken(), info.getXh(), info.getUrl(), () -> onBindSuccess(taskId, info), this::errorHandler);
    }

    private void onBindSuccess(String taskId, ThirdPartyEncryptInfo info) {
        // Broadcasts an analytics event naming the added cloud-account site.
        Intent intent = new Intent("zenmeto.cn.xiaohui.ACTION_UMENG_EVENT_ADD_CLOUD_ACCOUNT");
        intent.putExtra("event", "L2TopAddCloudAccountSite");
        XiaohuiApp.getApp().sendBroadcast(intent);
        LogUtils.v(TAG, "bind third party system " + taskId + " success, userName:" + info.getName() + " xh:" + info.getXh());
        displayToast(getString(R.string.add_cloud_account_success, getString(R.string.tab_name_http_accounts)));
        finish();
    }


    /**
     * Failure callback for both show and bind: the error goes to handleBizError and the screen
     * always closes afterwards.
     */
    public void errorHandler(int code, String message) {
        handleBizError(code, message);
        finish();
    }
}

package zenmeto.cn.xiaohui.powerone;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.scan.ScanResult;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

/**
 * Opened by a scanned PowerONE code (one that names a "poid"): shows the bundled PowerONE page
 * for that poid in a PoweroneFragment, where the account is bound.
 */
public class BindPoweroneActivity extends BaseNeedLoginBizActivity {
    private static final String DEFAULT_HOST = "https://apps.example";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_powerone);
        findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(com.yunbiaoju.online.R.id.title_txt)).setText(R.string.bind_powerone_title);
        if (savedInstanceState == null) {
            String host = getIntent().getStringExtra("host");
            PoweroneFragment fragment = PoweroneFragment.newInstance(getIntent().getStringExtra(ScanResult.POID_KEY),
                    TextUtils.isEmpty(host) ? DEFAULT_HOST : host);
            getSupportFragmentManager().beginTransaction().replace(R.id.powerone_container, fragment).commit();
        }
    }
}

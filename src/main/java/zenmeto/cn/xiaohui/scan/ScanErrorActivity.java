/*
 * Displays the url from the "url" extra and, when "error_tip" is not blank, puts that text in the
 * tip view, which otherwise stays as laid out. The toolbar back button closes the screen.
 */
package zenmeto.cn.xiaohui.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class ScanErrorActivity extends BaseNeedLoginBizActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_error);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        TextView resultView = findViewById(R.id.qrcode_url);
        resultView.setText(url);

        String errorTip = intent.getStringExtra("error_tip");
        if(StringUtils.isNotBlank(errorTip)){
            TextView tvErrorTip = findViewById(R.id.tv_error_tip);
            tvErrorTip.setText(errorTip);
        }

        // The back view's id comes from a different R class than the layout, so onClick must
        // compare against that same id.
        View toolbarBack = findViewById(com.yunbiaoju.online.R.id.toolbar_back);
        toolbarBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.yunbiaoju.online.R.id.toolbar_back) {
            finish();
        }
    }
}

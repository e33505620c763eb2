/*
 * Shows the embedment-binding layout and feeds the scanned token from the "d" extra into
 * JSONConstructor.builder(...).build(), behind the login check of BaseNeedLoginBizActivity.
 */
package zenmeto.cn.xiaohui.scan;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.JSONConstructor;

public class BindEmbedmentActivity extends BaseNeedLoginBizActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_embedment_binding);
        Intent intent = getIntent();
        String scanToken = intent.getStringExtra("d");
        JSONConstructor.builder(scanToken).build();

    }
}

/*
 * Screen telling the user an embedded app's desktop is being logged in. It fills the tip text from
 * the SysEmbedment passed under the "sysEmbedment" extra. The cancel button and the toolbar back
 * button both close it.
 */
package zenmeto.cn.xiaohui.embed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.OnClick;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class BindingEmbedAppDesktopActivity extends BaseNeedLoginBizActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_embedment_logining);
        SysEmbedment embedment = (SysEmbedment) getIntent().getSerializableExtra("sysEmbedment");
        // Without that extra the tip keeps the layout's own text.
        if (embedment != null) {
            TextView tvLoginingTips = findViewById(R.id.tv_logining_embed_desktop_tip);
            tvLoginingTips.setText(getString(R.string.embedapp_logining_embed_desktop_tip, embedment.getDescription()));
        }
    }

    /**
     * The two ids come from different R classes, and the check below compares against the same
     * pair.
     */
    @OnClick({R.id.cancel, com.yunbiaoju.online.R.id.toolbar_back})
    public void onClicks(View view) {
        int vId = view.getId();
        if (vId == R.id.cancel || vId == com.yunbiaoju.online.R.id.toolbar_back)
            finish();
    }
}

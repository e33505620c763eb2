/*
 * Shows the report declaration screen: onCreate sets the layout, binds the views, applies the
 * status bar setup and writes the declaration title into the header. A tap on the back area
 * finishes the activity; the report detail screen's secondary header action opens it.
 */
package zenmeto.cn.xiaohui.user.report;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.BaseActivity;
import com.lanvalor.xhcommonlib.utils.Cxt;

import zenmeto.cn.xiaohui.user.R;

/**
 * 用户个人举报声明界面
 */
public class ReportDeclarationActivity extends BaseActivity {
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and string come from the app's R while the ids come from the user module's R,
        // so the view ids in this layout must match the user module's ids.
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_report_declaration);
        // Binding must follow setContentView, because the views are looked up in the content just
        // set.
        ButterKnife.bind(this);

        initImmersionBar();

        tvTitle.setText(Cxt.getStr(zenmeto.cn.xiaohui.R.string.report_declaration_title));
    }

    @OnClick({R.id.llBack})
    public void onClick(View view) {
        if (view.getId() == R.id.llBack) {
            finish();
        }
    }

    private void initImmersionBar() {
        // FLAG_SHOW_BAR keeps the system bars visible while ImmersionBar applies its setup.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_SHOW_BAR).init(); //调用状态栏相关配置
    }
}

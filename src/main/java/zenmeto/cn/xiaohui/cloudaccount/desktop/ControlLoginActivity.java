/*
 * A minimal MVP screen that inflates activity_control_login and gets its views through ButterKnife
 * field bindings. Its only own behavior is to restyle the login button with the theme drawable in
 * initData.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.presenter.ControlLoginPresenter;
import zenmeto.cn.xiaohui.cloudaccount.desktop.presenter.ControlLoginProtocol;

import org.jetbrains.annotations.NotNull;

public class ControlLoginActivity extends BaseXiaoHuiMvpActivity<ControlLoginProtocol.Presenter> implements ControlLoginProtocol.View {
    /**
     * The bound fields take their IDs from three different R classes, and the generated binding
     * resolves each one from that same package.
     */
    @BindView(com.yunbiaoju.online.R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(com.lc.library.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_remark)
    TextView tvRemark;

    @NotNull
    @Override
    public ControlLoginProtocol.Presenter initPresenter() {
        return new ControlLoginPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_control_login;
    }

    @Override
    public void initData() {
        // tvLogin is filled in by the generated binding's constructor, so this line depends on
        // that binding having run first.
        tvLogin.setBackground(getThemeDrawable());
    }
}

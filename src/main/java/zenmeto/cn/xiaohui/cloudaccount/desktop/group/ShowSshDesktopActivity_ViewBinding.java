/*
 * Connects ShowSshDesktopActivity's view fields to views in its layout and routes the clicks of
 * three views to its initBind method. Each field is looked up by id in the source view with a
 * required, type-checked lookup, so a missing id or a view of another class stops binding with an
 * error that names the field. The login button, the more icon and the toolbar back view get
 * debouncing click listeners, and those views are kept so unbind can detach them. unbind can run
 * once: it clears the target, nulls every bound field and removes the three listeners, and a
 * second call throws.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.library.R;

public class ShowSshDesktopActivity_ViewBinding implements Unbinder {
    private ShowSshDesktopActivity target;
    /**
     * These three views are kept only so unbind can remove their click listeners.
     */
    private View loginBtnView;
    private View moreView;
    private View toolbarBackView;

    @UiThread
    public ShowSshDesktopActivity_ViewBinding(ShowSshDesktopActivity target) {
        // Binds against the activity's window decor view, so the layout must already be set when
        // this constructor runs.
        this(target,target.getWindow().getDecorView());
    }
    @UiThread
    public ShowSshDesktopActivity_ViewBinding(ShowSshDesktopActivity target,View source){
        this.target = target;
        View view;
        // The R used without a package here is com.lc.library.R, which also holds tvConfirm; the
        // app's own ids are qualified with zenmeto.cn.xiaohui.R and the title ids with
        // com.yunbiaoju.online.R.
        target.toolbar = Utils.findRequiredViewAsType(source,R.id.toolbar,"field 'toolbar'", Toolbar.class);
        target.detailNormal = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_detail_normal, "field 'detailNormal'", LinearLayout.class);
        target.sshName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_name_value, "field 'sshName'", TextView.class);
        target.sshIp = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_ip_value, "field 'sshIp'", TextView.class);
        target.sshPort = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_port_value, "field 'sshPort'", TextView.class);
        target.sshUsername = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_username_value, "field 'sshUsername'", TextView.class);
        target.sshPassword = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_password_value, "field 'sshPassword'", TextView.class);

        target.detailShared = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_detail_shared, "field 'detailShared'", LinearLayout.class);
        target.sshNameShare = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_name_share_value, "field 'sshNameShare'", TextView.class);
        target.sshFrom = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_from_value, "field 'sshFrom'", TextView.class);
        target.sshValidUntil = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_valid_until_value, "field 'sshValidUntil'", TextView.class);
        target.sshRemark = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.desktop_share_remark, "field 'sshRemark'", TextView.class);
        target.tvHint = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_hint, "field 'tvHint'", TextView.class);
        target.tvConfirm = Utils.findRequiredViewAsType(source,R.id.tvConfirm,"field 'tvConfirm'",TextView.class);
        target.liHint = Utils.findRequiredViewAsType(source,zenmeto.cn.xiaohui.R.id.li_hint,"field 'liHint'",LinearLayout.class);
        target.ivHint = Utils.findRequiredViewAsType(source,zenmeto.cn.xiaohui.R.id.iv_hint,"field 'ivHint'",ImageView.class);
        target.liUtil = Utils.findRequiredViewAsType(source,zenmeto.cn.xiaohui.R.id.li_util,"field 'liUtil'",LinearLayout.class);
        target.tvSecondShare = Utils.findRequiredViewAsType(source,zenmeto.cn.xiaohui.R.id.tv_isSecondShare,"field 'tvSecondShare'",TextView.class);
        // Lookup and cast are split because the same view is also needed as a plain View to attach
        // the listener and to keep for unbind.
        view = Utils.findRequiredView(source,zenmeto.cn.xiaohui.R.id.login_btn,"field 'btnLogin' and method 'initBind'");
        target.btnLogin = Utils.castView(view,zenmeto.cn.xiaohui.R.id.login_btn,"field 'btnLogin'",TextView.class);
        loginBtnView =view;
        // The debouncing listener ignores a click that comes right after another, so a quick
        // double tap does not start the scan twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.initBind(clicked);
            }
        });
        target.titleTxt = Utils.findRequiredViewAsType(source,com.yunbiaoju.online.R.id.title_txt,"field 'titleTxt'",TextView.class);
        target.llbgTab = Utils.findRequiredViewAsType(source,com.yunbiaoju.online.R.id.ll_bg_tab,"field 'llbgTab'",LinearLayout.class);
        view = Utils.findRequiredView(source,zenmeto.cn.xiaohui.R.id.iv_more,"field 'ivMore' and method 'initBind'");
        target.ivMore = Utils.castView(view,zenmeto.cn.xiaohui.R.id.iv_more,"field 'ivMore'",ImageView.class);
        moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.initBind(clicked);
            }
        });

        // The back view has no field in the activity; it is looked up only to receive the click.
        view = Utils.findRequiredView(source,com.yunbiaoju.online.R.id.toolbar_back,"method 'initBind'");
        toolbarBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.initBind(clicked);
            }
        });
    }
    @Override
    @CallSuper
    public void unbind() {
        ShowSshDesktopActivity target = this.target;
        // Guards against a second unbind; target is cleared first so any later call hits this
        // check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.toolbar = null;
        target.detailNormal = null;
        target.sshName = null;
        target.sshIp = null;
        target.sshPort = null;
        target.sshUsername = null;
        target.sshPassword = null;


        target.detailShared = null;
        target.sshNameShare = null;
        target.sshFrom = null;
        target.sshValidUntil = null;
        target.sshRemark = null;
        target.tvHint = null;
        target.tvConfirm = null;
        target.liHint = null;
        target.ivHint = null;
        target.liUtil = null;
        target.tvSecondShare = null;
        target.btnLogin = null;
        target.titleTxt = null;
        target.llbgTab = null;
        target.ivMore = null;

        // Removing the listeners drops their hold on the activity, which each anonymous listener
        // captured as target.
        loginBtnView.setOnClickListener(null);
        loginBtnView = null;
        moreView.setOnClickListener(null);
        moreView = null;
        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
    }
}

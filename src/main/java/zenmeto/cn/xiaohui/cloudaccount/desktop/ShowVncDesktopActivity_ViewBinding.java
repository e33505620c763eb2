/*
 * Connects ShowVncDesktopActivity's view fields to the views of its layout and routes three
 * clickable views to its initBind method. The constructor looks up each view under a root view and
 * fails if one is missing or of the wrong type. It keeps the clickable views so unbind can detach
 * their listeners. unbind clears the target and every field it set, and may be called only once.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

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

public class ShowVncDesktopActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that is how a second unbind is detected.
   */
  private ShowVncDesktopActivity target;

  /**
   * These three views are kept only so unbind can remove the click listeners they were given.
   */
  private View loginBtnView;
  private View moreBtnView;
  private View toolbarBackView;

  @UiThread
  public ShowVncDesktopActivity_ViewBinding(ShowVncDesktopActivity target) {
    // Without an explicit root, views are searched under the activity window's decor view, which
    // must already hold the inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowVncDesktopActivity_ViewBinding(final ShowVncDesktopActivity target, View source) {
    this.target = target;

    // Reused for each view that needs a click listener as well as, or instead of, a field.
    View view;
    // Each required lookup throws, using the quoted description, when the id is absent under the
    // root or the view is not of the given class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.detailNormal = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_detail_normal, "field 'detailNormal'", LinearLayout.class);
    target.vncTitle = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.title_txt, "field 'vncTitle'", TextView.class);
    target.vncName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_name_value, "field 'vncName'", TextView.class);
    target.sshIP = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_ip_value, "field 'sshIP'", TextView.class);
    target.vncPort = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_port_value, "field 'vncPort'", TextView.class);
    target.liUserName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.li_userName, "field 'liUserName'", LinearLayout.class);
    target.vncPassword = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_password_value, "field 'vncPassword'", TextView.class);
    target.detailShared = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_detail_shared, "field 'detailShared'", LinearLayout.class);
    target.vncNameShare = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_name_share_value, "field 'vncNameShare'", TextView.class);
    target.vncFrom = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_from_value, "field 'vncFrom'", TextView.class);
    target.vncValidUntil = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_valid_until_value, "field 'vncValidUntil'", TextView.class);
    target.vncRemark = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.desktop_share_remark, "field 'vncRemark'", TextView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tvConfirm, "field 'tvConfirm'", TextView.class);
    target.liHint = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.li_hint, "field 'liHint'", LinearLayout.class);
    target.ivHint = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.iv_hint, "field 'ivHint'", ImageView.class);
    target.liUtil = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.li_util, "field 'liUtil'", LinearLayout.class);
    target.tvSecondShare = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_isSecondShare, "field 'tvSecondShare'", TextView.class);
    target.tvPwdTitle = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_pwdTitle, "field 'tvPwdTitle'", TextView.class);
    // The login button is both a field and a click source: it is found once, cast for the field,
    // and then given its listener.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.login_btn, "field 'tvLogin' and method 'initBind'");
    target.tvLogin = Utils.castView(view, zenmeto.cn.xiaohui.R.id.login_btn, "field 'tvLogin'", TextView.class);
    loginBtnView = view;
    // The debouncing listener ignores further clicks until its re-enable task, posted to the main
    // thread, has run, so a quick double tap calls initBind once. initBind then switches on the
    // clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.initBind(p0);
      }
    });
    target.llbgTab = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.ll_bg_tab, "field 'llbgTab'", LinearLayout.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.iv_more, "field 'ivMore' and method 'initBind'");
    target.ivMore = Utils.castView(view, zenmeto.cn.xiaohui.R.id.iv_more, "field 'ivMore'", ImageView.class);
    moreBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.initBind(p0);
      }
    });
    // The back button has no field; only its click is bound.
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.toolbar_back, "method 'initBind'");
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.initBind(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowVncDesktopActivity target = this.target;
    // A second call fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding the views after unbinding.
    target.toolbar = null;
    target.detailNormal = null;
    target.vncTitle = null;
    target.vncName = null;
    target.sshIP = null;
    target.vncPort = null;
    target.liUserName = null;
    target.vncPassword = null;
    target.detailShared = null;
    target.vncNameShare = null;
    target.vncFrom = null;
    target.vncValidUntil = null;
    target.vncRemark = null;
    target.tvHint = null;
    target.tvConfirm = null;
    target.liHint = null;
    target.ivHint = null;
    target.liUtil = null;
    target.tvSecondShare = null;
    target.tvPwdTitle = null;
    target.tvLogin = null;
    target.llbgTab = null;
    target.ivMore = null;

    // Each listener holds the target, so it is removed from the view before the reference is
    // dropped.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    moreBtnView.setOnClickListener(null);
    moreBtnView = null;
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
  }
}

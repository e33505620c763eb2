/*
 * Connects the server settings activity to its layout: the constructor looks up each required view
 * under a root, casts it, writes it into the activity's field, and routes taps on the confirm and
 * back views to onViewClicked. Those two clickable views are kept so unbind can detach their
 * listeners after nulling every field it set. A second unbind throws.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.library.loadinglayout.LoadingLayout;

import zenmeto.cn.powerbabe.mail.R;

public class MailSerSettingActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which is how a repeated unbind is detected.
   */
  private MailSerSettingActivity target;

  /**
   * Kept only so unbind can remove the listener; the back view has no field in the activity.
   */
  private View toolbarBackView;

  private View toolbarSettingView;

  @UiThread
  public MailSerSettingActivity_ViewBinding(MailSerSettingActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MailSerSettingActivity_ViewBinding(final MailSerSettingActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarSettingimg = Utils.findRequiredViewAsType(source, R.id.toolbar_settingimg, "field 'toolbarSettingimg'", ImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    // One lookup serves both as the toolbarSetting field and as the click source, which is why the
    // description names both.
    view = Utils.findRequiredView(source, R.id.toolbar_setting, "field 'toolbarSetting' and method 'onViewClicked'");
    target.toolbarSetting = Utils.castView(view, R.id.toolbar_setting, "field 'toolbarSetting'", TextView.class);
    toolbarSettingView = view;
    // The debouncing listener drops a second tap that arrives before the first has been handled,
    // so a quick double tap on confirm calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Each required lookup throws with the given description if the id is absent or the view has
    // another type.
    target.imapEtUser = Utils.findRequiredViewAsType(source, R.id.imap_et_user, "field 'imapEtUser'", EditText.class);
    target.imapEtRecser = Utils.findRequiredViewAsType(source, R.id.imap_et_recser, "field 'imapEtRecser'", EditText.class);
    target.imapEtRecusername = Utils.findRequiredViewAsType(source, R.id.imap_et_recusername, "field 'imapEtRecusername'", EditText.class);
    target.imapEtRecpwd = Utils.findRequiredViewAsType(source, R.id.imap_et_recpwd, "field 'imapEtRecpwd'", EditText.class);
    target.imapEtRecip = Utils.findRequiredViewAsType(source, R.id.imap_et_recip, "field 'imapEtRecip'", EditText.class);
    target.imapEtRecssl = Utils.findRequiredViewAsType(source, R.id.imap_et_recssl, "field 'imapEtRecssl'", Switch.class);
    target.imapEtSendser = Utils.findRequiredViewAsType(source, R.id.imap_et_sendser, "field 'imapEtSendser'", EditText.class);
    target.imapEtSendusername = Utils.findRequiredViewAsType(source, R.id.imap_et_sendusername, "field 'imapEtSendusername'", EditText.class);
    target.imapEtSendpwd = Utils.findRequiredViewAsType(source, R.id.imap_et_sendpwd, "field 'imapEtSendpwd'", EditText.class);
    target.imapEtSendip = Utils.findRequiredViewAsType(source, R.id.imap_et_sendip, "field 'imapEtSendip'", EditText.class);
    target.imapEtSendssl = Utils.findRequiredViewAsType(source, R.id.imap_et_sendssl, "field 'imapEtSendssl'", Switch.class);
    target.sersetting_ll_name = Utils.findRequiredViewAsType(source, R.id.sersetting_ll_name, "field 'sersetting_ll_name'", LoadingLayout.class);
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onViewClicked'");
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MailSerSettingActivity target = this.target;
    // The first unbind nulls target, so calling it again ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarSettingimg = null;
    target.toolbarTitle = null;
    target.toolbarSetting = null;
    target.imapEtUser = null;
    target.imapEtRecser = null;
    target.imapEtRecusername = null;
    target.imapEtRecpwd = null;
    target.imapEtRecip = null;
    target.imapEtRecssl = null;
    target.imapEtSendser = null;
    target.imapEtSendusername = null;
    target.imapEtSendpwd = null;
    target.imapEtSendip = null;
    target.imapEtSendssl = null;
    target.sersetting_ll_name = null;

    // Removing the listeners stops the views from calling onViewClicked on an activity whose
    // fields are already null.
    toolbarSettingView.setOnClickListener(null);
    toolbarSettingView = null;
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
  }
}

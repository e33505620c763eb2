/*
 * Looks up each view of a BaseDomainActivity layout by id and stores it in the activity's fields.
 * It also wires three clickable views (account login, submit and register) to the activity's
 * onClicks. The constructor must run after the layout is in the window. unbind reverses the work
 * by clearing every field it set and detaching the three listeners. It may be called only once,
 * because a second call finds no target and throws.
 */
package zenmeto.cn.xiaohui.main;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class BaseDomainActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a repeated unbind is detected.
   */
  private BaseDomainActivity target;

  /**
   * The three click views are kept here only so unbind can remove their listeners; the register
   * view has no matching field on the activity.
   */
  private View viewAccountLogin;

  private View viewSubmit;

  private View viewRegister;

  /**
   * Uses the window's decor view as the search root, so ids are found anywhere in the activity
   * window rather than in one subtree.
   */
  @UiThread
  public BaseDomainActivity_ViewBinding(BaseDomainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseDomainActivity_ViewBinding(final BaseDomainActivity target, View source) {
    this.target = target;

    View view;
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'etMobile'", EditText.class);
    // This id and the etPwd id resolve through a different R class than the other ids, so they
    // must exist in that module's resources.
    target.captchaInput = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.etCode, "field 'captchaInput'", EditText.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'ivBackground'", ImageView.class);
    target.liPwd = Utils.findRequiredViewAsType(source, R.id.li_pwd, "field 'liPwd'", LinearLayout.class);
    target.liInputMobile = Utils.findRequiredViewAsType(source, R.id.li_input_mobile, "field 'liInputMobile'", LinearLayout.class);
    target.etPwd = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.etPwd, "field 'etPwd'", EditText.class);
    target.liVerificationCode = Utils.findRequiredViewAsType(source, R.id.li_verificationCode, "field 'liVerificationCode'", LinearLayout.class);
    // findRequiredView throws if the id is absent and names the field and method in the message;
    // castView then checks that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_account_login, "field 'tvAccontLogin' and method 'onClicks'");
    target.tvAccontLogin = Utils.castView(view, R.id.tv_account_login, "field 'tvAccontLogin'", TextView.class);
    viewAccountLogin = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one quick double tap does not reach
    // onClicks twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_submit_btn, "field 'submitBtn' and method 'onClicks'");
    target.submitBtn = Utils.castView(view, R.id.login_submit_btn, "field 'submitBtn'", Button.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    // This is the only optional lookup: if li_bottom is absent from the layout, liBotton stays
    // null instead of throwing, so code that uses it must allow for null.
    target.liBotton = Utils.findOptionalViewAsType(source, R.id.li_bottom, "field 'liBotton'", LinearLayout.class);
    target.tvSendCode = Utils.findRequiredViewAsType(source, R.id.send_code_btn, "field 'tvSendCode'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_isSelected, "field 'mCheckBox'", CheckBox.class);
    target.tvProtoContent = Utils.findRequiredViewAsType(source, R.id.tv_protocal_content, "field 'tvProtoContent'", TextView.class);
    target.tvPhoneError = Utils.findRequiredViewAsType(source, R.id.tvPhoneError, "field 'tvPhoneError'", TextView.class);
    target.tvVerificationError = Utils.findRequiredViewAsType(source, R.id.tvVerificationError, "field 'tvVerificationError'", TextView.class);
    // Only a listener is bound here, with no field on the activity, so this view is reachable
    // afterwards only through viewRegister.
    view = Utils.findRequiredView(source, R.id.tv_register, "method 'onClicks'");
    viewRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseDomainActivity target = this.target;
    // A second unbind fails loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etMobile = null;
    target.captchaInput = null;
    target.ivBackground = null;
    target.liPwd = null;
    target.liInputMobile = null;
    target.etPwd = null;
    target.liVerificationCode = null;
    target.tvAccontLogin = null;
    target.submitBtn = null;
    target.liBotton = null;
    target.tvSendCode = null;
    target.mCheckBox = null;
    target.tvProtoContent = null;
    target.tvPhoneError = null;
    target.tvVerificationError = null;

    // Removing the listeners stops the views from keeping a reference to the activity through the
    // anonymous classes.
    viewAccountLogin.setOnClickListener(null);
    viewAccountLogin = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewRegister.setOnClickListener(null);
    viewRegister = null;
  }
}

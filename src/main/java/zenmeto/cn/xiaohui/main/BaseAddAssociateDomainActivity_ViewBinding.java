/*
 * Finds the activity's views under a root view, stores them in the activity's fields, and sends
 * clicks on the account-login text, the submit button and the send-code button to the activity's
 * onClicks method through debouncing listeners. The constructor does all the binding at once.
 * unbind reverses it by nulling every bound field and detaching the three listeners, and it can
 * succeed only once per binding object. The three View fields keep the clickable views so unbind
 * can still reach them.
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

public class BaseAddAssociateDomainActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and that null is how a second unbind call is detected.
   */
  private BaseAddAssociateDomainActivity target;

  /**
   * This is held apart from target.tvSendCode so its listener can be removed in unbind after the
   * target's fields are nulled.
   */
  private View sendCodeView;

  private View submitBtnView;

  private View accountLoginView;

  @UiThread
  public BaseAddAssociateDomainActivity_ViewBinding(BaseAddAssociateDomainActivity target) {
    // The window's decor view is used as the root, so any id in the activity's content can be
    // found. The content must already be set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseAddAssociateDomainActivity_ViewBinding(final BaseAddAssociateDomainActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type. The quoted
    // text names the field in that error.
    target.domainInput = Utils.findRequiredViewAsType(source, R.id.company_domain, "field 'domainInput'", EditText.class);
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'etMobile'", EditText.class);
    // The etCode and etPwd ids come from a different package's R class, so that resource set must
    // contain them.
    target.captchaInput = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.etCode, "field 'captchaInput'", EditText.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'ivBackground'", ImageView.class);
    target.liPwd = Utils.findRequiredViewAsType(source, R.id.li_pwd, "field 'liPwd'", LinearLayout.class);
    target.liInputDomain = Utils.findRequiredViewAsType(source, R.id.li_input_domain, "field 'liInputDomain'", LinearLayout.class);
    target.liInputMobile = Utils.findRequiredViewAsType(source, R.id.li_input_mobile, "field 'liInputMobile'", LinearLayout.class);
    target.etPwd = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.etPwd, "field 'etPwd'", EditText.class);
    target.liVerificationCode = Utils.findRequiredViewAsType(source, R.id.li_verificationCode, "field 'liVerificationCode'", LinearLayout.class);
    // Clickable views are found as plain View first, so one reference serves both the typed field
    // and the listener.
    view = Utils.findRequiredView(source, R.id.tv_account_login, "field 'tvAccontLogin' and method 'onClicks'");
    target.tvAccontLogin = Utils.castView(view, R.id.tv_account_login, "field 'tvAccontLogin'", TextView.class);
    accountLoginView = view;
    // The debouncing listener drops a click that comes too soon after the previous one, so rapid
    // taps reach onClicks once. All three views share onClicks, which must tell them apart by the
    // clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_submit_btn, "field 'submitBtn' and method 'onClicks'");
    target.submitBtn = Utils.castView(view, R.id.login_submit_btn, "field 'submitBtn'", Button.class);
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
    // This lookup is optional: liBotton stays null when the layout has no li_bottom, so code that
    // uses it must check for null.
    target.liBotton = Utils.findOptionalViewAsType(source, R.id.li_bottom, "field 'liBotton'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.send_code_btn, "field 'tvSendCode' and method 'onClicks'");
    target.tvSendCode = Utils.castView(view, R.id.send_code_btn, "field 'tvSendCode'", TextView.class);
    sendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
    target.mCheckBox=Utils.findRequiredViewAsType(source, R.id.cb_isSelected,"field 'mCheckBox'", CheckBox.class);
    target.tvProtoContent=Utils.findRequiredViewAsType(source,R.id.tv_protocal_content,"field 'tvProtoContent'", TextView.class);
    target.tvPhoneError=Utils.findRequiredViewAsType(source,R.id.tvPhoneError,"field 'tvPhoneError'", TextView.class);
    target.tvVerificationError=Utils.findRequiredViewAsType(source,R.id.tvVerificationError,"field 'tvVerificationError'", TextView.class);


  }

  @Override
  @CallSuper
  public void unbind() {
    BaseAddAssociateDomainActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.domainInput = null;
    target.etMobile = null;
    target.captchaInput = null;
    target.ivBackground = null;
    target.liPwd = null;
    target.liInputDomain = null;
    target.liInputMobile = null;
    target.etPwd = null;
    target.liVerificationCode = null;
    target.tvAccontLogin = null;
    target.submitBtn = null;
    target.liBotton = null;
    target.tvSendCode = null;
    target.mCheckBox=null;
    target.tvProtoContent=null;
    target.tvPhoneError=null;
    target.tvVerificationError=null;

    // Removing the listeners stops the views from holding the anonymous listeners, each of which
    // references the activity.
    accountLoginView.setOnClickListener(null);
    accountLoginView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
  }
}

/*
 * Butter Knife binder for ExchangeFragment3. The constructor looks up the five EditText fields and
 * the Switch inside the inflated view and writes them into the fragment's fields. unbind clears
 * them, and it must be called only once per binding.
 */
package zenmeto.cn.powerbabe.mail.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.powerbabe.mail.R;

public class ExchangeFragment3_ViewBinding implements Unbinder {
  private ExchangeFragment3 target;

  @UiThread
  public ExchangeFragment3_ViewBinding(ExchangeFragment3 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or has a different view
    // type, so a layout change fails at bind time rather than later.
    target.excEtUser = Utils.findRequiredViewAsType(source, R.id.exc_et_user, "field 'excEtUser'", EditText.class);
    target.excEtSer = Utils.findRequiredViewAsType(source, R.id.exc_et_ser, "field 'excEtSer'", EditText.class);
    target.excEtIp = Utils.findRequiredViewAsType(source, R.id.exc_et_ip, "field 'excEtIp'", EditText.class);
    target.excEtUsername = Utils.findRequiredViewAsType(source, R.id.exc_et_username, "field 'excEtUsername'", EditText.class);
    target.excEtPwd = Utils.findRequiredViewAsType(source, R.id.exc_et_pwd, "field 'excEtPwd'", EditText.class);
    target.excEtSsl = Utils.findRequiredViewAsType(source, R.id.exc_et_ssl, "field 'excEtSsl'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExchangeFragment3 target = this.target;
    // target is cleared before the fields, so a second unbind hits this check and throws instead
    // of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.excEtUser = null;
    target.excEtSer = null;
    target.excEtIp = null;
    target.excEtUsername = null;
    target.excEtPwd = null;
    target.excEtSsl = null;
  }
}

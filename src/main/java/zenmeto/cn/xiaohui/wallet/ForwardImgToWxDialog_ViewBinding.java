/*
 * Fills the dialog's two TextView fields from the inflated root by id, failing at bind time if
 * either view is missing or is not a TextView. unbind nulls both fields and drops the stored
 * dialog, so a second unbind throws.
 */
package zenmeto.cn.xiaohui.wallet;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ForwardImgToWxDialog_ViewBinding implements Unbinder {
  private ForwardImgToWxDialog target;

  @UiThread
  public ForwardImgToWxDialog_ViewBinding(ForwardImgToWxDialog target, View source) {
    this.target = target;

    // The string names the field in the error raised when the id is absent or has the wrong type.
    target.tvForwardWx = Utils.findRequiredViewAsType(source, R.id.tv_forward_wx, "field 'tvForwardWx'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tv_cancel, "field 'tvCancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForwardImgToWxDialog target = this.target;
    // Bindings can be cleared once only; calling unbind again reports it instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvForwardWx = null;
    target.tvCancel = null;
  }
}

/*
 * Binds the widgets of a ScanWxPayActivity layout into the activity's fields and routes taps on
 * the toolbar back view to the activity's onClicks method. unbind later reverses all of it.
 * Lookups draw their ids from two R classes: zenmeto.cn.xiaohui.R and com.yunbiaoju.online.R. Each
 * lookup throws if its id is absent from the searched view tree.
 */
package zenmeto.cn.xiaohui.wallet;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ScanWxPayActivity_ViewBinding implements Unbinder {
  private ScanWxPayActivity target;

  /**
   * Kept only so unbind can detach the click listener from the same view it was attached to.
   */
  private View viewToolbarBack;

  @UiThread
  public ScanWxPayActivity_ViewBinding(ScanWxPayActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanWxPayActivity_ViewBinding(ScanWxPayActivity target, View source) {
    this.target = target;

    // The quoted description names the field in the error message when a lookup fails.
    target.etXhPayAmount = Utils.findRequiredViewAsType(source, R.id.xhpay_amount_et, "field 'etXhPayAmount'", EditText.class);
    target.ivQrCode = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.qrcode_image, "field 'ivQrCode'", ImageView.class);
    target.mKeyboardView = Utils.findRequiredViewAsType(source, R.id.keyboard_view, "field 'mKeyboardView'", CustomKeyboardView.class);
    target.tvBalanceNotEnough = Utils.findRequiredViewAsType(source, R.id.balance_not_enough, "field 'tvBalanceNotEnough'", TextView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.balance_tv, "field 'tvBalance'", TextView.class);
    target.tvTargetName = Utils.findRequiredViewAsType(source, R.id.tv_payto_target, "field 'tvTargetName'", TextView.class);
    viewToolbarBack = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.toolbar_back, "method 'onClicks'");
    // The debouncing listener drops a second tap that arrives before the first one's post has run,
    // so a quick double tap calls onClicks once.
    viewToolbarBack.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanWxPayActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etXhPayAmount = null;
    target.ivQrCode = null;
    target.mKeyboardView = null;
    target.tvBalanceNotEnough = null;
    target.tvBalance = null;
    target.tvTargetName = null;

    // The listener is removed before the reference is dropped, so the view no longer holds the
    // activity through it.
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
  }
}

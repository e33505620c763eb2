/*
 * Wires six charge-amount views in WalletChargeActivity's layout so that a tap on any of them
 * calls the activity's single onClickedView handler with the tapped view. The six are the 20, 50,
 * 100, 200, 500 and custom views. No fields of the activity are assigned; the class only attaches
 * listeners. It keeps each view so that unbind can remove those listeners later. The one-argument
 * constructor looks the views up in the window's decor view. Any missing id makes construction
 * throw.
 */
package zenmeto.cn.xiaohui.wallet;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class WalletChargeActivity_ViewBinding implements Unbinder {
  private WalletChargeActivity target;

  /**
   * Each of these six fields holds a view only so unbind can clear its listener.
   */
  private View viewChargeAmount20;

  private View viewChargeAmount50;

  private View viewChargeAmount100;

  private View viewChargeAmount200;

  private View viewChargeAmount500;

  private View viewChargeAmountCustom;

  @UiThread
  public WalletChargeActivity_ViewBinding(WalletChargeActivity target) {
    // The decor view is the search root, so the layout must be inflated before this binding is
    // built.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WalletChargeActivity_ViewBinding(final WalletChargeActivity target, View source) {
    this.target = target;

    // One local is reused for every lookup and copied into its field before the listener is
    // attached, so each listener goes on the view just found.
    View view;
    view = Utils.findRequiredView(source, R.id.charge_amount_20, "method 'onClickedView'");
    viewChargeAmount20 = view;
    // Every listener hands the tapped view through, so the shared onClickedView gets the view
    // itself and can tell the six amounts apart by it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.charge_amount_50, "method 'onClickedView'");
    viewChargeAmount50 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.charge_amount_100, "method 'onClickedView'");
    viewChargeAmount100 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.charge_amount_200, "method 'onClickedView'");
    viewChargeAmount200 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.charge_amount_500, "method 'onClickedView'");
    viewChargeAmount500 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedView(clicked);
      }
    });
    // The custom-amount view goes to the same handler as the fixed amounts.
    view = Utils.findRequiredView(source, R.id.charge_amount_custom, "method 'onClickedView'");
    viewChargeAmountCustom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedView(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletChargeActivity target = this.target;
    // target is nulled right after this check, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These fields are non-null at this point, because findRequiredView would have thrown during
    // construction otherwise.
    viewChargeAmount20.setOnClickListener(null);
    viewChargeAmount20 = null;
    viewChargeAmount50.setOnClickListener(null);
    viewChargeAmount50 = null;
    viewChargeAmount100.setOnClickListener(null);
    viewChargeAmount100 = null;
    viewChargeAmount200.setOnClickListener(null);
    viewChargeAmount200 = null;
    viewChargeAmount500.setOnClickListener(null);
    viewChargeAmount500 = null;
    viewChargeAmountCustom.setOnClickListener(null);
    viewChargeAmountCustom = null;
  }
}

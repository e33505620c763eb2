/*
 * Connects PurchaseActivity's view fields and back-button click to the views in its layout, and
 * undoes both on unbind. Each field is looked up by its id under the source view and cast to the
 * declared type. The ids come from the same three R classes that the activity's annotations use.
 * The back button gets a debounced listener that calls onClicks.
 */
package zenmeto.cn.xiaohui.shop;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class PurchaseActivity_ViewBinding implements Unbinder {
  private PurchaseActivity target;

  private View toolbarBackView;

  /**
   * Binds against the activity's window decor view, so the layout must already be set before this
   * runs.
   */
  @UiThread
  public PurchaseActivity_ViewBinding(PurchaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PurchaseActivity_ViewBinding(final PurchaseActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception naming the field and method when the id isn't in
    // the layout, instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    // The view is kept so unbind can remove its click listener later.
    toolbarBackView = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still being
    // handled, so the back button can't finish the screen twice from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
    target.conTitle = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.conTitle, "field 'conTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.lc.library.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvPurchaselist = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_purchaselist, "field 'rvPurchaselist'", RecyclerView.class);
    target.liNull = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.list_background, "field 'liNull'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.conTitle = null;
    target.toolbar = null;
    target.rvPurchaselist = null;
    target.liNull = null;

    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
  }
}

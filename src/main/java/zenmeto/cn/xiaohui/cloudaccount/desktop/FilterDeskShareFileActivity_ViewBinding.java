/*
 * Connects FilterDeskShareFileActivity's list and back-button fields to views in its layout, and
 * routes back-button clicks to onClicks. unbind clears those fields and removes the click
 * listener.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class FilterDeskShareFileActivity_ViewBinding implements Unbinder {
  private FilterDeskShareFileActivity target;

  private View toolbarBackView;

  @UiThread
  public FilterDeskShareFileActivity_ViewBinding(FilterDeskShareFileActivity target) {
    // With no source given, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FilterDeskShareFileActivity_ViewBinding(final FilterDeskShareFileActivity target,
      View source) {
    this.target = target;

    View view;
    target.rvFilterdesklist = Utils.findRequiredViewAsType(source, R.id.rv_filterdesklist, "field 'rvFilterdesklist'", RecyclerView.class);
    // The same view fills the toolbarBack field and also receives the click listener.
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
    target.toolbarBack = Utils.castView(view, com.yunbiaoju.online.R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    // Kept so unbind can detach the listener after the target reference is cleared.
    toolbarBackView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling onClicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterDeskShareFileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFilterdesklist = null;
    target.toolbarBack = null;

    // Removing the listener stops the view from holding a reference to the activity after
    // unbinding.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
  }
}

/*
 * Connects IntelligentVisitDeskListActivity's annotated view fields to views found under a source
 * view, and routes clicks on the refresh, back and help views to its onclicks method. The
 * constructors bind once, and unbind reverses every field assignment and listener; it may be
 * called only once.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.widget.swipe.SlideRecyclerView;

public class IntelligentVisitDeskListActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private IntelligentVisitDeskListActivity target;

  /**
   * The click views are kept so unbind can detach their listeners.
   */
  private View tvRefreshView;

  private View toolbarBackView;

  private View ivHelpView;

  @UiThread
  public IntelligentVisitDeskListActivity_ViewBinding(
      IntelligentVisitDeskListActivity target) {
    // Binds against the activity window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntelligentVisitDeskListActivity_ViewBinding(final IntelligentVisitDeskListActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field when the id is missing, so every bound
    // id must exist under the source view.
    target.rvHistory = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rvHistory'", SlideRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_refresh, "field 'tvRefresh' and method 'onclicks'");
    target.tvRefresh = Utils.castView(view, R.id.tv_refresh, "field 'tvRefresh'", TextView.class);
    tvRefreshView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has cleared,
    // then forwards the view to onclicks, which dispatches by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclicks(v);
      }
    });
    target.rvNearxiaozhi = Utils.findRequiredViewAsType(source, R.id.rv_nearxiaozhi, "field 'rvNearxiaozhi'", RecyclerView.class);
    target.ivHistoryNull = Utils.findRequiredViewAsType(source, R.id.iv_historynull, "field 'ivHistoryNull'", ImageView.class);
    target.tvHistoryNull = Utils.findRequiredViewAsType(source, R.id.tv_history_null, "field 'tvHistoryNull'", TextView.class);
    target.ivNearNull = Utils.findRequiredViewAsType(source, R.id.iv_near_null, "field 'ivNearNull'", ImageView.class);
    target.tvNearNull = Utils.findRequiredViewAsType(source, R.id.tv_near_null, "field 'tvNearNull'", TextView.class);
    target.tvSure = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tv_toolbar_finish, "field 'tvSure'", TextView.class);
    target.cbtnHistoryAll = Utils.findRequiredViewAsType(source, R.id.cbtn_history_all, "field 'cbtnHistoryAll'", CheckBox.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.title_txt, "field 'titleTxt'", TextView.class);
    target.llbgTab = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.ll_bg_tab, "field 'llbgTab'", LinearLayout.class);
    // The back and help views have no fields; only their listeners are bound.
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.toolbar_back, "method 'onclicks'");
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_help, "method 'onclicks'");
    ivHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclicks(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IntelligentVisitDeskListActivity target = this.target;
    // A second unbind throws instead of touching state that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvHistory = null;
    target.tvRefresh = null;
    target.rvNearxiaozhi = null;
    target.ivHistoryNull = null;
    target.tvHistoryNull = null;
    target.ivNearNull = null;
    target.tvNearNull = null;
    target.tvSure = null;
    target.cbtnHistoryAll = null;
    target.titleTxt = null;
    target.llbgTab = null;

    // Listeners are removed so the views no longer reference the activity.
    tvRefreshView.setOnClickListener(null);
    tvRefreshView = null;
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    ivHelpView.setOnClickListener(null);
    ivHelpView = null;
  }
}

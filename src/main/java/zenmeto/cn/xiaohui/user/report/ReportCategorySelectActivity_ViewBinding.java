/*
 * Wires ReportCategorySelectActivity to its layout. The constructor finds each required view by
 * id, assigns it to the activity's fields, and attaches debouncing click listeners to tvSubAction
 * and llBack that call the activity's onClick. unbind reverses this by nulling the fields and
 * listeners, and it may run only once.
 */
package zenmeto.cn.xiaohui.user.report;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.user.R;

public class ReportCategorySelectActivity_ViewBinding implements Unbinder {
  private ReportCategorySelectActivity target;

  private View tvSubActionView;

  private View llBackView;

  @UiThread
  public ReportCategorySelectActivity_ViewBinding(ReportCategorySelectActivity target) {
    // With no source view given, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportCategorySelectActivity_ViewBinding(final ReportCategorySelectActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has the wrong type; the string
    // names the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.tvSubAction, "field 'tvSubAction' and method 'onClick'");
    target.tvSubAction = Utils.castView(view, com.yunbiaoju.online.R.id.tvSubAction, "field 'tvSubAction'", TextView.class);
    // The view is kept so that unbind can remove its listener.
    tvSubActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvReportHint = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tvReportHint, "field 'tvReportHint'", TextView.class);
    target.rvReportSelection = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rvReportSelection, "field 'rvReportSelection'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.llBack, "method 'onClick'");
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportCategorySelectActivity target = this.target;
    // A second unbind fails here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSubAction = null;
    target.tvReportHint = null;
    target.rvReportSelection = null;

    // Clearing the listeners drops the references the views hold back to the activity.
    tvSubActionView.setOnClickListener(null);
    tvSubActionView = null;
    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}

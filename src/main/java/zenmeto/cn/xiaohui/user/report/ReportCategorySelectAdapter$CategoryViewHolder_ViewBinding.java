/*
 * Binds the category row holder's title text and arrow image fields to views looked up by id in
 * the row, and clears both fields in unbind. unbind may run only once, since it nulls target and a
 * second call fails the check with IllegalStateException.
 */
package zenmeto.cn.xiaohui.user.report;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ReportCategorySelectAdapter$CategoryViewHolder_ViewBinding implements Unbinder {
  private ReportCategorySelectAdapter.CategoryViewHolder target;

  @UiThread
  public ReportCategorySelectAdapter$CategoryViewHolder_ViewBinding(
      ReportCategorySelectAdapter.CategoryViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted field name goes into that error message.
    target.tvReportCategory = Utils.findRequiredViewAsType(source, R.id.tvReportCategory, "field 'tvReportCategory'", TextView.class);
    target.ivReportArrow = Utils.findRequiredViewAsType(source, R.id.ivReportArrow, "field 'ivReportArrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportCategorySelectAdapter.CategoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind hit the check above.
    this.target = null;

    target.tvReportCategory = null;
    target.ivReportArrow = null;
  }
}

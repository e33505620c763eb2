/*
 * Same binding pattern for the sub-category row holder: its one text field is looked up by id when
 * the binding is built and set back to null by unbind, which may be called once.
 */
package zenmeto.cn.xiaohui.user.report;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ReportCategorySelectAdapter$SubCategoryViewHolder_ViewBinding implements Unbinder {
  private ReportCategorySelectAdapter.SubCategoryViewHolder target;

  @UiThread
  public ReportCategorySelectAdapter$SubCategoryViewHolder_ViewBinding(
      ReportCategorySelectAdapter.SubCategoryViewHolder target, View source) {
    this.target = target;

    // Throws at construction if the row layout lacks this id or it is not a TextView.
    target.tvReportSubCategory = Utils.findRequiredViewAsType(source, R.id.tvReportSubCategory, "field 'tvReportSubCategory'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportCategorySelectAdapter.SubCategoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvReportSubCategory = null;
  }
}

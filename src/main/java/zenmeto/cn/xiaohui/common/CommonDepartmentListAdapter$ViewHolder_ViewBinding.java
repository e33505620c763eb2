/*
 * Attaches the three views of a department row (the checkbox, the name text and the count text) to
 * the fields of CommonDepartmentListAdapter.ViewHolder by id. unbind sets those fields back to
 * null.
 */
package zenmeto.cn.xiaohui.common;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class CommonDepartmentListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommonDepartmentListAdapter.ViewHolder target;

  @UiThread
  public CommonDepartmentListAdapter$ViewHolder_ViewBinding(CommonDepartmentListAdapter.ViewHolder target,
      View view) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the row layout or if the view is not
    // of the given type.
    target.cbIsSelected = Utils.findRequiredViewAsType(view, R.id.cbCheck, "field 'cbIsSelected'", CheckBox.class);
    target.tvDepartname = Utils.findRequiredViewAsType(view, R.id.tvDepartment, "field 'tvDepartname'", TextView.class);
    target.tvSelectNum = Utils.findRequiredViewAsType(view, R.id.tvTotalCount, "field 'tvSelectNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonDepartmentListAdapter.ViewHolder target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbIsSelected = null;
    target.tvDepartname = null;
    target.tvSelectNum = null;
  }
}

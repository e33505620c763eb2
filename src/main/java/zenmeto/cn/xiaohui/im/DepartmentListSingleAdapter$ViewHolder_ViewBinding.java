/*
 * Binds the four views of a department row to the holder's fields by id; a missing view or a view
 * of the wrong type makes the lookup throw when the row is created. No listeners are bound, so
 * unbind only clears the fields, and a second call throws IllegalStateException.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class DepartmentListSingleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DepartmentListSingleAdapter.ViewHolder target;

  @UiThread
  public DepartmentListSingleAdapter$ViewHolder_ViewBinding(DepartmentListSingleAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.cbIsSelected = Utils.findRequiredViewAsType(source, R.id.cb_isSelected, "field 'cbIsSelected'", RadioButton.class);
    target.departmentFace = Utils.findRequiredViewAsType(source, R.id.department_face, "field 'departmentFace'", ImageView.class);
    target.tvDepartname = Utils.findRequiredViewAsType(source, R.id.tv_departname, "field 'tvDepartname'", TextView.class);
    // The count label's id comes from a different R class than the other three ids.
    target.tvSelectNum = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tvTotalCount, "field 'tvSelectNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DepartmentListSingleAdapter.ViewHolder target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbIsSelected = null;
    target.departmentFace = null;
    target.tvDepartname = null;
    target.tvSelectNum = null;
  }
}

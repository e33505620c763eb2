/*
 * Connects the department fragment's four annotated view fields to views in its inflated layout
 * and clears them on unbind; the check-all box is looked up separately and is not among them.
 */
package zenmeto.cn.xiaohui.common;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class CommonOriginDepartFragment_ViewBinding implements Unbinder {
  private CommonOriginDepartFragment target;

  @UiThread
  public CommonOriginDepartFragment_ViewBinding( CommonOriginDepartFragment target,  View source) {
    this.target = target;

    target.rvDepartmentList = Utils.findRequiredViewAsType(source, R.id.rvDepartmentList, "field 'rvDepartmentList'", RecyclerView.class);
    target.tvOriginName = Utils.findRequiredViewAsType(source, R.id.tvOriginName, "field 'tvOriginName'", TextView.class);
    target.llMemberFragment = Utils.findRequiredViewAsType(source, R.id.llMemberFragment, "field 'llMemberFragment'", LinearLayout.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.llEmpty, "field 'llEmpty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonOriginDepartFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDepartmentList = null;
    target.tvOriginName = null;
    target.llMemberFragment = null;
    target.llEmpty = null;
  }
}

/*
 * Wires the contact fragment's annotated view fields to views in its inflated layout and clears
 * them again on unbind.
 */
package zenmeto.cn.xiaohui.common;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;

public class CommonOriginAllContactFragment_ViewBinding implements Unbinder {
  private CommonOriginAllContactFragment target;

  @UiThread
  public CommonOriginAllContactFragment_ViewBinding( CommonOriginAllContactFragment target,  View source) {
    this.target = target;

    target.cbAllSelect = Utils.findRequiredViewAsType(source, R.id.cb_allSelect, "field 'cbAllSelect'", CheckBox.class);
    target.rvDepartmentList = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_departmentList, "field 'rvDepartmentList'", RecyclerView.class);
    target.letterIndexView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.letter_index_view, "field 'letterIndexView'", LetterIndexBubbleView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    target.selectAllLl = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.select_all_ll, "field 'selectAllLl'", LinearLayout.class);
    target.selectRoomTv = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.select_roommember_tv, "field 'selectRoomTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonOriginAllContactFragment target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the fragment's references to the layout's views.
    target.cbAllSelect = null;
    target.rvDepartmentList = null;
    target.letterIndexView = null;
    target.tvEmpty = null;
    target.selectAllLl = null;
    target.selectRoomTv = null;
  }
}

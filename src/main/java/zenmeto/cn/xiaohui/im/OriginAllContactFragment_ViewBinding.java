/*
 * Links the fragment's annotated view fields to views found by id in the inflated layout. Each
 * lookup throws if the view is missing or has the wrong type. unbind nulls the same fields and
 * refuses a second call.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;

public class OriginAllContactFragment_ViewBinding implements Unbinder {
  private OriginAllContactFragment target;

  @UiThread
  public OriginAllContactFragment_ViewBinding(OriginAllContactFragment target, View source) {
    this.target = target;

    // The ids come from two different R classes, matching the ones named in the fragment's
    // annotations.
    target.llAllCheck = Utils.findRequiredViewAsType(source, R.id.li1, "field 'llAllCheck'", LinearLayout.class);
    target.cbAllSelect = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.cb_allSelect, "field 'cbAllSelect'", CheckBox.class);
    target.rvDepartmentList = Utils.findRequiredViewAsType(source, R.id.rv_departmentList, "field 'rvDepartmentList'", RecyclerView.class);
    target.letterBubbleView = Utils.findRequiredViewAsType(source, R.id.letter_index_view, "field 'letterBubbleView'", LetterIndexBubbleView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OriginAllContactFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llAllCheck = null;
    target.cbAllSelect = null;
    target.rvDepartmentList = null;
    target.letterBubbleView = null;
    target.tvEmpty = null;
  }
}

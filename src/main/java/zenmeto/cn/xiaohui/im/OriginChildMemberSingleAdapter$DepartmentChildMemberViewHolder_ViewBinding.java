/*
 * Wires the three row views of a single-select member list item into the view holder's
 * package-visible fields, and clears them again on unbind. The constructor runs when
 * ButterKnife.bind is called on the holder, and each lookup throws if the id is missing from the
 * row layout or the view there has another type.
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

public class OriginChildMemberSingleAdapter$DepartmentChildMemberViewHolder_ViewBinding implements Unbinder {
  private OriginChildMemberSingleAdapter.DepartmentChildMemberViewHolder target;

  @UiThread
  public OriginChildMemberSingleAdapter$DepartmentChildMemberViewHolder_ViewBinding(
      OriginChildMemberSingleAdapter.DepartmentChildMemberViewHolder target, View source) {
    this.target = target;

    target.cbIsSelected = Utils.findRequiredViewAsType(source, R.id.cb_isSelected, "field 'cbIsSelected'", RadioButton.class);
    target.ivMemberface = Utils.findRequiredViewAsType(source, R.id.iv_memberface, "field 'ivMemberface'", ImageView.class);
    target.tvMembername = Utils.findRequiredViewAsType(source, R.id.tv_membername, "field 'tvMembername'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OriginChildMemberSingleAdapter.DepartmentChildMemberViewHolder target = this.target;
    // Unbinding works once: the target reference is cleared before the fields, so a second call
    // throws instead of nulling them twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbIsSelected = null;
    target.ivMemberface = null;
    target.tvMembername = null;
  }
}

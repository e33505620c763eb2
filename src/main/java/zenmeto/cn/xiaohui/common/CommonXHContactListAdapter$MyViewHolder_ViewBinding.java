/*
 * Fills a CommonXHContactListAdapter.MyViewHolder's userFace, username, showLetter and checkbox
 * fields from its item row, and nulls them on unbind so the holder keeps no views. The holder's
 * fields are usable only between construction and unbind.
 */
package zenmeto.cn.xiaohui.common;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class CommonXHContactListAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private CommonXHContactListAdapter.MyViewHolder target;

  @UiThread
  public CommonXHContactListAdapter$MyViewHolder_ViewBinding(CommonXHContactListAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is of another class.
    target.userFace = Utils.findRequiredViewAsType(source, R.id.user_face, "field 'userFace'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.showLetter = Utils.findRequiredViewAsType(source, R.id.show_letter, "field 'showLetter'", TextView.class);
    target.cbIsSelected = Utils.findRequiredViewAsType(source, R.id.cb_isSelected, "field 'cbIsSelected'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonXHContactListAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of touching the holder again.
    this.target = null;

    target.userFace = null;
    target.username = null;
    target.showLetter = null;
    target.cbIsSelected = null;
  }
}

/*
 * Binds the four @BindView fields of ComSelectFriendListAdapter.MyViewHolder to child views of the
 * row's root view, and sets them back to null on unbind.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ComSelectFriendListAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ComSelectFriendListAdapter.MyViewHolder holder;

  @UiThread
  public ComSelectFriendListAdapter$MyViewHolder_ViewBinding(ComSelectFriendListAdapter.MyViewHolder holder,
      View source) {
    this.holder = holder;

    // Each lookup throws if the id is absent from the inflated row or belongs to a view of another
    // type.
    holder.showLetter = Utils.findRequiredViewAsType(source, R.id.show_letter, "field 'showLetter'", TextView.class);
    holder.userFace = Utils.findRequiredViewAsType(source, R.id.user_face, "field 'userFace'", ImageView.class);
    holder.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    holder.cbIsSelected = Utils.findRequiredViewAsType(source, R.id.cb_isSelected, "field 'cbIsSelected'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComSelectFriendListAdapter.MyViewHolder holder = this.holder;
    // Guards against a double unbind. The holder reference is dropped before its fields are
    // cleared.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.showLetter = null;
    holder.userFace = null;
    holder.username = null;
    holder.cbIsSelected = null;
  }
}

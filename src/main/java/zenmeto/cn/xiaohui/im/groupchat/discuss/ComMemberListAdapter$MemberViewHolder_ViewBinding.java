/*
 * Looks up the letter header, avatar, name and checkbox views of a `ComMemberListAdapter` row by
 * id and assigns them to the holder's fields. Each lookup is required and typed, so a missing id
 * or wrong view type fails at bind time. `unbind` nulls every field again so the row views are
 * released.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ComMemberListAdapter$MemberViewHolder_ViewBinding implements Unbinder {
  private ComMemberListAdapter.MemberViewHolder target;

  @UiThread
  public ComMemberListAdapter$MemberViewHolder_ViewBinding(ComMemberListAdapter.MemberViewHolder target,
      View source) {
    this.target = target;

    target.showLetter = Utils.findRequiredViewAsType(source, R.id.show_letter, "field 'showLetter'", TextView.class);
    target.userFace = Utils.findRequiredViewAsType(source, R.id.user_face, "field 'userFace'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.cbIsSelected = Utils.findRequiredViewAsType(source, R.id.cb_isSelected, "field 'cbIsSelected'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComMemberListAdapter.MemberViewHolder target = this.target;
    // A binding can be unbound only once, because the first `unbind` clears `target` and any later
    // call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showLetter = null;
    target.userFace = null;
    target.username = null;
    target.cbIsSelected = null;
  }
}

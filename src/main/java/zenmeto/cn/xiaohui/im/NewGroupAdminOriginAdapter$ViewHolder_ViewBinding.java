/*
 * Connects a NewGroupAdminOriginAdapter.ViewHolder to its row views. The constructor looks up the
 * letter header, checkbox, avatar and name views by id and stores them in the holder's fields, and
 * unbind clears those fields again. The holder's fields can be read only after the constructor has
 * run.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class NewGroupAdminOriginAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NewGroupAdminOriginAdapter.ViewHolder target;

  @UiThread
  public NewGroupAdminOriginAdapter$ViewHolder_ViewBinding(NewGroupAdminOriginAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is absent from
    // source, so the row layout must contain all four ids.
    target.showLetter = Utils.findRequiredViewAsType(source, R.id.show_letter, "field 'showLetter'", TextView.class);
    target.cbIsSelected = Utils.findRequiredViewAsType(source, R.id.cb_isSelected, "field 'cbIsSelected'", CheckBox.class);
    target.userFace = Utils.findRequiredViewAsType(source, R.id.user_face, "field 'userFace'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewGroupAdminOriginAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so a second unbind call fails at the check
    // above instead of running again.
    this.target = null;

    target.showLetter = null;
    target.cbIsSelected = null;
    target.userFace = null;
    target.username = null;
  }
}

/*
 * Butter Knife binding that fills the contact row holder's letter header, avatar and name fields
 * from the item view, and clears them again on unbind.
 */
package zenmeto.cn.xiaohui.im.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class IMContactsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private IMContactsAdapter.ViewHolder target;

  @UiThread
  public IMContactsAdapter$ViewHolder_ViewBinding(IMContactsAdapter.ViewHolder target, View source) {
    this.target = target;

    // The call fails if the id is missing or the view has another type. The quoted text names the
    // field in that error.
    target.showLetter = Utils.findRequiredViewAsType(source, R.id.show_letter, "field 'showLetter'", TextView.class);
    target.userFace = Utils.findRequiredViewAsType(source, R.id.user_face, "field 'userFace'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IMContactsAdapter.ViewHolder target = this.target;
    // Unbinding is one-shot. Target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showLetter = null;
    target.userFace = null;
    target.username = null;
  }
}

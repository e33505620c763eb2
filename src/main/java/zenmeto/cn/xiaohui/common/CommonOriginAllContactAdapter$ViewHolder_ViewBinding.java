/*
 * Attaches the five views of a contact row (the section letter, checkbox, avatar, name and
 * position text) to the fields of CommonOriginAllContactAdapter.ViewHolder by id. unbind sets them
 * back to null so the holder no longer refers to the views.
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

import com.yunbiaoju.online.R;

public class CommonOriginAllContactAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommonOriginAllContactAdapter.ViewHolder target;

  @UiThread
  public CommonOriginAllContactAdapter$ViewHolder_ViewBinding(
      CommonOriginAllContactAdapter.ViewHolder target, View view) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has a different type, so the row layout
    // must contain all five views.
    target.showLetter = Utils.findRequiredViewAsType(view, R.id.tvLetter, "field 'showLetter'", TextView.class);
    target.cbIsSelected = Utils.findRequiredViewAsType(view, R.id.cbCheck, "field 'cbIsSelected'", CheckBox.class);
    target.userFace = Utils.findRequiredViewAsType(view, R.id.ivAvatar, "field 'userFace'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(view, R.id.tvMemberName, "field 'username'", TextView.class);
    target.position = Utils.findRequiredViewAsType(view, R.id.tvPosition, "field 'position'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonOriginAllContactAdapter.ViewHolder target = this.target;
    // Setting target to null first makes a repeated unbind throw instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showLetter = null;
    target.cbIsSelected = null;
    target.userFace = null;
    target.username = null;
    target.position = null;
  }
}

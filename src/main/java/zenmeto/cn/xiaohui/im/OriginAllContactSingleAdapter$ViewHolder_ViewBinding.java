/*
 * Links the ViewHolder's avatar, letter header, name and selection views to the ids in its row
 * layout, throwing if any is missing or has the wrong type. unbind nulls these fields and throws
 * if called twice.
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

public class OriginAllContactSingleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OriginAllContactSingleAdapter.ViewHolder target;

  @UiThread
  public OriginAllContactSingleAdapter$ViewHolder_ViewBinding(OriginAllContactSingleAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.showLetter = Utils.findRequiredViewAsType(source, R.id.show_letter, "field 'showLetter'", TextView.class);
    // The selection control is a RadioButton, as the single-choice adapter expects.
    target.cbIsSelected = Utils.findRequiredViewAsType(source, R.id.cb_isSelected, "field 'cbIsSelected'", RadioButton.class);
    target.userFace = Utils.findRequiredViewAsType(source, R.id.user_face, "field 'userFace'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OriginAllContactSingleAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showLetter = null;
    target.cbIsSelected = null;
    target.userFace = null;
    target.username = null;
  }
}

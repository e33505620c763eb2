/*
 * Connects an OriginAllContactAdapter.ViewHolder to its row views. The constructor looks up the
 * letter header, checkbox, avatar, member name and position views and stores them in the holder,
 * and unbind nulls them. The ids come from com.yunbiaoju.online.R, the same class the holder's
 * @BindView annotations name in full.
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

import com.yunbiaoju.online.R;

public class OriginAllContactAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OriginAllContactAdapter.ViewHolder target;

  @UiThread
  public OriginAllContactAdapter$ViewHolder_ViewBinding(OriginAllContactAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing from source, so the row layout needs all five views.
    target.showLetter = Utils.findRequiredViewAsType(source, R.id.tvLetter, "field 'showLetter'", TextView.class);
    target.cbIsSelected = Utils.findRequiredViewAsType(source, R.id.cbCheck, "field 'cbIsSelected'", CheckBox.class);
    target.userFace = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'userFace'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.tvMemberName, "field 'username'", TextView.class);
    target.position = Utils.findRequiredViewAsType(source, R.id.tvPosition, "field 'position'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OriginAllContactAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind call fails at the check above.
    this.target = null;

    target.showLetter = null;
    target.cbIsSelected = null;
    target.userFace = null;
    target.username = null;
    target.position = null;
  }
}

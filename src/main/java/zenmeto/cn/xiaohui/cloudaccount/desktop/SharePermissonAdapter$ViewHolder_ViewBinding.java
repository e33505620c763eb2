/*
 * Binds a permission row holder's check box and text view to its fields by view id, and fails if
 * either view is missing from the row. unbind later clears both fields so the holder no longer
 * points at the views. Each binding can be unbound only once.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class SharePermissonAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SharePermissonAdapter.ViewHolder target;

  @UiThread
  public SharePermissonAdapter$ViewHolder_ViewBinding(SharePermissonAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", CheckBox.class);
    target.tvContent = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SharePermissonAdapter.ViewHolder target = this.target;
    // A null target means unbind already ran, so a second call fails loudly instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbCheck = null;
    target.tvContent = null;
  }
}

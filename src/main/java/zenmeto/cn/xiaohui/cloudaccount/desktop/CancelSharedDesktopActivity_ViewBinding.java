/*
 * Connects the three @BindView fields of CancelSharedDesktopActivity to views in its layout and
 * clears them again in unbind. The one-argument constructor searches from the activity window's
 * decor view, so it only finds the views after setContentView has run.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class CancelSharedDesktopActivity_ViewBinding implements Unbinder {
  private CancelSharedDesktopActivity target;

  @UiThread
  public CancelSharedDesktopActivity_ViewBinding(CancelSharedDesktopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CancelSharedDesktopActivity_ViewBinding(CancelSharedDesktopActivity target, View source) {
    this.target = target;

    // Each lookup needs the id to exist with the given view type. The quoted text names the field
    // in the error raised when the lookup fails.
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", CheckBox.class);
    target.llNotDataView = Utils.findRequiredViewAsType(source, R.id.ll_not_data_view, "field 'llNotDataView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CancelSharedDesktopActivity target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnConfirm = null;
    target.cbCheck = null;
    target.llNotDataView = null;
  }
}

/*
 * Connects the check box, no-data view and confirm button fields of CancelSharedVncDesktopActivity
 * to its layout, and clears them in unbind. The one-argument constructor searches from the
 * window's decor view, so the content view must already be set. After unbind the fields are null
 * and the binding cannot be reused.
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

public class CancelSharedVncDesktopActivity_ViewBinding implements Unbinder {
  private CancelSharedVncDesktopActivity target;

  @UiThread
  public CancelSharedVncDesktopActivity_ViewBinding(CancelSharedVncDesktopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CancelSharedVncDesktopActivity_ViewBinding(CancelSharedVncDesktopActivity target,
      View source) {
    this.target = target;

    // Each lookup requires the id to be present with the given view type. The quoted text names
    // the field when the lookup fails.
    target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", CheckBox.class);
    target.llNotDataView = Utils.findRequiredViewAsType(source, R.id.ll_not_data_view, "field 'llNotDataView'", LinearLayout.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CancelSharedVncDesktopActivity target = this.target;
    // A second unbind throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbCheck = null;
    target.llNotDataView = null;
    target.btnConfirm = null;
  }
}

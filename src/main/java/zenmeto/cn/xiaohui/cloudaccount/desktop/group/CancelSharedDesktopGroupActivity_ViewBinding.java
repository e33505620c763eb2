/*
 * Connects the three view fields of CancelSharedDesktopGroupActivity to views in its layout and
 * later clears them. The one-argument constructor uses the window's decor view as the root. Each
 * lookup is required, so a missing id or a view of the wrong type fails at bind time, and the
 * message names the field.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class CancelSharedDesktopGroupActivity_ViewBinding implements Unbinder {
  private CancelSharedDesktopGroupActivity activity;

  @UiThread
  public CancelSharedDesktopGroupActivity_ViewBinding(CancelSharedDesktopGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CancelSharedDesktopGroupActivity_ViewBinding(CancelSharedDesktopGroupActivity target,
      View source) {
    this.activity = target;

    target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", CheckBox.class);
    target.llNotDataView = Utils.findRequiredViewAsType(source, R.id.ll_not_data_view, "field 'llNotDataView'", LinearLayout.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CancelSharedDesktopGroupActivity target = this.activity;
    // unbind works once; after the activity reference is nulled, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.cbCheck = null;
    target.llNotDataView = null;
    target.btnConfirm = null;
  }
}

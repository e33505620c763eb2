/*
 * Binds the two @BindView fields of CancelSharedSiteAccountActivity to views found by id, either
 * under the window's decor view or under a given root, and clears them again on unbind.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class CancelSharedSiteAccountActivity_ViewBinding implements Unbinder {
  private CancelSharedSiteAccountActivity target;

  @UiThread
  public CancelSharedSiteAccountActivity_ViewBinding(CancelSharedSiteAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CancelSharedSiteAccountActivity_ViewBinding(CancelSharedSiteAccountActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // mismatch shows up at bind time.
    target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", CheckBox.class);
    target.llNotDataView = Utils.findRequiredViewAsType(source, R.id.ll_not_data_view, "field 'llNotDataView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CancelSharedSiteAccountActivity target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbCheck = null;
    target.llNotDataView = null;
  }
}

/*
 * Looks up the three TextViews of an UpdateBindXZDialog inside the given root view, stores them in
 * its fields, and clears them again on unbind. Butter Knife's findRequiredViewAsType throws with
 * the quoted field name when an id is missing or has another type.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ShowDesktopActivity$UpdateBindXZDialog_ViewBinding implements Unbinder {
  private ShowDesktopActivity.UpdateBindXZDialog target;

  @UiThread
  public ShowDesktopActivity$UpdateBindXZDialog_ViewBinding(ShowDesktopActivity.UpdateBindXZDialog target,
      View source) {
    this.target = target;

    target.tvUpdateBind = Utils.findRequiredViewAsType(source, R.id.tv_update_bind, "field 'tvUpdateBind'", TextView.class);
    target.tvUnbind = Utils.findRequiredViewAsType(source, R.id.tv_unbind, "field 'tvUnbind'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tv_cancel, "field 'tvCancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowDesktopActivity.UpdateBindXZDialog target = this.target;
    // Clearing target before the fields makes a second unbind call fail fast here instead of
    // quietly repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUpdateBind = null;
    target.tvUnbind = null;
    target.tvCancel = null;
  }
}

/*
 * Binds the dialog's recycler view and cancel TextView from its inflated root, and fails at once
 * if either id is missing or of another type. unbind nulls both fields and clears its own target,
 * so a second call throws IllegalStateException.
 */
package zenmeto.cn.xiaohui.user;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ZenmeToCommonShareDialog_ViewBinding implements Unbinder {
  private ZenmeToCommonShareDialog target;

  @UiThread
  public ZenmeToCommonShareDialog_ViewBinding(ZenmeToCommonShareDialog target, View source) {
    this.target = target;

    // The recycler id comes from another package's R class, while the cancel id comes from this
    // app's.
    target.rvData = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.recycler_view, "field 'rvData'", RecyclerView.class);
    target.idTvCancel = Utils.findRequiredViewAsType(source, R.id.id_tv_cancel, "field 'idTvCancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZenmeToCommonShareDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvData = null;
    target.idTvCancel = null;
  }
}

/*
 * Binds the dialog's recycler view from its inflated root, and fails at once if the id is missing
 * or not a RecyclerView; unbind nulls the field and clears its target, so a second call throws
 * IllegalStateException.
 */
package zenmeto.cn.xiaohui.user;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ZenmeToShareDialog_ViewBinding implements Unbinder {
  private ZenmeToShareDialog target;

  @UiThread
  public ZenmeToShareDialog_ViewBinding(ZenmeToShareDialog target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZenmeToShareDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}

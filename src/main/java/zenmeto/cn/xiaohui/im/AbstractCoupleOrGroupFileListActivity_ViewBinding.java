/*
 * Binds the file-list activity's list view and empty-state layout from an inflated view tree, and
 * clears both again on unbind. The one-argument constructor uses the activity window's decor view
 * as the root. Unbind may run at most once, because it nulls its target and a second call throws.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class AbstractCoupleOrGroupFileListActivity_ViewBinding implements Unbinder {
  private AbstractCoupleOrGroupFileListActivity target;

  @UiThread
  public AbstractCoupleOrGroupFileListActivity_ViewBinding(
      AbstractCoupleOrGroupFileListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AbstractCoupleOrGroupFileListActivity_ViewBinding(AbstractCoupleOrGroupFileListActivity target,
      View source) {
    this.target = target;

    target.rlFilelist = Utils.findRequiredViewAsType(source, R.id.rl_filelist, "field 'rlFilelist'", RecyclerView.class);
    target.liEmpty = Utils.findRequiredViewAsType(source, R.id.list_background, "field 'liEmpty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractCoupleOrGroupFileListActivity target = this.target;
    // A null target means unbind already ran, so a repeat call fails loudly instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlFilelist = null;
    target.liEmpty = null;
  }
}

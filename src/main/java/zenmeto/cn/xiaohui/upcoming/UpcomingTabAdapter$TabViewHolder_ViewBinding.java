/*
 * Binds the tag text view of one UpcomingTabAdapter row holder and clears it again on unbind. A
 * second unbind throws.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class UpcomingTabAdapter$TabViewHolder_ViewBinding implements Unbinder {
  private UpcomingTabAdapter.TabViewHolder target;

  @UiThread
  public UpcomingTabAdapter$TabViewHolder_ViewBinding(UpcomingTabAdapter.TabViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row view has no tv_tab or it is not a TextView.
    target.tvTab = Utils.findRequiredViewAsType(source, R.id.tv_tab, "field 'tvTab'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpcomingTabAdapter.TabViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTab = null;
  }
}

/*
 * Binds OnLookSelectDeskActivity's list, empty-state view and content layout by id from a root
 * view, failing if any is absent, and nulls them again in unbind. Only views are bound; there are
 * no click handlers.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class OnLookSelectDeskActivity_ViewBinding implements Unbinder {
  private OnLookSelectDeskActivity target;

  @UiThread
  public OnLookSelectDeskActivity_ViewBinding(OnLookSelectDeskActivity target) {
    // The one-argument form searches the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OnLookSelectDeskActivity_ViewBinding(OnLookSelectDeskActivity target, View source) {
    this.target = target;

    target.rvFilterdesklist = Utils.findRequiredViewAsType(source, R.id.rv_filterdesklist, "field 'rvFilterdesklist'", RecyclerView.class);
    // Looked up as a plain View, with no type check.
    target.includeEmpty = Utils.findRequiredView(source, R.id.include_empty, "field 'includeEmpty'");
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnLookSelectDeskActivity target = this.target;
    // unbind may be called only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFilterdesklist = null;
    target.includeEmpty = null;
    target.llContent = null;
  }
}

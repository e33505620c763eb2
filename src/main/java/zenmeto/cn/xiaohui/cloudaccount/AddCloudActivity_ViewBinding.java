/*
 * Fills AddCloudActivity's RecyclerView field from a view tree, and unbind clears it again so that
 * a second unbind fails.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class AddCloudActivity_ViewBinding implements Unbinder {
  private AddCloudActivity target;

  @UiThread
  public AddCloudActivity_ViewBinding(AddCloudActivity target) {
    // With no source view given, the activity's window decor view is used as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddCloudActivity_ViewBinding(AddCloudActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is not a RecyclerView; the
    // description string is used in that message.
    target.gvCloudAccount = Utils.findRequiredViewAsType(source, R.id.gv_cloudaccount, "field 'gvCloudAccount'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddCloudActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gvCloudAccount = null;
  }
}

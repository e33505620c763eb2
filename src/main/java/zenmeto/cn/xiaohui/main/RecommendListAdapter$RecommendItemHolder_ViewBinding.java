/*
 * Binds RecommendItemHolder's domainView to R.id.domain_view in the row view. Binding fails if
 * that view is missing or is not a DomainView. unbind clears the field, and a second unbind throws
 * IllegalStateException.
 */
package zenmeto.cn.xiaohui.main;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.widget.DomainView;

public class RecommendListAdapter$RecommendItemHolder_ViewBinding implements Unbinder {
  private RecommendListAdapter.RecommendItemHolder target;

  @UiThread
  public RecommendListAdapter$RecommendItemHolder_ViewBinding(
      RecommendListAdapter.RecommendItemHolder target, View source) {
    this.target = target;

    // Throws right away if the row layout lacks this id or it has the wrong type.
    target.domainView = Utils.findRequiredViewAsType(source, R.id.domain_view, "field 'domainView'", DomainView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendListAdapter.RecommendItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The holder reference is cleared first, so a repeated unbind hits the check above.
    this.target = null;

    target.domainView = null;
  }
}

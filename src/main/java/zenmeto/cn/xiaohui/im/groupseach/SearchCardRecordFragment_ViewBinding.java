/*
 * Connects the fragment's list and empty-view fields to views found by id in its root view, and
 * clears them on unbind. A missing or wrongly typed view fails in the constructor, and a second
 * unbind throws.
 */
package zenmeto.cn.xiaohui.im.groupseach;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class SearchCardRecordFragment_ViewBinding implements Unbinder {
  private SearchCardRecordFragment target;

  @UiThread
  public SearchCardRecordFragment_ViewBinding(SearchCardRecordFragment target, View source) {
    this.target = target;

    target.rvSearchCard = Utils.findRequiredViewAsType(source, R.id.rv_search_card, "field 'rvSearchCard'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.list_empty_view, "field 'emptyView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchCardRecordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is released before its fields are nulled, so the binding no longer holds the
    // fragment.
    this.target = null;

    target.rvSearchCard = null;
    target.emptyView = null;
  }
}

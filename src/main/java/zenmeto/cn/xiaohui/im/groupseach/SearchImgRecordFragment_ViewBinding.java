/*
 * Binds the five view fields of SearchImgRecordFragment to their layout ids and clears them again.
 * The constructor finds each view through Utils.findRequiredViewAsType, which throws if a view is
 * missing or has the wrong type. unbind nulls every field and the stored fragment.
 */
package zenmeto.cn.xiaohui.im.groupseach;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.ViewPagerFixed;

public class SearchImgRecordFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the binding as cleared.
   */
  private SearchImgRecordFragment target;

  @UiThread
  public SearchImgRecordFragment_ViewBinding(SearchImgRecordFragment target, View source) {
    this.target = target;

    target.rvSearchImg = Utils.findRequiredViewAsType(source, R.id.rv_search_img, "field 'rvSearchImg'", RecyclerView.class);
    target.search_root = Utils.findRequiredViewAsType(source, R.id.search_root, "field 'search_root'", LinearLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.list_empty_view, "field 'emptyView'", LinearLayout.class);
    target.chatImageView = Utils.findRequiredViewAsType(source, R.id.chat_img, "field 'chatImageView'", ViewPagerFixed.class);
    target.chatImgContainer = Utils.findRequiredViewAsType(source, R.id.chat_img_container, "field 'chatImgContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchImgRecordFragment target = this.target;
    // A second unbind finds the fragment already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSearchImg = null;
    target.search_root = null;
    target.emptyView = null;
    target.chatImageView = null;
    target.chatImgContainer = null;
  }
}

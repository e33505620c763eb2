/*
 * Copies five views out of a list item's view tree into the adapter's holder fields and later
 * releases them. The constructor looks up each view by id and casts it, so a layout that lacks any
 * of these ids or holds a different view type fails when the holder is built. `unbind` nulls the
 * same five fields and drops `target`, so it can run only once per binding.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class CoupleOrGroupFileListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled. It is set to null on unbind, which marks the binding as spent.
   */
  private CoupleOrGroupFileListAdapter.ViewHolder target;

  @UiThread
  public CoupleOrGroupFileListAdapter$ViewHolder_ViewBinding(
      CoupleOrGroupFileListAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted text only labels the field in the error thrown when the view is missing or of the
    // wrong type. It does not change the lookup.
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvResource = Utils.findRequiredViewAsType(source, R.id.tv_resource, "field 'tvResource'", TextView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_createTime, "field 'tvCreateTime'", TextView.class);
    target.ivMultiChatFlag = Utils.findRequiredViewAsType(source, R.id.file_list_item_multichat_flag, "field 'ivMultiChatFlag'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoupleOrGroupFileListAdapter.ViewHolder target = this.target;
    // A second unbind finds `target` already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPic = null;
    target.tvTitle = null;
    target.tvResource = null;
    target.tvCreateTime = null;
    target.ivMultiChatFlag = null;
  }
}

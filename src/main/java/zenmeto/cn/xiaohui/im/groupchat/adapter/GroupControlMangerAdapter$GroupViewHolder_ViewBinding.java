/*
 * Binds the four view fields of a GroupViewHolder to children of the given row view by resource
 * id, and clears them again on unbind. Call unbind only once: it nulls the holder's fields and
 * drops the target.
 */
package zenmeto.cn.xiaohui.im.groupchat.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class GroupControlMangerAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  private GroupControlMangerAdapter.GroupViewHolder target;

  @UiThread
  public GroupControlMangerAdapter$GroupViewHolder_ViewBinding(
      GroupControlMangerAdapter.GroupViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, so the row layout must contain all four ids.
    target.itemImageView = Utils.findRequiredViewAsType(source, R.id.itemIv, "field 'itemImageView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    target.rightIcon = Utils.findRequiredViewAsType(source, R.id.right_icon, "field 'rightIcon'", ImageView.class);
    target.del = Utils.findRequiredViewAsType(source, R.id.del, "field 'del'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupControlMangerAdapter.GroupViewHolder target = this.target;
    // A second unbind call reaches this check and throws, since the first call already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemImageView = null;
    target.textView = null;
    target.rightIcon = null;
    target.del = null;
  }
}

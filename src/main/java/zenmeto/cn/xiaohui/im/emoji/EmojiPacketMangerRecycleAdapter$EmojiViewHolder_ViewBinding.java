/*
 * Fills the 'my packets' row holder's image, title, right icon and delete fields with views found
 * by id under the given source view, and nulls them again on unbind. The source is the whole
 * SlideItem container, so each id may sit in either of its two inflated layouts.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class EmojiPacketMangerRecycleAdapter$EmojiViewHolder_ViewBinding implements Unbinder {
  private EmojiPacketMangerRecycleAdapter.EmojiViewHolder target;

  @UiThread
  public EmojiPacketMangerRecycleAdapter$EmojiViewHolder_ViewBinding(
      EmojiPacketMangerRecycleAdapter.EmojiViewHolder target, View source) {
    this.target = target;

    target.itemImageView = Utils.findRequiredViewAsType(source, R.id.itemIv, "field 'itemImageView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    target.rightIcon = Utils.findRequiredViewAsType(source, R.id.right_icon, "field 'rightIcon'", ImageView.class);
    target.del = Utils.findRequiredViewAsType(source, R.id.del, "field 'del'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiPacketMangerRecycleAdapter.EmojiViewHolder target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemImageView = null;
    target.textView = null;
    target.rightIcon = null;
    target.del = null;
  }
}

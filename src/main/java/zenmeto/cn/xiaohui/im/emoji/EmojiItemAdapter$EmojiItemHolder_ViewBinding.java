/*
 * Finds the emoji image view in a list row and stores it in the holder's emojiItemIv field. If the
 * row has no view with that id, it fails with an IllegalStateException. unbind clears the field
 * and may run only once.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class EmojiItemAdapter$EmojiItemHolder_ViewBinding implements Unbinder {
  private EmojiItemAdapter.EmojiItemHolder target;

  @UiThread
  public EmojiItemAdapter$EmojiItemHolder_ViewBinding(EmojiItemAdapter.EmojiItemHolder target,
      View source) {
    this.target = target;

    target.emojiItemIv = Utils.findRequiredViewAsType(source, R.id.emoji_item_iv, "field 'emojiItemIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiItemAdapter.EmojiItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emojiItemIv = null;
  }
}

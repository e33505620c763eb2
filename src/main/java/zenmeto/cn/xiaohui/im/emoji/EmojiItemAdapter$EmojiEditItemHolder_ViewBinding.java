/*
 * Extends the plain holder's binding for the edit holder. The parent constructor first fills the
 * base holder's field. Then this constructor fills the edit holder's own emojiItemIv, which hides
 * the base field of the same name, and its checkIv. unbind clears its own fields first and then
 * calls the parent, which clears the base field.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class EmojiItemAdapter$EmojiEditItemHolder_ViewBinding extends EmojiItemAdapter$EmojiItemHolder_ViewBinding {
  /**
   * Kept apart from the parent's target, so each class clears only its own fields.
   */
  private EmojiItemAdapter.EmojiEditItemHolder target;

  @UiThread
  public EmojiItemAdapter$EmojiEditItemHolder_ViewBinding(EmojiItemAdapter.EmojiEditItemHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.emojiItemIv = Utils.findRequiredViewAsType(source, R.id.emoji_item_iv, "field 'emojiItemIv'", ImageView.class);
    target.checkIv = Utils.findRequiredViewAsType(source, R.id.check_iv, "field 'checkIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    EmojiItemAdapter.EmojiEditItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emojiItemIv = null;
    target.checkIv = null;

    super.unbind();
  }
}

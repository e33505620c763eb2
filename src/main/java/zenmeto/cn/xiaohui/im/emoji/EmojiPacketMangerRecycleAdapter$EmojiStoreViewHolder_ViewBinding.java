/*
 * Connects the store row holder's four view fields to views found by id in the row layout, and
 * clears them again on unbind. The constructor must run on the UI thread with a row view that
 * holds all four ids. Utils.findRequiredViewAsType fails when an id is absent or its view has
 * another type, and puts the quoted field name in the error.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class EmojiPacketMangerRecycleAdapter$EmojiStoreViewHolder_ViewBinding implements Unbinder {
  private EmojiPacketMangerRecycleAdapter.EmojiStoreViewHolder target;

  @UiThread
  public EmojiPacketMangerRecycleAdapter$EmojiStoreViewHolder_ViewBinding(
      EmojiPacketMangerRecycleAdapter.EmojiStoreViewHolder target, View source) {
    this.target = target;

    target.itemImageView = Utils.findRequiredViewAsType(source, R.id.itemIv, "field 'itemImageView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    target.addBtn = Utils.findRequiredViewAsType(source, R.id.right_btn, "field 'addBtn'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progess, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiPacketMangerRecycleAdapter.EmojiStoreViewHolder target = this.target;
    // A second unbind call throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemImageView = null;
    target.textView = null;
    target.addBtn = null;
    target.progressBar = null;
  }
}

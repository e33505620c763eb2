/*
 * Binds the views of one video message item in the chat list to a VideoMsgViewHolder's fields. It
 * covers the received and sent layouts, their photo views and time labels, a group-chat icon, a
 * background view and a progress ring. Every lookup is required and typed, so the item layout must
 * contain all eleven IDs with matching view classes. No click listeners are attached. unbind nulls
 * the same eleven fields and throws if called a second time.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.widget.DonutProgress;

public class AbstractChatMsgAdapter$VideoMsgViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the bindings were already cleared.
   */
  private AbstractChatMsgAdapter.VideoMsgViewHolder target;

  /**
   * Takes the item's root view as source. Unlike the activity binding, it has no constructor that
   * falls back to a window's decor view.
   */
  @UiThread
  public AbstractChatMsgAdapter$VideoMsgViewHolder_ViewBinding(
      AbstractChatMsgAdapter.VideoMsgViewHolder target, View source) {
    this.target = target;

    target.llReceiveItem = Utils.findRequiredViewAsType(source, R.id.receive_item, "field 'llReceiveItem'", LinearLayout.class);
    target.rlReceivePhotoItem = Utils.findRequiredViewAsType(source, R.id.receive_photo_item, "field 'rlReceivePhotoItem'", ConstraintLayout.class);
    target.ivReceivePhoto = Utils.findRequiredViewAsType(source, R.id.receive_photo, "field 'ivReceivePhoto'", ImageView.class);
    target.llSendItem = Utils.findRequiredViewAsType(source, R.id.send_item, "field 'llSendItem'", LinearLayout.class);
    target.rlSendPhotoItem = Utils.findRequiredViewAsType(source, R.id.send_photo_item, "field 'rlSendPhotoItem'", ConstraintLayout.class);
    target.ivSendPhoto = Utils.findRequiredViewAsType(source, R.id.send_photo, "field 'ivSendPhoto'", ImageView.class);
    target.multiChatIcon = Utils.findRequiredViewAsType(source, R.id.multi_chat_flag_icon, "field 'multiChatIcon'", ImageView.class);
    target.tvReceiveVideoTime = Utils.findRequiredViewAsType(source, R.id.tvReceiveVideoTime, "field 'tvReceiveVideoTime'", TextView.class);
    target.tvSendVideoTime = Utils.findRequiredViewAsType(source, R.id.tvSendVideoTime, "field 'tvSendVideoTime'", TextView.class);
    // Bound as a plain View, so any view class with the view_bg ID is accepted.
    target.sendBg = Utils.findRequiredView(source, R.id.view_bg, "field 'sendBg'");
    // The layout must use DonutProgress, or a subclass of it, for this ID, or the cast fails.
    target.donut_progress = Utils.findRequiredViewAsType(source, R.id.donut_progress, "field 'donut_progress'", DonutProgress.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Same guard as other bindings: the local copy lets the field be nulled first, so a second
    // call throws.
    AbstractChatMsgAdapter.VideoMsgViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llReceiveItem = null;
    target.rlReceivePhotoItem = null;
    target.ivReceivePhoto = null;
    target.llSendItem = null;
    target.rlSendPhotoItem = null;
    target.ivSendPhoto = null;
    target.multiChatIcon = null;
    target.tvReceiveVideoTime = null;
    target.tvSendVideoTime = null;
    target.sendBg = null;
    target.donut_progress = null;
  }
}

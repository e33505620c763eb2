/*
 * Binds a ChatViewHolder's icon, name and match-count fields to child views of its item view by
 * resource id, and clears them again in unbind. The constructor does every lookup at once, and
 * unbind may run only once per instance.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ConversationSearchAdapter$ChatViewHolder_ViewBinding implements Unbinder {
  private ConversationSearchAdapter.ChatViewHolder target;

  @UiThread
  public ConversationSearchAdapter$ChatViewHolder_ViewBinding(
      ConversationSearchAdapter.ChatViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the source view or the view is not of the given
    // class, and the quoted text names the field in that error.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvChatName = Utils.findRequiredViewAsType(source, R.id.tv_chatName, "field 'tvChatName'", TextView.class);
    target.tvMsgNum = Utils.findRequiredViewAsType(source, R.id.tv_msgNum, "field 'tvMsgNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationSearchAdapter.ChatViewHolder target = this.target;
    // Because target is nulled right after this check, a second unbind call throws here and
    // touches no field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvChatName = null;
    target.tvMsgNum = null;
  }
}

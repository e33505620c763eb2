/*
 * Binds a GroupViewHolder's avatar-grid view and its two text views by resource id, and nulls them
 * in unbind. The lookups all happen in the constructor, and unbind may run only once per instance.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.siv.SImageView;

public class ConversationSearchAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  private ConversationSearchAdapter.GroupViewHolder target;

  @UiThread
  public ConversationSearchAdapter$GroupViewHolder_ViewBinding(
      ConversationSearchAdapter.GroupViewHolder target, View source) {
    this.target = target;

    target.sivConversationIcon = Utils.findRequiredViewAsType(source, R.id.siv_conversation_icon, "field 'sivConversationIcon'", SImageView.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_groupName, "field 'tvGroupName'", TextView.class);
    // The count field is read from tv_groupMsgNum, not tv_msgNum, because the adapter inflates a
    // separate layout for group rows.
    target.tvMsgNum = Utils.findRequiredViewAsType(source, R.id.tv_groupMsgNum, "field 'tvMsgNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationSearchAdapter.GroupViewHolder target = this.target;
    // Clearing target before the fields makes any later unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sivConversationIcon = null;
    target.tvGroupName = null;
    target.tvMsgNum = null;
  }
}

/*
 * Butter Knife view binding for one chat-group row holder. The constructor looks up five views in
 * the row layout and stores them in the holder's fields, and unbind clears them again. Each
 * instance is bound once in its constructor and can be unbound only once.
 */
package zenmeto.cn.xiaohui.common;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.siv.SImageView;

public class CommonSelectChatGroupAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. It is set in the constructor and nulled by unbind, which is how a
   * second unbind is detected.
   */
  private CommonSelectChatGroupAdapter.ViewHolder target;

  @UiThread
  public CommonSelectChatGroupAdapter$ViewHolder_ViewBinding(CommonSelectChatGroupAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each view must be present in the item layout with the given type, otherwise binding fails
    // and the message names the field.
    target.cbIsSelected = Utils.findRequiredViewAsType(source, R.id.cb_isSelected, "field 'cbIsSelected'", CheckBox.class);
    target.sivConversationIcon = Utils.findRequiredViewAsType(source, R.id.siv_conversation_icon, "field 'sivConversationIcon'", SImageView.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_groupName, "field 'tvGroupName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvCreateByMe = Utils.findRequiredViewAsType(source, R.id.tv_createByMe, "field 'tvCreateByMe'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Kept in a local before the field is cleared, so the holder's view fields can still be nulled
    // below.
    CommonSelectChatGroupAdapter.ViewHolder target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the holder release its views.
    target.cbIsSelected = null;
    target.sivConversationIcon = null;
    target.tvGroupName = null;
    target.tvTime = null;
    target.tvCreateByMe = null;
  }
}

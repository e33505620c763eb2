/*
 * Binds the five views of one group row in the selection list into the fields of an
 * OriginSelectChatGroupAdapter.ViewHolder, and clears them again. The constructor looks up each
 * view by its resource id. unbind nulls the target and each field, and may run only once per
 * binding.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.siv.SImageView;

public class OriginSelectChatGroupAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OriginSelectChatGroupAdapter.ViewHolder target;

  @UiThread
  public OriginSelectChatGroupAdapter$ViewHolder_ViewBinding(OriginSelectChatGroupAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row layout or the view is not of
    // the given class, and the exception message names the field.
    target.cbIsSelected = Utils.findRequiredViewAsType(source, R.id.cb_isSelected, "field 'cbIsSelected'", CheckBox.class);
    target.sivConversationIcon = Utils.findRequiredViewAsType(source, R.id.siv_conversation_icon, "field 'sivConversationIcon'", SImageView.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_groupName, "field 'tvGroupName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvCreateByMe = Utils.findRequiredViewAsType(source, R.id.tv_createByMe, "field 'tvCreateByMe'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OriginSelectChatGroupAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.cbIsSelected = null;
    target.sivConversationIcon = null;
    target.tvGroupName = null;
    target.tvTime = null;
    target.tvCreateByMe = null;
  }
}

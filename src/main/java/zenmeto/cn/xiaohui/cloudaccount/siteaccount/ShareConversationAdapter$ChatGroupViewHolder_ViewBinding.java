/*
 * Binds the composite avatar, name and checkbox of a group row to the holder's fields by id, and
 * clears them again in unbind.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.siv.SImageView;

public class ShareConversationAdapter$ChatGroupViewHolder_ViewBinding implements Unbinder {
  private ShareConversationAdapter.ChatGroupViewHolder target;

  @UiThread
  public ShareConversationAdapter$ChatGroupViewHolder_ViewBinding(
      ShareConversationAdapter.ChatGroupViewHolder target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent from the row or the view is not of the given type,
    // and the quoted text names the field in that error.
    target.sivHead = Utils.findRequiredViewAsType(source, R.id.siv_head, "field 'sivHead'", SImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tvName, "field 'tvName'", TextView.class);
    target.cbIsSelected = Utils.findRequiredViewAsType(source, R.id.cb_isSelected, "field 'cbIsSelected'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareConversationAdapter.ChatGroupViewHolder target = this.target;
    // A repeated unbind fails here because the first call already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sivHead = null;
    target.tvName = null;
    target.cbIsSelected = null;
  }
}

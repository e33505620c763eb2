/*
 * Fills a CommonInviteChatContactAdapter.CommonViewHolder's head image, name and checkbox fields
 * from its item view, and clears them again on unbind. The constructor runs once per holder before
 * those fields are read, and unbind may be called only once.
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

public class CommonInviteChatContactAdapter$CommonViewHolder_ViewBinding implements Unbinder {
  private CommonInviteChatContactAdapter.CommonViewHolder target;

  @UiThread
  public CommonInviteChatContactAdapter$CommonViewHolder_ViewBinding(CommonInviteChatContactAdapter.CommonViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class, and names the field in its message.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.sivHead, "field 'ivHead'", SImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tvName, "field 'tvName'", TextView.class);
    target.cbIsSelected = Utils.findRequiredViewAsType(source, R.id.cbSelected, "field 'cbIsSelected'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonInviteChatContactAdapter.CommonViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.tvName = null;
    target.cbIsSelected = null;
  }
}

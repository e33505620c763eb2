/*
 * Binds the avatar, name and checkbox of a single-conversation row to the holder's fields by id,
 * and nulls them again in unbind.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class ShareConversationAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ShareConversationAdapter.ViewHolder target;

  @UiThread
  public ShareConversationAdapter$ViewHolder_ViewBinding(ShareConversationAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of another type throws, with the quoted field name in the message.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_name, "field 'tvName'", TextView.class);
    target.cbIsSelected = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.cb_isSelected, "field 'cbIsSelected'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareConversationAdapter.ViewHolder target = this.target;
    // Unbinding twice fails here because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.tvName = null;
    target.cbIsSelected = null;
  }
}

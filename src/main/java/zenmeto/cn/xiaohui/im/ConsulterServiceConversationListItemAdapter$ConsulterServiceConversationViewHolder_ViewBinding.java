/*
 * Adds the conversation icon to the shared row binding of the service conversation holder. The
 * parent binds its views first, then the icon is looked up as a required ImageView, so a layout
 * without it fails at bind time. unbind clears the holder reference before anything else, so a
 * repeated call throws; it then nulls the icon and defers to the parent.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ConsulterServiceConversationListItemAdapter$ConsulterServiceConversationViewHolder_ViewBinding extends BaseChatGroupViewHolder_ViewBinding {
  private ConsulterServiceConversationListItemAdapter.ConsulterServiceConversationViewHolder holder;

  @UiThread
  public ConsulterServiceConversationListItemAdapter$ConsulterServiceConversationViewHolder_ViewBinding(ConsulterServiceConversationListItemAdapter.ConsulterServiceConversationViewHolder holder,
      View source) {
    super(holder, source);

    this.holder = holder;

    holder.conIcon = Utils.findRequiredViewAsType(source, R.id.conversation_icon, "field 'conIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    ConsulterServiceConversationListItemAdapter.ConsulterServiceConversationViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.conIcon = null;

    super.unbind();
  }
}

/*
 * Finds BaseChatGroupViewHolder's row views in the given view tree and assigns them to its fields;
 * unbind clears them again. A required lookup throws when its id is missing or its view has
 * another type. The optional lookups leave the field null instead, and the holder checks those
 * fields before use. After one unbind the binding is spent.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

/**
 * Binds BaseChatGroupViewHolder's common row views; send_failed_tag, li_conversation_item and
 * iv_no_disturb are optional.
 */
public class BaseChatGroupViewHolder_ViewBinding implements Unbinder {
  private BaseChatGroupViewHolder target;

  @UiThread
  public BaseChatGroupViewHolder_ViewBinding(BaseChatGroupViewHolder target, View source) {
    this.target = target;

    target.conName = Utils.findRequiredViewAsType(source, R.id.conversation_name, "field 'conName'", TextView.class);
    target.conTime = Utils.findRequiredViewAsType(source, R.id.conversation_time, "field 'conTime'", TextView.class);
    target.conContent = Utils.findRequiredViewAsType(source, R.id.conversation_content, "field 'conContent'", TextView.class);
    target.unreadTip = Utils.findRequiredViewAsType(source, R.id.message_unread, "field 'unreadTip'", TextView.class);
    target.li_rednum = Utils.findRequiredViewAsType(source, R.id.li_rednum, "field 'li_rednum'", LinearLayout.class);
    // A plain findViewById with no type check, because the field is typed View. It gives null when
    // the layout lacks the mark.
    target.sendFailedTag = source.findViewById(R.id.send_failed_tag);
    target.liConversationItem = Utils.findOptionalViewAsType(source, R.id.li_conversation_item, "field 'liConversationItem'", LinearLayout.class);
    target.ivNoDisturb = Utils.findOptionalViewAsType(source, R.id.iv_no_disturb, "field 'ivNoDisturb'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseChatGroupViewHolder target = this.target;
    // A second unbind throws, because the first one cleared target just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.conName = null;
    target.conTime = null;
    target.conContent = null;
    target.unreadTip = null;
    target.li_rednum = null;
    target.sendFailedTag = null;
    target.liConversationItem = null;
    target.ivNoDisturb = null;
  }
}

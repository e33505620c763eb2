/*
 * Connects the views of an associated-account conversation row to the fields of its holder, and
 * later releases them. The constructor looks up nine views in the row's view tree by id and
 * assigns each one to a field of the target holder. It casts all of them except sendFailedTag to
 * their widget type, and a missing view makes the Butter Knife lookup throw with the field's name
 * in the message. unbind must come after construction and may run only once: it clears the stored
 * target first, so a second call throws, and then nulls every field the constructor set.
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

public class ConversationListItemAdapter$AssociatedAccountViewHolder_ViewBinding implements Unbinder {
    /**
     * Held only so unbind can reach the holder; it becomes null once unbind has run, which is how
     * a repeated unbind is detected.
     */
    private ConversationListItemAdapter.AssociatedAccountViewHolder target;

    @UiThread
    public ConversationListItemAdapter$AssociatedAccountViewHolder_ViewBinding(ConversationListItemAdapter.AssociatedAccountViewHolder target,
                                                                               View source) {
        this.target = target;

        // Each lookup is a required one, so the row layout must contain every id used here or
        // construction fails at this point.
        target.conName = Utils.findRequiredViewAsType(source, R.id.conversation_name, "field 'conName'", TextView.class);
        target.conTime = Utils.findRequiredViewAsType(source, R.id.conversation_time, "field 'conTime'", TextView.class);
        target.conContent = Utils.findRequiredViewAsType(source, R.id.conversation_content, "field 'conContent'", TextView.class);
        target.accountInfo = Utils.findRequiredViewAsType(source, R.id.account_info, "field 'accountInfo'", TextView.class);
        target.conIcon = Utils.findRequiredViewAsType(source, R.id.conversation_icon, "field 'conIcon'", ImageView.class);
        target.unreadTip = Utils.findRequiredViewAsType(source, R.id.message_unread, "field 'unreadTip'", TextView.class);
        target.li_rednum = Utils.findRequiredViewAsType(source, R.id.li_rednum, "field 'li_rednum'", LinearLayout.class);
        // The send-failed tag is kept as a plain View, so no cast is made for it.
        target.sendFailedTag = Utils.findRequiredView(source, R.id.send_failed_tag, "field 'sendFailedTag'");
        target.liConversationItem = Utils.findRequiredViewAsType(source, R.id.li_conversation_item, "field 'liConversationItem'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ConversationListItemAdapter.AssociatedAccountViewHolder target = this.target;
        // Only the first call gets past this guard, because the field is cleared on the next line.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the holder's references to the row's views.
        target.conName = null;
        target.conTime = null;
        target.conContent = null;
        target.accountInfo = null;
        target.conIcon = null;
        target.unreadTip = null;
        target.li_rednum = null;
        target.sendFailedTag = null;
        target.liConversationItem = null;
    }
}

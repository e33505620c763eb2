/*
 * Extends the base chat-group binding with the two views that only the conversation list's group
 * row uses. The constructor first lets the base binding bind its views on the same holder. It then
 * looks up the icon by id as the custom SImageView and the multi-member flag as an ImageView.
 * unbind clears its own target and the two fields, then calls the base unbind so the inherited
 * fields are cleared as well.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.siv.SImageView;

public class ConversationListItemAdapter$ChatGroupViewHolder_ViewBinding extends BaseChatGroupViewHolder_ViewBinding {
    /**
     * Kept apart from the base binding's reference and typed as the list's group holder, so the
     * two subclass fields can be reached and cleared.
     */
    private ConversationListItemAdapter.ChatGroupViewHolder target;

    @UiThread
    public ConversationListItemAdapter$ChatGroupViewHolder_ViewBinding(ConversationListItemAdapter.ChatGroupViewHolder target, View source) {
        // The base binding runs first, so the inherited fields are set before the two below.
        super(target, source);

        this.target = target;

        // The icon is bound as SImageView rather than ImageView, because the holder calls
        // SImageView-specific methods on it.
        target.conIcon = Utils.findRequiredViewAsType(source, R.id.conversation_icon, "field 'conIcon'", SImageView.class);
        target.mMultiChatIcon = Utils.findRequiredViewAsType(source, R.id.multi_chat_flag_icon, "field 'mMultiChatIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        ConversationListItemAdapter.ChatGroupViewHolder target = this.target;
        // A second unbind throws here, before super.unbind is reached.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.conIcon = null;
        target.mMultiChatIcon = null;

        // Called last, after the subclass fields are nulled, so the inherited bindings are
        // released too.
        super.unbind();
    }
}

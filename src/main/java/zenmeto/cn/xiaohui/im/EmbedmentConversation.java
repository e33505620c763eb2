/*
 * A conversation list entry whose tap opens EmbedAppChatActivity, passing the target, title, icon
 * and current chat server id as intent extras; it also carries an ownership value.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.content.Intent;

import zenmeto.cn.xiaohui.system.ChatServerService;

public class EmbedmentConversation extends Conversation {
    private EmbedmentOwnership embedmentOwnership;

    public EmbedmentOwnership getEmbedmentOwnership() {
        return embedmentOwnership;
    }

    public void setEmbedmentOwnership(EmbedmentOwnership embedmentOwnership) {
        this.embedmentOwnership = embedmentOwnership;
    }

    @Override
    public void startChatActivity(Context context) {
        Intent intent = new Intent(context, EmbedAppChatActivity.class);
        // "username" and "conIcon" are read by the chat screen; conIcon becomes the bubble avatar
        // through initData.
        intent.putExtra("username", getTargetAtDomain());
        intent.putExtra("conTitle", getTitle());
        intent.putExtra("conIcon", getIconUrl());
        intent.putExtra("companyId",ChatServerService.getInstance().getCurrentChatServerId());
        context.startActivity(intent);
    }
}

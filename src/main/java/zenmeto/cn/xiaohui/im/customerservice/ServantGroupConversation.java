/*
 * Opens a group chat for a customer-service group when its conversation is chosen.
 */
package zenmeto.cn.xiaohui.im.customerservice;

import android.content.Context;
import android.content.Intent;

import zenmeto.cn.xiaohui.im.AbstractGroupConversation;
import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;

/**
 * A customer-service group (room type 1) in the conversation list; it opens as a group chat.
 */
public class ServantGroupConversation extends AbstractGroupConversation {

    @Override
    public void startChatActivity(Context context) {
        Intent chat = new Intent(context, ChatGroupActivity.class);
        chat.putExtra("username", getTargetAtDomain());
        chat.putExtra("conTitle", getTitle());
        chat.putExtra("subjectId", getSubjectId());
        // The company id is read from the chat server current at the moment of opening, not stored
        // with the conversation.
        chat.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
        context.startActivity(chat);
    }
}

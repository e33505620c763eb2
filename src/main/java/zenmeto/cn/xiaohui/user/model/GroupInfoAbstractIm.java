/*
 * Opens an ordinary group chat: it starts the conversation list, then passes the inherited
 * address, group name, subject and company to ChatGroupActivity.goActivity.
 */
package zenmeto.cn.xiaohui.user.model;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.im.ConversationActivity;

public class GroupInfoAbstractIm  extends  AbstractGroupInfoAbstractIm implements Serializable{
    @Override
    public void startChatActivity(Context context) {
        final Intent[] intents = new Intent[2];
        intents[0] = new Intent(context, ConversationActivity.class);
        // The conversation list is launched on its own before goActivity runs, so the group screen
        // opens above it; goActivity receives null for its last two arguments.
        context.startActivity(intents[0]);
        ChatGroupActivity.goActivity(context,getImUserNameAtDomain(),getGroupName(),getSubjectId(),getCompanyId(),null,null);
    }
}

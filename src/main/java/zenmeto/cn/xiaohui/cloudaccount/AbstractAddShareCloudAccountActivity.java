/*
 * Base screen for adding a shared cloud account; subclasses ask isCurrentChatServer whether the
 * intent's chat server extra "c" matches the chat server currently in use.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Intent;
import android.text.TextUtils;

import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;

public abstract class AbstractAddShareCloudAccountActivity extends BaseNeedLoginBizActivity {

    private ChatServerService chatServerService = ChatServerService.getInstance();

    /**
     * A missing or empty "c" extra matches only when the current id is 1; otherwise the id's
     * decimal text must equal the extra exactly, so current 5 matches "5" but not "05".
     */
    protected boolean isCurrentChatServer(Intent intent){
        String chatServerIdText = intent.getStringExtra("c");
        long currentChatServerId = chatServerService.getCurrentChatServerId();
        return (TextUtils.isEmpty(chatServerIdText) && currentChatServerId == 1) || String.valueOf(currentChatServerId).equals(chatServerIdText);
    }
}

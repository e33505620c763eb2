/*
 * Group conversation entry that adds a do-not-disturb flag and its own way of opening the chat
 * screen. setNoDisturb reads the flag from the room entity's settings map, and isNoDisturb reports
 * it. startChatActivity opens CoupleChatActivity when the conversation has a referenced IM user
 * name and ChatGroupActivity otherwise, passing the current chat server id in both cases. equals
 * narrows the parent's equality with at-mention, message status, unread count and the flag.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

public class GroupConversation extends AbstractGroupConversation {

    /**
     * False until setNoDisturb finds a settings map.
     */
    private boolean noDisturb;

    @Override
    public boolean isNoDisturb() {
        return noDisturb;
    }

    public void setNoDisturb(@NonNull ChatRoomEntity r) {
        // If the settings yield no map, the flag keeps its last value; if key 1 is missing or not
        // true, the flag becomes false.
        Map<String, Object> roomSettings = StringUtils.getMap(r.getSetting());
        if (roomSettings != null) {
            Boolean murType = StringUtils.getBoolean(roomSettings, "1");
            noDisturb = Boolean.TRUE.equals(murType);
        }
    }

    @Override
    public void startChatActivity(Context context) {
        // Only the CoupleChatActivity branch passes refImUserName and the icon URL.
        if(this.getRefImUserName() != null){
            Intent chatActivity = new Intent(context, CoupleChatActivity.class);
            chatActivity.putExtra("refImUserName", this.getRefImUserName());
            chatActivity.putExtra("username", this.getTargetAtDomain());
            chatActivity.putExtra("conTitle", this.getTitle());
            chatActivity.putExtra("subjectId", this.getSubjectId());
            chatActivity.putExtra("conIcon", this.getIconUrl());
            chatActivity.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
            context.startActivity(chatActivity);
        } else {
            Intent chatActivity = new Intent(context, ChatGroupActivity.class);
            chatActivity.putExtra("username", this.getTargetAtDomain());
            chatActivity.putExtra("conTitle", this.getTitle());
            chatActivity.putExtra("subjectId", this.getSubjectId());
            chatActivity.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
            context.startActivity(chatActivity);
        }
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (!(other instanceof GroupConversation)) {
            return false;
        }
        // Any object that is not a GroupConversation is unequal, and the fields below are compared
        // only once the parent's equality holds.
        boolean superr = super.equals(other);
        if (!superr) {
            return false;
        }
        GroupConversation otherGroup = (GroupConversation) other;
        AbstractIMMessage message = this.getImMessage();
        AbstractIMMessage otherMessage = otherGroup.getImMessage();
        return isSomeOneAtMeTheSame(this, otherGroup)
                && isStatusTheSame(message, otherMessage)
                && isUnReadCounntTheSame(this, otherGroup)
                && this.isNoDisturb() == otherGroup.isNoDisturb();
    }
}

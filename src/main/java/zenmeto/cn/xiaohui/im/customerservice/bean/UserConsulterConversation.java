/*
 * Represents a consulter chat room conversation that keeps the room's avatar and opens
 * ConsulterChatActivity with the room's identity. Equality adds checks on message status, unread
 * count and no-disturb state on top of the inherited comparison.
 */
package zenmeto.cn.xiaohui.im.customerservice.bean;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.im.AbstractGroupConversation;
import zenmeto.cn.xiaohui.im.ConsulterChatActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

public class UserConsulterConversation extends AbstractGroupConversation {
    private final String roomAvatar;

    public UserConsulterConversation(ChatRoomEntity chatRoomEntity){
        // The avatar is read once here, so later changes to the entity do not reach
        // startChatActivity.
        this.roomAvatar = chatRoomEntity.getRoomAvatar();
    }

    @Override
    public void startChatActivity(Context context) {
        Intent chat = new Intent(context, ConsulterChatActivity.class);
        chat.putExtra("username", getTargetAtDomain());
        chat.putExtra("conTitle", getTitle());
        chat.putExtra("subjectId",getSubjectId());
        // The company id is read from ChatServerService at launch time, not when the conversation
        // is created.
        chat.putExtra("companyId",ChatServerService.getInstance().getCurrentChatServerId());
        chat.putExtra("isConsulter",true);
        chat.putExtra("roomAvatar", roomAvatar);
        context.startActivity(chat);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Two instances are equal only if the parent equality holds and their last message status,
        // unread count and no-disturb flag all match. Any one difference makes them unequal.
        if(obj instanceof UserConsulterConversation && super.equals(obj)){
            UserConsulterConversation other = (UserConsulterConversation) obj;
            return isStatusTheSame(getImMessage(),other.getImMessage()) &&
                    isUnReadCounntTheSame(this, other) &&
                    isNoDisturb() == other.isNoDisturb();
        }
        return false;
    }
}

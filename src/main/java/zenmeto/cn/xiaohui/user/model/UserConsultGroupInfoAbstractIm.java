/*
 * Opens a consultation group chat with isConsulter set to true. It launches the conversation list
 * with ConsulterChatActivity on top and passes the inherited group fields plus a room avatar
 * captured when the object was built.
 */
package zenmeto.cn.xiaohui.user.model;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import zenmeto.cn.xiaohui.im.ConsulterChatActivity;
import zenmeto.cn.xiaohui.im.ConversationActivity;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

public class UserConsultGroupInfoAbstractIm extends AbstractGroupInfoAbstractIm implements Serializable {
    private final String roomAvatar;

    /**
     * Copies only the avatar and keeps no reference to the entity; a null chatRoomEntity throws
     * NullPointerException here.
     */
    public UserConsultGroupInfoAbstractIm(ChatRoomEntity chatRoomEntity){
        roomAvatar = chatRoomEntity.getRoomAvatar();
    }
    @Override
    public void startChatActivity(Context context) {
        Intent[] intents = new Intent[2];
        intents[0] = new Intent(context, ConversationActivity.class);
        intents[1] = new Intent(context, ConsulterChatActivity.class);
        intents[1].putExtra("conTitle",getGroupName());
        intents[1].putExtra("subjectId", getSubjectId());
        intents[1].putExtra("companyId", getCompanyId());
        intents[1].putExtra("username", getImUserNameAtDomain());
        // true is the counterpart of ConsulterServiceGroupInfoAbstractIm's false; this side sends
        // roomAvatar and no consulter avatar or IM user name.
        intents[1].putExtra("isConsulter",true);
        intents[1].putExtra("roomAvatar",roomAvatar);
        context.startActivities(intents);
    }
}

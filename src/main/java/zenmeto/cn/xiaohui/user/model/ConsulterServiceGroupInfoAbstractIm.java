/*
 * Opens a consultation group chat with isConsulter set to false. It looks up the room's consulter
 * through the IM data DAO. It then starts the conversation list with the consulter chat screen
 * stacked on top, passing the inherited group name, subject, company and IM address plus the
 * consulter's avatar and IM user name.
 */
package zenmeto.cn.xiaohui.user.model;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import zenmeto.cn.xiaohui.im.ConsulterChatActivity;
import zenmeto.cn.xiaohui.im.ConversationActivity;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

public class ConsulterServiceGroupInfoAbstractIm extends AbstractGroupInfoAbstractIm implements Serializable {
    /**
     * Kept for the lifetime of the object because the consulter lookup runs each time
     * startChatActivity is called, not at construction.
     */
    private final ChatRoomEntity chatRoomEntity;

    public ConsulterServiceGroupInfoAbstractIm(ChatRoomEntity chatRoomEntity){
        this.chatRoomEntity = chatRoomEntity;
    }
    @Override
    public void startChatActivity(Context context) {
        // The lookup may return null; the two locals then stay null and are sent as null extras
        // rather than being skipped.
        RoomMember member  = IMChatDataDao.getInstance().findConsulter(chatRoomEntity);
        String imUserName = null;
        String avatar = null;
        if(member!=null){
            avatar = member.getAvatar();
            imUserName = member.getImUserName();
        }
        // startActivities launches the array in order with the last intent on top, so pressing
        // back from the chat returns to the conversation list.
        Intent[] intents = new Intent[2];
        intents[0] = new Intent(context, ConversationActivity.class);
        intents[1] = new Intent(context, ConsulterChatActivity.class);
        intents[1].putExtra("conTitle",getGroupName());
        intents[1].putExtra("subjectId", getSubjectId());
        intents[1].putExtra("companyId", getCompanyId());
        intents[1].putExtra("username", getImUserNameAtDomain());
        // false marks this caller as the non-consulter side; UserConsultGroupInfoAbstractIm sends
        // true and a room avatar instead of consulter details.
        intents[1].putExtra("isConsulter",false);
        intents[1].putExtra("consulter_avatar",avatar);
        intents[1].putExtra("consulter_im_user",imUserName);
        context.startActivities(intents);
    }
}

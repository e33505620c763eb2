/*
 * Represents one customer-service group room in the conversation list and opens its chat screen.
 * It holds the room entity it was built from. startChatActivity looks up that room's consulter at
 * launch time and passes the member's avatar and IM user name, together with the conversation's
 * target, title and subject and the current chat server id.
 */
package zenmeto.cn.xiaohui.im.customerservice;

import android.content.Context;
import android.content.Intent;

import zenmeto.cn.xiaohui.im.AbstractGroupConversation;
import zenmeto.cn.xiaohui.im.ConsulterChatActivity;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

public class ConsulterServiceConversation extends AbstractGroupConversation {

    private final ChatRoomEntity chatRoomEntity;

    public ConsulterServiceConversation(ChatRoomEntity chatRoomEntity) {
        this.chatRoomEntity = chatRoomEntity;
    }

    @Override
    public void startChatActivity(Context context){

        String consulterAvatar = null;
        String consulterImUser=null;
        // If no consulter member is found, the avatar and IM user extras are both put as null.
        RoomMember consulter = IMChatDataDao.getInstance().findConsulter(this.chatRoomEntity);
        if(consulter!=null){
            consulterAvatar = consulter.getAvatar();
            consulterImUser=consulter.getImUserName();
        }
        Intent intent = new Intent(context, ConsulterChatActivity.class);
        intent.putExtra("username", getTargetAtDomain());
        intent.putExtra("conTitle", getTitle());
        intent.putExtra("subjectId", getSubjectId());
        intent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
        // This launch path always sets isConsulter to false.
        intent.putExtra("isConsulter",false);
        intent.putExtra("consulter_avatar",consulterAvatar);
        intent.putExtra("consulter_im_user",consulterImUser);
        context.startActivity(intent);
    }
}

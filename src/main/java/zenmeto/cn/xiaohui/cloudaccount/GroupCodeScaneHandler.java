/*
 * Handles the parameters of a scanned group code. It first checks the expiry time in "t", then
 * fetches the chat room by name from the network. The fetch runs twice in a chain: handleResult's
 * callback calls fetchChatRoom, which fetches again and hands that result to handleFetchedRoom.
 * With no room data it opens the apply-to-join screen, and otherwise it opens the group chat
 * unless the params say the user is already in that conversation. checkState is an instance field
 * that defaults to true and keeps its last value across scans handled by the same instance.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.scan.AbstractScanResultHandler;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class GroupCodeScaneHandler extends AbstractScanResultHandler {
    /**
     * Param key whose value "true" means the scan came from inside the same conversation.
     */
    public static final String inCurrentConversationKey = "isInCurrentConversation";
    private boolean checkState = true;

    public GroupCodeScaneHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void handleResult(Map<String, String> params, ResumeListener resumeListener, FinishListener finishListener) {
        String chatRoomName = params.get("r");
        String chatServerId = params.get("csId");
        String expiresAt = params.get("t");
        String groupName = params.get("rn");
        // checkState changes only when "rs" is non-blank. parseBoolean yields true only for "true"
        // in any letter case, and false for anything else.
        if(StringUtils.isNotBlank(params.get("rs"))) {
            checkState = Boolean.parseBoolean(params.get("rs"));
        }
        // The code carries an expiry timestamp in "t"
        if(expiresAt!=null&& Long.parseLong(expiresAt)>System.currentTimeMillis()) {
            GroupChatService.getInstance().getChatRoomFromNet(chatRoomName, room -> this.fetchChatRoom(chatRoomName, groupName, chatServerId, finishListener, params, room), false, this::showFetchError);
        }else{
            displayToast(R.string.groupcode_outtime);
        }
    }

    private void fetchChatRoom(String chatRoomName, String groupName, String chatServerId, FinishListener finishListener, Map<String, String> params, HashMap room) {
        // The room is fetched again by the same name, and this second result decides what
        // handleFetchedRoom does.
        GroupChatService.getInstance().getChatRoomFromNet(chatRoomName, newRoom -> this.handleFetchedRoom(chatRoomName, groupName, chatServerId, finishListener, params, newRoom), false, this::showJoinError);
    }

    private void handleFetchedRoom(String chatRoomName, String groupName, String chatServerId, FinishListener finishListener, Map<String, String> params, HashMap room) {
        // A null or empty room map leads to the apply-to-join route. The URL-decoded group name
        // and the checkState flag go with it, and the scan is then finished.
        if (room == null || room.size() == 0) {
            ARouter.getInstance()
                    .build("/im/groupchat/ApplyJoinGroupActivity")
                    .withString("imRoomName",chatRoomName)
                    .withString("groupName", StringUtils.decodeURLToUTF8(groupName))
                    .withString("chatSeverId",chatServerId)
                    .withBoolean("checkState",checkState)
                    .navigation();
            finishListener.callback();
            return;
        }
            // When the params say the user is already in this conversation, only a toast is shown
            // and finishListener is not called.
            boolean inCurrentConversation = Boolean.parseBoolean(params.get(inCurrentConversationKey));
            if (inCurrentConversation) {
                displayToast("您已加入该群");
                return;
            }
            // The room passed on is the map value whose im room name equals the scanned name.
            enterChatRoom(findRoomByName(chatRoomName, room.values()), finishListener);
    }

    private void showFetchError(int errorCode,String errMsg) {
        displayToast(errMsg);
    }

    private void showJoinError(int errorCode,String errMsg) {
        displayToast(errMsg);
    }

    @Override
    public void handleResult(Map<String, String> params, String contentStr, ResumeListener resumeListener, FinishListener finishListener) {
        handleResult(params, resumeListener, finishListener);
    }

    private void enterChatRoom(ChatRoom chatRoom, FinishListener finishListener) {
        Intent intent = new Intent(activity,ChatGroupActivity.class);
        // The chat's username is built as the im room name, an @, and the MUC name.
        intent.putExtra("username", chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name());
        intent.putExtra("conTitle", chatRoom.getNatural_name());
        intent.putExtra("subjectId", chatRoom.getSubject_id());
        // companyId comes from the logged-in user's chat server id, not from the scanned "csId"
        // param.
        intent.putExtra("companyId", UserService.getInstance().getCurrentUser().getChatServerId());
        activity.startActivity(intent);
        finishListener.callback();
    }

    /**
     * A linear scan that returns the first room whose im room name equals roomName, or null when
     * none match. equals is called on roomName, so it must be non-null whenever the collection has
     * rooms.
     */
    private ChatRoom findRoomByName(String roomName, Collection<ChatRoom> chatRooms) {
        Iterator iterator = chatRooms.iterator();

        ChatRoom room;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            room = (ChatRoom)iterator.next();
        } while(!roomName.equals(room.getIm_room_name()));

        return room;
    }
}

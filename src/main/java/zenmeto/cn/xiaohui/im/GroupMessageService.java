/*
 * Group chat message service built on AbstractIMMessageService. The constructors fix the chat
 * server id, resolve the room entity, and find a consulter member for rooms of type 3. The tip and
 * request senders each build a small JSON extra keyed by "type" and hand it to a base-class sender
 * together with a lambda. Each lambda routes to a private handler that logs a nonzero code; some
 * handlers also post the message on the default EventBus on code 0, and those given a
 * MessageResultListener pass the result on. The history readers choose a query by room type or
 * ownership and convert each ChatHistory through convertHistoryToMessage into a new LinkedList.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.im.smack.SendType;
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

import org.greenrobot.eventbus.EventBus;

public class GroupMessageService extends AbstractIMMessageService {
    private String tag = "GroupMessageService";
    /**
     * Room record passed to the constructor, or looked up by targetAtDomain when none is passed;
     * the lookup may leave it null, and the readers below check for that.
     */
    private ChatRoomEntity chatRoomEntity;
    private Long targetSubjectId;
    private String groupName;
    /**
     * Set only when the resolved room has type 3, and null otherwise; when set,
     * convertHistoryToMessage hands it to the parser.
     */
    private @Nullable
    RoomMember consulter;

    public GroupMessageService(String targetAtDomain, Long targetSubjectId, String groupName, ChatRoomEntity chatRoomEntity) {
        // The base class gets the current chat server id as a string, read from ChatServerService
        // at construction time.
        super(targetAtDomain, String.valueOf(ChatServerService.getInstance().getCurrentChatServerId()));
        this.targetSubjectId = targetSubjectId;
        this.groupName = groupName;
        // A passed entity wins; only a null one triggers the database lookup by targetAtDomain.
        if (chatRoomEntity != null)
            this.chatRoomEntity = chatRoomEntity;
        else
            this.chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(targetAtDomain);

        // The consulter lookup needs the resolved entity, so it must run after the fallback above.
        if (this.chatRoomEntity != null && this.chatRoomEntity.getRoomType() == 3) {
            consulter = chatDataDao.findConsulter(this.chatRoomEntity);
        }
    }

    /**
     * Passes a null entity, so the room always comes from the IMChatDataDao lookup.
     */
    public GroupMessageService(String targetAtDomain, Long targetSubjectId, String groupName) {
        this(targetAtDomain, targetSubjectId, groupName, null);
    }

    public GroupMessageService(String targetAtDomain, Long targetSubjectId, String groupName, String tempGroupAvatarDesc, String tempGroupAvatar) {
        // Runs the whole constructor chain first, then passes tempGroupAvatarDesc to
        // setTempGroupNickName.
        this(targetAtDomain, targetSubjectId, groupName);
        setTempGroupNickName(tempGroupAvatarDesc);
    }

    @Override
    public String getGroupName() {
        return groupName;
    }

    @Override
    public ChatRoomEntity getChatRoomEntity() {
        return chatRoomEntity;
    }

    @Override
    public Long getTargetSubjectId() {
        return targetSubjectId;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.group;
    }

    /**
     * Sends tip as a remote text message of tip type whose extra carries add_answer and the
     * related message id; onAddAnswerTipSent receives the result.
     */
    public void addAnswerTip(String tip, String relatedMessageId, MessageResultListener action) {
        super.sendTextMessage(tip, JSONConstructor.builder()
                .put("type", "add_answer")
                .put("message_id", relatedMessageId)
                .build(), MessageType.tip, SendType.REMOTE, (code, message) -> onAddAnswerTipSent(action, code, message));
    }

    /**
     * Code 0 posts the sent message on the default EventBus and any other code is logged; either
     * way action is then called with the same code and message, so a null action would throw.
     */
    private void onAddAnswerTipSent(MessageResultListener action, int code, AbstractIMMessage message) {
        if (code == 0) {
            EventBus.getDefault().post(message);
        } else
            LogUtils.e(tag, "send added answer tip failed");

        action.callback(code, message);
    }


    /**
     * The id itself is the message text, and the extra only names the remove_answer type.
     */
    public void removeAnswerTip(String id, MessageResultListener action) {
        super.sendTextMessage(id, JSONConstructor.builder()
                .put("type", "remove_answer")
                .build(), MessageType.tip, SendType.REMOTE, (code, message) -> onRemoveAnswerTipSent(action, code, message));
    }

    /**
     * Same success and failure split as onAddAnswerTipSent, with its own log text.
     */
    private void onRemoveAnswerTipSent(MessageResultListener action, int code, AbstractIMMessage message) {
        if (code == 0) {
            EventBus.getDefault().post(message);
        } else
            LogUtils.e(tag, "send removing answer tip failed");

        action.callback(code, message);
    }


    /**
     * The room join is requested with tip before the create_invited send is started; inviterIds
     * becomes the message text.
     */
    public void createInvitedTip(String tip, String inviterIds, long fromUserId, String anonymousBodyBytes) {
        super.joinRoomOnCreate(tip);
        super.sendTextMessage(inviterIds, JSONConstructor.builder()
                .put("type", "create_invited")
                .build(), MessageType.tip, SendType.REMOTE, (code, message) -> onCreateInvitedTipSent(code, message));
    }

    /**
     * No listener here: success goes to the EventBus and failure is only logged.
     */
    private void onCreateInvitedTipSent(int code, AbstractIMMessage message) {
        if (code == 0) {
            EventBus.getDefault().post(message);
        } else
            LogUtils.e(tag, "send invite tip failed when creating group");
    }


    /**
     * Same remote tip send as createInvitedTip, with type add_invited and no room join.
     */
    public void addInvitedTip(String inviterIds) {
        super.sendTextMessage(inviterIds, JSONConstructor.builder()
                .put("type", "add_invited")
                .build(), MessageType.tip, SendType.REMOTE, (code, message) -> onInviteTipSent(code, message));
    }

    private void onInviteTipSent(int code, AbstractIMMessage message) {
        if (code == 0) {
            EventBus.getDefault().post(message);
        } else
            LogUtils.e(tag, "send invite tip failed when inviting members");
    }

    /**
     * Puts three more keys into the add_invited extra; the result is handled like the
     * single-argument form.
     */
    public void addInvitedTip(String inviterIds, String contents, String inviterId, String others) {
        super.sendTextMessage(inviterIds, JSONConstructor.builder()
                .put("type", "add_invited")
                .put("invite_cancel_ids", contents)
                .put("chat_room_names", inviterId)
                .put("invite_cancel_tip", others)
                .build(), MessageType.tip, SendType.REMOTE, (code, message) -> showBatchSendError(code, message));
    }

    private void showBatchSendError(int code, AbstractIMMessage message) {
        if (code == 0) {
            EventBus.getDefault().post(message);
        } else
            LogUtils.e(tag, "send invite tip failed when inviting members");
    }

    /**
     * Goes through sendTipMessage instead of sendTextMessage, and its handler does not post to the
     * EventBus.
     */
    public void enableAnonymityTip(String target, MessageResultListener action) {
        super.sendTipMessage(target, JSONConstructor.builder()
                .put("type", "enable_anonymity")
                .build(), SendType.REMOTE, (code, message) -> onEnableAnonymityTipSent(action, code, message));
    }

    /**
     * Logs a nonzero code, then always forwards the result to action.
     */
    private void onEnableAnonymityTipSent(MessageResultListener action, int code, AbstractIMMessage message) {
        if (code != 0) {
            LogUtils.e(tag, "send tip of enable anonymity failed");
        }

        action.callback(code, message);
    }

    /**
     * Mirror of enableAnonymityTip with type disable_anonymity.
     */
    public void disableAnonymityTip(String target, MessageResultListener action) {
        super.sendTipMessage(target, JSONConstructor.builder()
                .put("type", "disable_anonymity")
                .build(), SendType.REMOTE, (code, message) -> onDisableAnonymityTipSent(action, code, message));
    }

    private void onDisableAnonymityTipSent(MessageResultListener action, int code, AbstractIMMessage message) {
        if (code != 0) {
            LogUtils.e(tag, "send tip of disable anonymity failed");
        }

        action.callback(code, message);
    }


    /**
     * The extra also sets enable_headline to "1", which no other tip in this class sets.
     */
    public void removeMemberTip(String target, MessageResultListener action) {
        super.sendTipMessage(target, JSONConstructor.builder()
                .put("type", "remove_member")

                .put("enable_headline", "1")
                .build(), SendType.REMOTE, (code, message) -> onRemoveMemberTipSent(action, code, message));
    }

    private void onRemoveMemberTipSent(MessageResultListener action, int code, AbstractIMMessage message) {
        if (code != 0) {
            LogUtils.e(tag, "send tip of removing member failed");
        }

        action.callback(code, message);
    }


    /**
     * Differs from quitGroupTip only by SendType.REMOTE instead of SendType.LOCAL.
     */
    public void quitGroupAndNotifyAll(String target, MessageResultListener action) {
        super.sendTipMessage(target, JSONConstructor.builder()
                .put("type", "quit_room")
                .build(), SendType.REMOTE, (code, message) -> onQuitTipSent(action, code, message));
    }

    private void onQuitTipSent(MessageResultListener action, int code, AbstractIMMessage message) {
        if (code != 0) {
            LogUtils.e(tag, "send tip of quit failed");
        }

        action.callback(code, message);
    }


    /**
     * Same quit_room extra sent with SendType.LOCAL. Its handler logs the same failure text as
     * onQuitTipSent, so the log alone cannot tell the two apart.
     */
    public void quitGroupTip(String target, MessageResultListener action) {
        super.sendTipMessage(target, JSONConstructor.builder()
                .put("type", "quit_room")
                .build(), SendType.LOCAL, (code, message) -> onQuitLocalTipSent(action, code, message));
    }

    private void onQuitLocalTipSent(MessageResultListener action, int code, AbstractIMMessage message) {
        if (code != 0) {
            LogUtils.e(tag, "send tip of quit failed");
        }

        action.callback(code, message);
    }


    public AbstractIMMessage sendShareCloundAccountMsg(String appId, String appName, String appIcon, int isShare, Long shareUserId, String describe, int showShareBtn, MessageResultListener action) {
        // Pass-through to the base class cloud account sender; returns the message it builds.
        return sendCloudAccountMsg(appId, appName, appIcon, isShare, shareUserId, describe, showShareBtn, action);
    }

    public AbstractIMMessage sendPersonalCardMsg(String receiverUserName, String emergencyPhone, String cardId, String cardOtherContent, String cardUserAvatar, int typeRole, MessageResultListener action) {
        // Inserts the inherited companyId as the first argument before delegating.
        return sendPersonalCardMsgInSuper(companyId, receiverUserName, emergencyPhone, cardId, cardOtherContent, cardUserAvatar, typeRole, action);
    }

    public void withdrawMessage(AbstractIMMessage message, String companyId, Long subjectId, String to, MessageResultListener messageResultListener) {
        // Uses the companyId parameter, not the inherited field, and fixes the chat type to group.
        super.sendWithdrawMessage(message, companyId, subjectId, to, messageResultListener, ChatType.group);
    }

    @Override
    public List<AbstractIMMessage> getImageMessagesFromNewest(Integer refMaxId, Integer limit) {
        List<AbstractIMMessage> imMessages = new LinkedList<AbstractIMMessage>();
        String username = this.myImUserName();
        String targetName = getTargetAtDomain();
        ChatRoom currentRoom = IMChatDataDao.getInstance().getChatRoomWithAllMembers(targetName);
        // The second query, filtered by the room's ref IM user name plus the domain suffix, is
        // used only when the room exists, has that name and has type 4. Every other case,
        // including a missing room, uses the plain query.
        List<ChatHistory> chatHistories = (currentRoom == null || currentRoom.getRef_im_user_name() == null || currentRoom.getRoomType() != 4) ? chatDataDao.getChatHistoriesWithImage(username, targetName, refMaxId, limit) : chatDataDao.getChatHistoriesWithImage2(username, targetName, refMaxId, limit, currentRoom.getRef_im_user_name() + "@chat.example");
        // Rows are converted one by one, so the list keeps the DAO's order.
        for (int i = 0; i < chatHistories.size(); i++) {
            ChatHistory history = chatHistories.get(i);
            imMessages.add(convertHistoryToMessage(history));
        }
        return imMessages;
    }

    @Override
    public List<AbstractIMMessage> getCardMessagesFromNewest(Integer refMaxId, Integer limit) {
        List<AbstractIMMessage> imMessages = new LinkedList<AbstractIMMessage>();
        String username = this.myImUserName();
        String targetName = getTargetAtDomain();
        ChatRoom currentRoom = IMChatDataDao.getInstance().getChatRoomWithAllMembers(targetName);
        // Same room-type-4 choice as getImageMessagesFromNewest, applied to the card queries.
        List<ChatHistory> chatHistories = (currentRoom == null || currentRoom.getRef_im_user_name() == null || currentRoom.getRoomType() != 4) ? chatDataDao.getChatHistoriesWithCard(username, targetName, refMaxId, limit) : chatDataDao.getChatHistoriesWithCard2(username, targetName, refMaxId, limit, currentRoom.getRef_im_user_name() + "@chat.example");
        for (int i = 0; i < chatHistories.size(); i++) {
            ChatHistory history = chatHistories.get(i);
            imMessages.add(convertHistoryToMessage(history));
        }
        return imMessages;
    }

    @Override
    public List<AbstractIMMessage> getMessagesFromNewest(Integer refMaxId, Integer limit) {
        List<AbstractIMMessage> imMessages = new LinkedList<AbstractIMMessage>();
        String username = myImUserName();
        String targetName = getTargetAtDomain();
        String realConsulter = null;
        // realConsulter is set only when the room has a non-empty ref IM user name and is owned by
        // the current user; otherwise null goes to getChatHistories.
        if (chatRoomEntity != null && !TextUtils.isEmpty(chatRoomEntity.getRefImUserName()) && chatRoomEntity.getOwnerIMName().equals(username)) {
            realConsulter = chatRoomEntity.getRefImUserName() + "@chat.example";
        }
        List<ChatHistory> chatHistories = chatDataDao.getChatHistories(username, targetName, refMaxId, limit, realConsulter);
        for (int i = 0; i < chatHistories.size(); i++) {
            ChatHistory history = chatHistories.get(i);
            // Rows with chat type user are logged at warn level and dropped, so the result can
            // hold fewer than limit items.
            if (!history.getChatType().equals(ChatType.user)/*这里过滤掉user会话的历史记录*/) {
                AbstractIMMessage message = convertHistoryToMessage(history);
                // Backfills a missing chat message type from the parsed content and writes the row
                // back, so later reads of this row already carry the type.
                if (TextUtils.isEmpty(history.getChatMsgType()) && message.getContent() != null) {
                    history.setChatMsgType(message.getContent().getMsgType());
                    chatDataDao.getDaoSession().getChatHistoryDao().update(history);
                }
                imMessages.add(message);
            } else {
                LogUtils.w(tag, history.toString());
            }
        }
        return imMessages;
    }

    @NonNull
    @Override
    protected AbstractIMMessage convertHistoryToMessage(ChatHistory history) {
        // Whenever a consulter was found at construction, the parser gets it as a second argument.
        if (consulter != null) {
            return XMPPMessageParser.transform(history, consulter);
        }
        return XMPPMessageParser.transform(history);
    }

    public void sendFriendRequest(String peerName, String route, MessageResultListener messageResultListener) {

        // Sends a room_request extra carrying the route through the base friend-request sender.
        super.sendFriendRequestMessage(peerName, JSONConstructor.builder()
                .put("type", "room_request")
                .put("route", route)
                .build(), (code, message) -> onFriendRequestSent(messageResultListener, code, message));
    }

    /**
     * Static because it uses no instance state; logs success or failure under the [RQ] tag, then
     * always calls the listener.
     */
    private static void onFriendRequestSent(MessageResultListener messageResultListener, int code, AbstractIMMessage message) {
        if (code == 0) {
            LogUtils.e("[RQ]", "发送成功");
        } else {
            LogUtils.e("[RQ]", "发送失败");
        }
        messageResultListener.callback(code, message);
    }


}

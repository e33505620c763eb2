/*
 * Serves one target address in one-to-one chat. It reads local history through chatDataDao,
 * turning each ChatHistory row into a message with XMPPMessageParser, and it sends call signalling
 * and read or unread receipts. Call records go through sendCallMessageToChat, which saves and
 * sends them as a group message when the contact has a linked room that exists locally, and as a
 * one-to-one message otherwise. Call invites and receipts skip local saving and go straight to the
 * Smack client. Every extension payload is built by BaseExtendDataParser.getMessageExtras with
 * is_headline set to 1 and a type tag such as new_calling, calling, msg_read or msg_unread.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.im.smack.AbstractNormalXMPPMessageListener;
import zenmeto.cn.xiaohui.im.smack.AbstractTimeoutAsFailedMessageListener;
import zenmeto.cn.xiaohui.im.smack.BaseExtendDataParser;
import zenmeto.cn.xiaohui.im.smack.BaseXMPPMessageListener;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.CoupleChatMessage;
import zenmeto.cn.xiaohui.im.smack.CoupleChatMsgReceiver;
import zenmeto.cn.xiaohui.im.smack.ExtendData;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.smack.SendType;
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.XiaohuiException;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMContact;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.json.JSONObject;

public class CoupleMessageService extends AbstractIMMessageService {
    private final static String LOG_TAG = "CoupleMessageService";

    public CoupleMessageService(String targetAtDomain) {
        // The chat server id is read once here and becomes companyId for every message this
        // instance sends. A service created before a server switch keeps the old id.
        super(targetAtDomain, String.valueOf(ChatServerService.getInstance().getCurrentChatServerId()));
    }

    @Override
    public String getTargetAtDomain() {
        return targetAtDomain;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.user;
    }

    public AbstractIMMessage sendShareCloundAccountMsg(String title, String content, String iconUrl, int accountType, Long accountId, String accountName, int shareType, MessageResultListener listener) {
        // Passes every argument unchanged to the base sendCloudAccountMsg and returns the message
        // it builds.
        return sendCloudAccountMsg(title, content, iconUrl, accountType, accountId, accountName, shareType, listener);
    }

    /**
     * 撤回消息
     */
    public void withdrawMessage(AbstractIMMessage message, String bodyMsg, MessageResultListener listener) {
        // Passes null for the two arguments between the message and the body text, and fixes the
        // chat type to user.
        super.sendWithdrawMessage(message, null, null, bodyMsg, listener, ChatType.user);
    }

    /**
     * 发送个人名片
     *
     * @param title          标题
     * @param userName       imUser
     * @param imUserDomain   imDomain
     * @param avatarUrl      头像
     * @param trueName       昵称
     * @param businessRoleId 职员角色id
     * @param listener       回调
     */
    public void sendPersonalCardMsg(String title, String userName, String imUserDomain, String avatarUrl, String trueName, int businessRoleId, MessageResultListener listener) {
        // Uses the companyId captured at construction, not the current chat server.
        sendPersonalCardMsgInSuper(companyId, title, userName, imUserDomain, avatarUrl, trueName, businessRoleId, listener);
    }

    /**
     * 获取图片消息
     *
     * @param offset 偏移量
     * @param limit  限制条数
     * @return messageList
     */
    @Override
    public List<AbstractIMMessage> getImageMessagesFromNewest(Integer offset, Integer limit) {
        List<AbstractIMMessage> imMessages = new ArrayList<>();
        String myImName = myImUserName();
        String targetName = getTargetAtDomain();
        // Rows are converted in the order the DAO returns them, so paging by offset and limit
        // follows the DAO's ordering.
        List<ChatHistory> chatHistories = chatDataDao.getChatHistoriesWithImage(myImName, targetName, offset, limit);
        for (int i = 0; i < chatHistories.size(); i++) {
            ChatHistory chatHistory = chatHistories.get(i);
            AbstractIMMessage chatMessage = convertHistoryToMessage(chatHistory);
            imMessages.add(chatMessage);
        }
        return imMessages;
    }

    /**
     * 获取名片消息
     *
     * @param offset 偏移量
     * @param limit  限制条数
     * @return messageList
     */
    @Override
    public List<AbstractIMMessage> getCardMessagesFromNewest(Integer offset, Integer limit) {
        List<AbstractIMMessage> textContentList = new ArrayList<>();
        String myImName = myImUserName();
        String targetName = getTargetAtDomain();
        List<ChatHistory> chatHistories = chatDataDao.getChatHistoriesWithCard(myImName, targetName, offset, limit);
        for (int i = 0; i < chatHistories.size(); i++) {
            ChatHistory chatHistory = chatHistories.get(i);
            AbstractIMMessage chatMessage = convertHistoryToMessage(chatHistory);
            textContentList.add(chatMessage);
        }
        return textContentList;
    }

    /**
     * 最新的后来加载，获取全部消息
     */
    @Override
    public List<AbstractIMMessage> getMessagesFromNewest(Integer offset, Integer limit) {
        List<AbstractIMMessage> messageList = new ArrayList<>();
        String myImName = myImUserName();
        String targetName = getTargetAtDomain();
        String robotNameAtDomain = null;
        // robotNameAtDomain stays null except when the target is the robot account. In that case
        // the current user's own address is handed to the history query as its extra argument.
        if (targetName.equals(getRobotAtDomain()))
            robotNameAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
        List<ChatHistory> chatHistories = chatDataDao.getChatHistories(myImName, targetName, offset, limit, robotNameAtDomain);
        for (int i = 0; i < chatHistories.size(); i++) {
            ChatHistory chatHistory = chatHistories.get(i);
            // Group rows are logged and dropped, so the result can hold fewer than limit messages
            // even when more history exists.
            if (chatHistory.getChatType().equals(ChatType.group)) {
                Log.e(LOG_TAG, chatHistory.toString());
            } else {
                AbstractIMMessage chatMessage = convertHistoryToMessage(chatHistory);
                // Backfills rows stored without a message type. The type comes from the parsed
                // content and is written back, so a later load of the same row skips this update.
                // A null conversion is still added to the list.
                if (TextUtils.isEmpty(chatHistory.getChatMsgType()) && chatMessage != null && chatMessage.getContent() != null) {
                    chatHistory.setChatMsgType(chatMessage.getContent().getMsgType());
                    chatDataDao.getDaoSession().getChatHistoryDao().update(chatHistory);
                }
                messageList.add(chatMessage);
            }
        }
        return messageList;
    }

    @Override
    protected AbstractIMMessage convertHistoryToMessage(ChatHistory chatHistory) {
        return XMPPMessageParser.transform(chatHistory);
    }

    /**
     * Answers an incoming call while busy. The busy_call payload uses originCallBodyMsg as its
     * room_id. The first fixed text becomes the local tip content and the second is what goes over
     * the wire. isFromApp selects new_calling when true and calling when false.
     */
    public void sendCurrentBusyToReceiveNewCall(String originCallBodyMsg, boolean isAudio, MessageResultListener listener, boolean isFromApp) {
        User user = UserService.getInstance().getCurrentUser();
        JSONObject extData = JSONConstructor.builder().put("type", "busy_call")
                .put("chat_id", user.getImUser())
                .put("true_name", user.getTrueName())
                .put("room_id", originCallBodyMsg)
                .put("avatar_url", user.getAvatarURL())
                .put("call_type", isAudio ? "audio_call" : "video_call")
                .build();
        long now = SystemTimeService.getInstance().getAppccSystemTime();
        final String toSend = "忙线未接听";
        final String myJustShow = "对方忙线中";
        sendCallMessageToChat(toSend, myJustShow, extData, now, listener, isFromApp);
    }

    /**
     * Ends or cancels a call. It first posts a local copy through the receiver, then sends the
     * call record to the chat. The passed listener is not consulted; the send uses an empty
     * callback.
     */
    public void sendCancelCall(String originCallBodyMsg, String toUserCallBodyMsg, String toUserImUser, String callRoomId, Long callEndTime, boolean isAudio, boolean isTimeOut, AbstractNormalXMPPMessageListener listener, boolean isFromApp) {
        User user = UserService.getInstance().getCurrentUser();
        JSONConstructor.Builder extBuilder = JSONConstructor.builder().put("type", "cancel_call")
                .put("chat_id", user.getImUser())
                .put("true_name", user.getTrueName())
                .put("room_id", callRoomId)
                .put("time_out", isTimeOut)
                .put("avatar_url", user.getAvatarURL());
        if (callEndTime != null) {
            // talk_time is kept as given when isFromApp is true and divided by 1000 otherwise,
            // e.g. 65000 becomes 65 and 65 stays 65.
            long realCallEndTime = isFromApp ? callEndTime : callEndTime / 1000;
            extBuilder.put("talk_time", realCallEndTime);
        }
        extBuilder.put("call_type", isAudio ? "audio_call" : "video_call");
        JSONObject extData = extBuilder.build();
        long now = SystemTimeService.getInstance().getAppccSystemTime();
        // This map only feeds the local copy. sendCallMessageToChat builds its own map with the
        // same is_headline entry.
        Map<String, Serializable> extraMap = new HashMap<>();
        extraMap.put("is_headline", 1);
        final String myBodyMsg = originCallBodyMsg;
        final String toUserMsg = toUserCallBodyMsg;

        // The local copy is always tagged new_calling, whatever isFromApp is, while the chat send
        // tags it by isFromApp.
        sendCallToLocalReceiver(myBodyMsg, user, toUserMsg, callRoomId, toUserImUser, BaseExtendDataParser.getMessageExtras(now, "new_calling", extraMap, extData));
        sendCallMessageToChat(myBodyMsg, myBodyMsg, extData, now, (resultCode, message) -> {
        }, isFromApp);
    }

    /**
     * Builds an incoming-style message from the current user's own identity and addressed to the
     * user's own address, already marked send_success. It posts it on the receiver's event bus
     * without any network send.
     */
    private void sendCallToLocalReceiver(String myBodyMsg, User user, String toUserMsg, String callRoomId, String toUserImUser, String extendedData) {
        CoupleChatMsgReceiver receiver = CoupleChatMsgReceiver.getInstance();
        long now = SystemTimeService.getInstance().getAppccSystemTime();
        Date dateNow = new Date(now);
        ExtendData extendData = new ExtendData(extendedData);
        String targetAtDomain = user.getUserAtDomain();
        // A fresh stanza id keeps the local copy distinct from the record sent by
        // sendCallMessageToChat, which makes its own id.
        String stanzaId = StanzaIdUtil.newStanzaId();
        AbstractIMMessage imMessage = receiver.prepareImMessage(user.getImUser(), user.getImDomain(), targetAtDomain, toUserMsg, toUserMsg,
                toUserImUser, true, targetAtDomain, extendedData, extendData, MessageType.normal,
                null, String.valueOf(user.getChatServerId()), null, myBodyMsg, dateNow,
                dateNow, String.valueOf(callRoomId), ChatType.user, stanzaId,
                IMMessageStatus.send_success, null, null, false, null);
        receiver.eventBusPost(imMessage, true);
    }

    /**
     * 拒绝接听通话
     */
    public void sendRejectCall(String bodyMsg, String toUserMsg, String originCallBodyMsg, boolean isAudio, MessageResultListener listener, boolean isFromApp) {
        User user = UserService.getInstance().getCurrentUser();
        JSONObject extData = JSONConstructor.builder().put("type", "reject_call")
                .put("chat_id", user.getImUser())
                .put("true_name", user.getTrueName())
                .put("room_id", originCallBodyMsg)
                .put("avatar_url", user.getAvatarURL())
                .put("call_type", isAudio ? "audio_call" : "video_call")
                .build();
        long now = SystemTimeService.getInstance().getAppccSystemTime();
        // bodyMsg becomes the local tip content and toUserMsg the text sent to the other side.
        // Like the busy reply, isFromApp picks new_calling or calling.
        sendCallMessageToChat(bodyMsg, toUserMsg, extData, now, listener, isFromApp);

    }

    /**
     * 发送视频通话
     *
     * @param myJustShowMsg 自己看到的消息体
     * @param roomId        本次通话的房间号
     * @param listener      消息回调
     */
    public void sendVideoCall(String myJustShowMsg, String roomId, AbstractTimeoutAsFailedMessageListener listener) {
        LogUtils.i("SendMsg>>CoupleMessageService", "send video call. bodyMsg=" + myJustShowMsg + ",callRoomId=" + roomId);
        User user = UserService.getInstance().getCurrentUser();
        // The invite payload carries type video_call but no call_type key, unlike the busy, reject
        // and cancel payloads.
        JSONObject extData = JSONConstructor.builder().put("type", "video_call")
                .put("chat_id", user.getImUser())
                .put("true_name", user.getTrueName())
                .put("room_id", roomId)
                .put("avatar_url", user.getAvatarURL())
                .build();
        // Invites are not saved locally here. Only the Smack send happens, tagged new_calling.
        sendCallWithExtras(myJustShowMsg, extData, listener);
    }

    /**
     * 发送音频通话
     *
     * @param myJustShowMsg 自己看到的消息体
     * @param roomId        本次通话的房间号
     * @param listener      消息回调
     */
    public void sendAudioCall(String myJustShowMsg, String roomId, AbstractTimeoutAsFailedMessageListener listener) {
        LogUtils.i("SendMsg>>CoupleMessageService", "send audio call. bodyMsg=" + myJustShowMsg + ",callRoomId=" + roomId);
        User user = UserService.getInstance().getCurrentUser();
        // Same payload as sendVideoCall except that the type is audio_call.
        JSONObject extData = JSONConstructor.builder().put("type", "audio_call")
                .put("chat_id", user.getImUser())
                .put("true_name", user.getTrueName())
                .put("room_id", roomId)
                .put("avatar_url", user.getAvatarURL())
                .build();
        sendCallWithExtras(myJustShowMsg, extData, listener);

    }

    /**
     * 发送音视频通话消息到会话，对方有关联群聊时发到群聊
     */
    private void sendCallMessageToChat(String myBodyMsg, String toUserMsg, JSONObject extData, long now, MessageResultListener listener, boolean isNewCalling) {
        // The isFromApp value from callers arrives as isNewCalling and decides the new_calling or
        // calling tag in both payloads built below.
        LogUtils.i("ReceiverMsg>>CoupleMessageService","myBodyMsg="+myBodyMsg+",toBodyMsg="+toUserMsg+",extData="+extData.toString()+",isNewCalling="+isNewCalling+",now="+now);
        String stanzaId = StanzaIdUtil.newStanzaId();
        Map<String, Serializable> extraMap = new HashMap<>();
        extraMap.put("is_headline", 1);
        // getMessageExtras returns a String built from the map at call time. This value serves the
        // one-to-one path, and the group path must rebuild it after adding its keys.
        String extendData = BaseExtendDataParser.getMessageExtras(now, isNewCalling ? "new_calling" : "calling", extraMap, extData);
        User currentUser = UserService.getInstance().getCurrentUser();
        String avatarUrl = currentUser.getAvatarURL();
        String tousername = targetAtDomain;
        String fromUsername = currentUser.getUserAtDomain();
        String xiaohuiHao = currentUser.getXiaohuiHao();
        // The stored content is a tip holding myBodyMsg, so the local record shows that text while
        // toUserMsg is what saveAndSendMsg sends.
        IMTextContent imMessageContent = new IMTextContent(myBodyMsg, MessageType.tip, extData, isNewCalling ? "new_calling" : "calling");
        IMContact contact = IMChatDataDao.getInstance().getContact(fromUsername, tousername);
        // Group routing needs a contact with both a room name and a room id, plus a local room
        // entity for that room name with the conference suffix appended. Failing any of these
        // falls through to the one-to-one send.
        if (contact != null && contact.getImRoomName() != null && contact.getImRoomId() != null) {
            ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(currentUser.getUserAtDomain(), contact.getImRoomName() + "@conference.chat.example");
            if (chatRoomEntity != null) {
                extraMap.put("isMultiChat", "0");
                extraMap.put("is_inline", true);
                // Rebuilt so the isMultiChat and is_inline keys added above are in the sent
                // payload. The same map also goes into the GroupChatMessage.
                extendData = BaseExtendDataParser.getMessageExtras(now, isNewCalling ? "new_calling" : "calling", extraMap, extData);
                GroupChatMessage imMessage = new GroupChatMessage(imMessageContent, companyId, chatRoomEntity.getSubjectName(), Long.valueOf(chatRoomEntity.getSubjectId()), stanzaId, currentUser.getUserAtDomain(), contact.getImRoomName() + "@conference.chat.example",
                        currentUser.getTrueName(), now, now, IMMessageStatus.created, IMMessageDirect.send, avatarUrl, xiaohuiHao, null, extraMap);
                saveAndSendMsg(toUserMsg, SendType.REMOTE, contact.getImRoomName() + "@conference.chat.example", listener, stanzaId, ChatType.group, extendData, imMessage);
                // Returning here keeps the call record from also being sent one-to-one.
                return;
            }

        }
        // The one-to-one record goes to targetAtDomain with an empty string in the name position
        // and status created, leaving saveAndSendMsg to advance it.
        CoupleChatMessage imMessage = new CoupleChatMessage(imMessageContent, companyId, stanzaId, fromUsername, tousername, "", now, now, IMMessageStatus.created, IMMessageDirect.send, avatarUrl, xiaohuiHao, null);
        saveAndSendMsg(toUserMsg, SendType.REMOTE, tousername, listener, stanzaId, ChatType.user, extendData, imMessage);
    }

    public void saveAndSendMsg(String myJustShowMsg, SendType sendType, String toImName, AbstractIMMessageService.MessageResultListener messageResultListener, String stanzaId, ChatType chatType, String extendData, AbstractIMMessage imMessage) {
        // Fills the two arguments after sendType with null, the same positions withdrawMessage
        // leaves null in its base call.
        super.saveAndSendMsg(myJustShowMsg, sendType
                , null, null, toImName, messageResultListener
                , stanzaId, chatType, extendData, imMessage);
    }


    private void sendCallWithExtras(String m_bodyMsg, JSONObject jsonObject, BaseXMPPMessageListener listener) {
        String stanzaId = StanzaIdUtil.newStanzaId();
        Long now = SystemTimeService.getInstance().getAppccSystemTime();
        Map<String, Serializable> extraMap = new HashMap<>();
        extraMap.put("is_headline", 1);
        String extendData = BaseExtendDataParser.getMessageExtras(now, "new_calling", extraMap, jsonObject);
        // sendCoupleMessageWithListener declares throws Exception, so the call is handed to
        // XiaohuiException.tryCatch as a lambda.
        XiaohuiException.tryCatch(() -> sendCoupleMessageWithListener(stanzaId,m_bodyMsg,extendData,listener));
    }

    private void sendCoupleMessageWithListener(String stanzaId,String m_bodyMsg,String extendData,BaseXMPPMessageListener listener) throws Exception{
        LogUtils.i("SendMsg>>CoupleMessageService","send calling. stanzaId="+stanzaId+",bodyMsg="+m_bodyMsg+",extendData="+extendData+",targetAtDomain="+targetAtDomain);
        // Sends straight through the shared Smack client to targetAtDomain. The listener gets the
        // result, and nothing is written to local history.
        CommonMessageService.getInstance().getSmackClient().sendCoupleMessage(stanzaId, m_bodyMsg, extendData, targetAtDomain, listener);
    }

    /**
     * 发送消息已读或者发送消息未读
     */
    public void sendMsgReadOrNot(String bodyMsg, String xiaohuiMsg, JSONObject extData, AbstractNormalXMPPMessageListener listener) {
        // xiaohuiMsg becomes the type tag of the payload (msg_read or msg_unread from the helpers
        // below). The receipt is sent to this service's target address, not to the room or user
        // named in extData.
        final String toSend = bodyMsg;
        final String xiaohuiType = xiaohuiMsg;
        long now = SystemTimeService.getInstance().getAppccSystemTime();
        String stanzaId = StanzaIdUtil.newStanzaId();
        Map<String, Serializable> maps = new HashMap<>();
        maps.put("is_headline", 1);
        String extendData = BaseExtendDataParser.getMessageExtras(now, xiaohuiType, maps, extData);
        XiaohuiException.tryCatch(() -> sendCoupleMessageWithReadListener(stanzaId,toSend,extendData,listener));
    }

    private void sendCoupleMessageWithReadListener(String stanzaId,String toSend,String extendData,AbstractNormalXMPPMessageListener listener) throws Exception{
        CommonMessageService.getInstance().getSmackClient().sendCoupleMessage(stanzaId, toSend, extendData, targetAtDomain, listener);
    }

    /**
     * 发送消息已读
     */
    private void sendReadReceipt(JSONObject extData) {
        // A non-zero resultCode counts as failure. eventId is then read as a string resource id
        // and only logged, and the caller is not told.
        sendMsgReadOrNot("[消息已读]", "msg_read", extData, new AbstractNormalXMPPMessageListener() {
            @Override
            public void callback(int resultCode, String toastMsg, int eventId, Message message) {
                if (resultCode != 0) {
                    String msg = XiaohuiApp.getApp().getString(eventId);
                    Log.e(LOG_TAG, msg);
                }
            }
        });
    }

    /**
     * 发送消息未读
     */
    public void sendMsgUnRead(JSONObject extData) {
        sendMsgReadOrNot("[消息未读]", "msg_unread", extData, new AbstractNormalXMPPMessageListener() {
            @Override
            public void callback(int resultCode, String toastMsg, int eventId, Message message) {
                if (resultCode != 0) {
                    String msg = XiaohuiApp.getApp().getString(eventId);
                    Log.e(LOG_TAG, msg);
                }
            }
        });
    }

    /**
     * 发送全部会话已读
     */
    public void sendMsgReadAll() {
        // The read_conversations marker is sent as an ordinary read receipt to the target address.
        JSONObject extData = JSONConstructor.builder().put("read_conversations", true).build();
        sendReadReceipt(extData);
    }

    public void sendMsgReadGroupOrNot(String imRoomName, boolean isGroupRead) {
        // The room address is split into a bare name and a domain, with the conference suffix
        // passed as the second argument to getXmppDomain. The pair goes into extData as room_name
        // and muc_name.
        String roomName = StringUtils.getTargetName(imRoomName);
        String domain = StringUtils.getXmppDomain(imRoomName, "conference.chat.example");
        JSONObject extData = JSONConstructor.builder().put("room_name", roomName).put("muc_name", domain).build();
        // True sends a msg_read receipt, false a msg_unread one, each with the fixed body text of
        // its helper.
        if (isGroupRead)
            sendReadReceipt(extData);
        else
            sendMsgUnRead(extData);

    }

    public void sendMsgReadCoupleOrNot(String imUserName, boolean isCoupleRead) {
        String name = StringUtils.getTargetName(imUserName);
        // Same split as the group case, but the chat domain suffix is passed, and the keys are
        // im_user_name and domain.
        String domain = StringUtils.getXmppDomain(imUserName, "chat.example");

        JSONObject extData = JSONConstructor.builder().put("im_user_name", name).put("domain", domain).build();
        if (isCoupleRead)
            sendReadReceipt(extData);
        else
            sendMsgUnRead(extData);
    }

}

/*
 * Routes incoming XMPP headline messages to handlers, choosing by the type tag in an "xh-data"
 * extension: room commands, incoming calls, mail refresh, blacklist changes, read receipts and
 * server receipts. getInstance returns one shared object, and getHeadLineProcessor wraps it as a
 * StanzaListener bound to one account and connection that passes only Message stanzas on to
 * processHeadline. Room notices become group chat messages through GroupChatMsgReceiver, with a
 * creation time taken from the payload or from SystemTimeService. Other cases post EventBus events
 * or hand off to the call, contact and room-join services. Once dispatch returns without throwing,
 * processHeadline acks the stanza id.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.logger.Logger;

import io.reactivex.annotations.NonNull;

import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.event.UpdateUserTopListEvent;
import zenmeto.cn.xiaohui.calling.AudioVideoCallHandler;
import zenmeto.cn.xiaohui.im.ConversationService;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.MemberSetToBlackListRefreshEvent;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.moretoone.RoomModeEvent;
import zenmeto.cn.xiaohui.im.smack.ack.AckMessageService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiException;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.json.JSONObject;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;

public class HeadLineProcessor {
    private static final String LOG_TAG = "SmackClient";
    /**
     * Eagerly created singleton, so every listener returned by getHeadLineProcessor shares the
     * same main-thread handler and its pending mail reload.
     */
    private static final HeadLineProcessor INSTANCE = new HeadLineProcessor();
    /**
     * Serves two purposes: the debounce window for new_mail and the delay before a dismiss_room
     * notice runs on the IO pool.
     */
    private static final int DELAY_MS = 200;

    public static HeadLineProcessor getInstance() {
        return INSTANCE;
    }

    private static final int MSG_LOAD_EMAIL = 1;
    /**
     * Runs on the main looper, so loadEmailInfoFromNet is always called on the UI thread, whatever
     * thread delivered the stanza.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_LOAD_EMAIL) {
                ConversationService.getInstance().loadEmailInfoFromNet();
            }
        }
    };

    /**
     * Each call returns a new listener that captures the given account and connection; the
     * handlers need both to build JIDs and to join rooms on that connection.
     */
    public StanzaListener getHeadLineProcessor(XMPPAccount xmppAccount, XMPPConnection xmppConnection) {
        return packet -> dispatchStanza(xmppAccount, xmppConnection, packet);
    }


    /**
     * Catches and logs any exception from processHeadline so the listener does not rethrow it; in
     * that case the ack at the end of processHeadline is skipped. Stanzas that are not messages
     * are only logged.
     */
    private void dispatchStanza(XMPPAccount xmppAccount, XMPPConnection xmppConnection, Stanza packet) throws SmackException.NotConnectedException, InterruptedException, SmackException.NotLoggedInException {
        if (packet instanceof org.jivesoftware.smack.packet.Message) {
            try {
                processHeadline(xmppAccount, xmppConnection, (org.jivesoftware.smack.packet.Message) packet);
            } catch (Exception e) {
                LogUtils.e(LOG_TAG, e);
            }
        } else {
            Logger.t(LOG_TAG).w("packet is not Message:" + packet.toXML(null));
        }
    }

    public void processHeadline(XMPPAccount xmppAccount, XMPPConnection xmppConnection, org.jivesoftware.smack.packet.Message message) {
        final String format = String.format("xmppAccount=%s,stanzaId=%s,message=%s",
                xmppAccount.getUserName(), message.getStanzaId(), message.toXML(null));
        Logger.t(LOG_TAG).d(format);

        // The extension is looked up by element name and namespace; only a DataExtension instance
        // carries the payload, so any other type falls through to the warning.
        ExtensionElement packetExtension = message.getExtension("xh-data", "jabber:client");
        if (packetExtension instanceof DataExtension) {
            String data = ((DataExtension) packetExtension).getData();
            // An empty payload is ignored without a warning, but the stanza is still acked below.
            if (!TextUtils.isEmpty(data)) {
                ExtendData extendData = new ExtendData(data);
                String type = extendData.getType();
                String dataType = extendData.getDataType();
                // Each branch matches when either type or dataType equals the tag, and the first
                // match wins; for example, type "tip" with dataType "calling" is treated as a room
                // command.
                if ("tip".equals(type) || "tip".equals(dataType)) {
                    handleRoomCommand(xmppAccount, xmppConnection, message, data, extendData);
                } else if ("calling".equals(type) || "calling".equals(extendData.getDataType())) {
                    handleCallingMessage(xmppAccount, message, extendData, "calling");
                } else if ("new_calling".equals(type) || "new_calling".equals(dataType)) {
                    // Both call tags go to the same handler; the tag string is passed on so the
                    // call handler can tell the two formats apart.
                    handleCallingMessage(xmppAccount, message, extendData, "new_calling");
                } else if ("new_mail".equals(type) || "new_mail".equals(dataType)) {
                    // Debounce: removing any pending reload before scheduling a new one makes a
                    // burst collapse into one load. For example, new_mail at 0, 50 and 100 ms
                    // gives a single reload near 300 ms.
                    handler.removeMessages(MSG_LOAD_EMAIL);
                    handler.sendEmptyMessageDelayed(MSG_LOAD_EMAIL, DELAY_MS);
                } else if ("black_change".equals(type) || "black_change".equals(dataType)) {
                    EventBus.getDefault().post(new MemberSetToBlackListRefreshEvent());
                } else if ("dialogue_read_ack".equals(type) || "dialogue_read_ack".equals(dataType)) {
                    MessageReadStatusProcessor.getInstance().processMsgRead(xmppAccount, message, data, extendData);
                } else if ("server_receipt".equals(type) || "server_receipt".equals(dataType)) {
                    // Forwards the payload's message_id to SmackClient as a server-side delivery
                    // confirmation.
                    XiaohuiException.tryCatch(() -> sendServerReceipt(extendData));
                }
            }
        } else {
            Logger.t(LOG_TAG).w("headline packet without xh-data:" + message.toXML(null));
        }

        // Reached for unknown types, empty payloads and stanzas without the extension too, so
        // every message that gets here without an exception is acked.
        AckMessageService.getInstance().sendAck(message.getStanzaId());
    }

    /**
     * Does nothing when no SmackClient is available or the payload has no data object; if
     * message_id is absent, optString passes an empty string.
     */
    private static void sendServerReceipt(ExtendData extendData) throws Exception {
        SmackClient smackClient = CommonMessageService.getInstance().getSmackClient();
        if (smackClient != null) {
            if (extendData.getData() != null) {
                smackClient.receiptMessageAckFromServer(extendData.getData().optString("message_id"));
            }
        }
    }


    /**
     * The caller object from getAcrossDomainCaller is read only in the cross-domain branches; the
     * local audio and video branches pass the whole ExtendData on instead.
     */
    private void handleCallingMessage(XMPPAccount xmppAccount, org.jivesoftware.smack.packet.Message message, ExtendData extendData, String messageType) {
        JSONObject data = extendData.getData();
        String type = data.optString("type");
        String chatId = data.optString("chat_id");
        JSONObject caller = extendData.getAcrossDomainCaller();
        String roomId = data.optString("room_id");
        long createTime = extendData.getCreateTime();
        //判断被叫方不是主叫方.
        if (!Objects.equals(xmppAccount.getUserName(), chatId)) {
            // optString yields "" rather than null for a missing type, so the string switch cannot
            // fail on null; unknown call types are ignored.
            switch (type) {
                case "audio_call":
                    AudioVideoCallHandler.getInstance().receiveCalling(type, extendData, xmppAccount, message, messageType);
                    break;
                case "video_call":
                    AudioVideoCallHandler.getInstance().receiveCalling(type, extendData, xmppAccount, message, messageType);
                    break;
                case "cross_audio_call":
                    // Missing caller fields default to -1 and ""; the boolean argument is true for
                    // the audio variant and false for video, and the payload's creation time is
                    // passed through.
                    long chatServerId = caller.optLong("chatserver_id", -1);
                    String fromClientId = caller.optString("from", "");
                    String toClientId = caller.optString("to", "");
                    AudioVideoCallHandler.getInstance().receiveAcrossDomainCalling(chatServerId, toClientId, fromClientId, roomId, true, createTime, messageType);
                    break;
                case "cross_video_call":
                    long chatServerId2 = caller.optLong("chatserver_id", -1);
                    String fromClientId2 = caller.optString("from", "");
                    String toClientId2 = caller.optString("to", "");
                    AudioVideoCallHandler.getInstance().receiveAcrossDomainCalling(chatServerId2, toClientId2, fromClientId2, roomId, false, createTime, messageType);
                    break;
            }
        }
    }

    /**
     * Sub-dispatch on the "type" field of the payload's data object; types not listed here are
     * ignored.
     */
    private void handleRoomCommand(XMPPAccount xmppAccount, XMPPConnection xmppConnection, org.jivesoftware.smack.packet.Message message, String data, ExtendData extendData) {
        JSONObject keyData = extendData.getData();
        final String type = keyData.optString("type");

        Log.d("debugtag", type + "....." + keyData.toString());
        if ("join_room".equals(type)) {
            //加入多人聊天
            joinRoom(xmppAccount, keyData, xmppConnection);
        } else if ("change_owner".equals(type)) {
            handleOwnerChange(message, data, keyData, xmppAccount);
        } else if ("dismiss_room".equals(type)) {
            // When the stanza has no body text, a localized default from resources is used.
            String body = StringUtils.isNotBlank(message.getBody()) ? message.getBody() : getStringById(R.string.user_im_group_dismissed);
            // Unlike the kick notice, a dismissal is posted on the IO pool after DELAY_MS rather
            // than on the calling thread.
            ThreadPoolUtils.executeOnIo(() -> handleDismissRoom(message, data, keyData, body, xmppAccount), DELAY_MS);
        } else if ("kick_room".equals(type)) {
            String body = StringUtils.isNotBlank(message.getBody()) ? message.getBody() : getStringById(R.string.user_im_group_kicked);
            postRoomMemberNotice(message, data, keyData, body, xmppAccount);
        } else if ("enable_room".equals(type)) {
            // No local room lookup here, so the notice is posted even for a room that is not
            // stored, with a null subject id.
            postRoomNotice(message, data, keyData, message.getBody(), xmppAccount);
        } else if ("room_avatar".equals(type)) {
            postRoomAvatarNotice(message, data, keyData, message.getBody(), xmppAccount);
        } else if ("remove_friends".equals(type)) {
            handleRemoveFriends(xmppAccount, keyData);
        } else if ("group_rename".equals(type)) {
            handleGroupRename(message, data, keyData, xmppAccount);
        } else if ("room_grant".equals(type)) {
            postRoomMemberNotice(message, data, keyData, message.getBody(), xmppAccount);
        } else if ("quit_member".equals(type)) {
            postRoomMemberNotice(message, data, keyData, message.getBody(), xmppAccount);
        } else if ("room_withdraw".equals(type)) {
            postRoomMemberNotice(message, data, keyData, message.getBody(), xmppAccount);
        } else if ("room_mode".equals(type)) {
            postRoomModeEvent(message, data, keyData, xmppAccount);
        } else if ("user_chat_top".equals(type)){
            EventBus.getDefault().post(new UpdateUserTopListEvent());
        }
    }

    /**
     * Dismissal posts the same member notice as a kick, so it is dropped when the room is not
     * stored locally.
     */
    private void handleDismissRoom(org.jivesoftware.smack.packet.Message message, String data, JSONObject keyData, String body, XMPPAccount xmppAccount) {
        postRoomMemberNotice(message, data, keyData, body, xmppAccount);
    }

    private void postRoomModeEvent(org.jivesoftware.smack.packet.Message message, String data, JSONObject o, XMPPAccount xmppAccount) {
        String roomName = o.optString("room_name");
        String mucName = o.optString("muc_name");
        String room_name_key = roomName + "@" + mucName;
        boolean mode = o.optBoolean("mode");
        RoomModeEvent roomModeEvent = new RoomModeEvent(room_name_key, mode);
        EventBus.getDefault().post(roomModeEvent);
    }

    /**
     * Reads the stored room before requesting a refresh, so the posted message uses the local
     * subject id; the refresh callback runs independently of the post below.
     */
    private void handleOwnerChange(org.jivesoftware.smack.packet.Message message, String data, JSONObject o, XMPPAccount xmppAccount) {
        String roomName = o.optString("room_name");
        String mucName = o.optString("muc_name");
        String room_name_key = roomName + "@" + mucName;
        ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(xmppAccount.getUserName() + "@" + xmppAccount.getDomain(), room_name_key);
        GroupChatService.getInstance().getChatRoomByRoomAtDomain(room_name_key, result -> {
            onChatRoomFetched(room_name_key, result);
        }, true, (errorCode, error) -> ignoreIdAndText(errorCode, error));
        String chatId = o.optString("chat_id");
        String fromJid = xmppAccount.getUserName() + "@" + xmppAccount.getDomain();
        // chat_id is compared with the full "user@domain" of this account to flag messages this
        // user caused.
        boolean isSelfChat = fromJid.equals(chatId);
        long appccSystemTime = SystemTimeService.getInstance().getAppccSystemTime();
        Date timestamp = new Date(appccSystemTime);
        // The raw payload and the current SystemTimeService time are both passed, so
        // GroupChatMsgReceiver can derive the creation time from either.
        Date createTime = GroupChatMsgReceiver.getCreateTime(data, timestamp);
        GroupChatMsgReceiver.getInstance().postMessage(xmppAccount.getUserName(), xmppAccount.getDomain(), room_name_key, "", message.getBody(), data,
                createTime, message.getStanzaId(), null, fromJid,
                chatId, String.valueOf(xmppAccount.getCompanyId()), null, chatRoomEntity == null ? null : chatRoomEntity.getSubjectId(), IMMessageStatus.receive_success, isSelfChat, null, message);
    }

    /**
     * The fetched room data is not read; the callback only posts a RoomModeEvent with mode false
     * for the room key.
     */
    private static void onChatRoomFetched(String room_name_key, HashMap result) {
        RoomModeEvent roomModeEvent = new RoomModeEvent(room_name_key, false);
        EventBus.getDefault().post(roomModeEvent);
    }

    private void handleGroupRename(org.jivesoftware.smack.packet.Message message, String messageType, JSONObject jsonObject, XMPPAccount xmppAccount) {
        String groupId = jsonObject.optString("group_id");
        String room_name_key = groupId + "@" + "conference.chat.example";
        ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(xmppAccount.getUserName() + "@" + xmppAccount.getDomain(), room_name_key);
        // A rename for a room with no local entity is dropped: nothing is saved and no message is
        // posted.
        if (chatRoomEntity == null) {
            return;
        }
        String groupName = jsonObject.optString("group_name");
        chatRoomEntity.setNaturalName(groupName);
        // The new name is stored before the notice is posted, so views refreshed by the notice see
        // it.
        IMChatDataDao.getInstance().saveChatRoomEntity(chatRoomEntity);

        String chatId = jsonObject.optString("chat_id");
        jsonObject.optString("subject");
        long appccSystemTime = SystemTimeService.getInstance().getAppccSystemTime();
        Date timestamp = new Date(appccSystemTime);
        Date createTime = GroupChatMsgReceiver.getCreateTime(messageType, timestamp);
        String fromJid = xmppAccount.getUserName() + "@" + xmppAccount.getDomain();
        boolean isSelfChat = fromJid.equals(chatId);
        GroupChatMsgReceiver.getInstance().postMessage(xmppAccount.getUserName(), xmppAccount.getDomain(), room_name_key, "", message.getBody(), messageType,
                createTime, message.getStanzaId(), null, fromJid,
                chatId, String.valueOf(xmppAccount.getCompanyId()), null, chatRoomEntity.getSubjectId(), IMMessageStatus.receive_success, isSelfChat, null, message);
    }


    private void handleRemoveFriends(XMPPAccount xmppAccount, JSONObject o) {
        String userName = o.optString("user_name");
        String jid2 = userName + "@chat.example";
        IMContactsService.getInstance().markRemoved(jid2);
        //发出广播.
        Intent intent = new Intent();
        intent.putExtra("userAtDomain", jid2);
        // Broadcast with the chat screen's state-change action so an open conversation with this
        // contact can react.
        intent.setAction(CoupleChatActivity.stateChangeAction);
        XiaohuiApp.getApp().sendBroadcast(intent);
        // When the removed name is this account's own user name, a token check is started.
        if (userName.equals(xmppAccount.getUserName())) {
            LogUtils.i(LOG_TAG, "receiver remove_friends and try to check token:" + userName);
            SmackClient.tryCheckToken();
        }
    }

    private void postRoomNotice(org.jivesoftware.smack.packet.Message message, String data, JSONObject o, String body, XMPPAccount xmppAccount) {
        String roomName = o.optString("room_name");
        String mucName = o.optString("muc_name");
        String room_name_key = roomName + "@" + mucName;
        //room名
        String name = o.optString("group_name");
        long appccSystemTime = SystemTimeService.getInstance().getAppccSystemTime();
        Date timestamp = new Date(appccSystemTime);
        Date createTime = GroupChatMsgReceiver.getCreateTime(data, timestamp);
        String fromJid = xmppAccount.getUserName() + "@" + xmppAccount.getDomain();
        //房间号
        String roomJid = message.getFrom().toString();
        GroupChatMsgReceiver.getInstance().postMessage(xmppAccount.getUserName(), xmppAccount.getDomain(), room_name_key, "", body, data,
                createTime, message.getStanzaId(), null, fromJid, roomJid,
                String.valueOf(xmppAccount.getCompanyId()), null, null, IMMessageStatus.receive_success, false, null, message);
    }

    private void postRoomAvatarNotice(org.jivesoftware.smack.packet.Message message, String data, JSONObject o, String body, XMPPAccount xmppAccount) {
        String roomName = o.optString("room_name");
        String mucName = o.optString("muc_name");
        String room_name_key = roomName + "@" + mucName;
        //room名
        String name = o.optString("group_name");
        long appccSystemTime = SystemTimeService.getInstance().getAppccSystemTime();
        Date timestamp = new Date(appccSystemTime);
        Date createTime = GroupChatMsgReceiver.getCreateTime(data, timestamp);
        String fromJid = xmppAccount.getUserName() + "@" + xmppAccount.getDomain();
        //房间号
        String roomJid = message.getFrom().toString();
        GroupChatMsgReceiver.getInstance().postMessage(xmppAccount.getUserName(), xmppAccount.getDomain(), room_name_key, "", body, data,
                createTime, message.getStanzaId(), null, fromJid, roomJid,
                String.valueOf(xmppAccount.getCompanyId()), null, null, IMMessageStatus.receive_success, false, null, message);
    }

    /**
     * Posts only when the room is stored locally for this account, so notices for unknown rooms
     * are dropped; the subject id comes from that entity.
     */
    private void postRoomMemberNotice(org.jivesoftware.smack.packet.Message message, String data, JSONObject o, String body, XMPPAccount xmppAccount) {
        String roomName = o.optString("room_name");
        String mucName = o.optString("muc_name");
        String room_name_key = roomName + "@" + mucName;
        //room名
        String name = o.optString("group_name");
        long appccSystemTime = SystemTimeService.getInstance().getAppccSystemTime();
        Date timestamp = new Date(appccSystemTime);
        Date createTime = GroupChatMsgReceiver.getCreateTime(data, timestamp);
        String fromJid = xmppAccount.getUserName() + "@" + xmppAccount.getDomain();
        ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(fromJid, room_name_key);
        if (chatRoomEntity != null) {
            //房间号
            String roomJid = message.getFrom().toString();
            GroupChatMsgReceiver.getInstance().postMessage(xmppAccount.getUserName(), xmppAccount.getDomain(), room_name_key, "", body, data,
                    createTime, message.getStanzaId(), null, fromJid, roomJid,
                    String.valueOf(xmppAccount.getCompanyId()), null, chatRoomEntity.getSubjectId(), IMMessageStatus.receive_success, false, null, message);
        }
    }

    private void joinRoom(XMPPAccount xmppAccount, JSONObject keyData, XMPPConnection xmppConnection) {
        String roomJid;
        String userName = xmppAccount.getUserName();
        final String roomName = keyData.optString("room_name");
        String mucName = keyData.optString("muc_name");
        String format = String.format("%s@%s", roomName, mucName);
        roomJid = format;
        // optLong gives 0 when next_join_at is absent; the value is passed to JoinRoomProcessor
        // with the room.
        final long nextJoinTime = keyData.optLong("next_join_at");
        try {
            // JidCreate throws for a malformed room string, for example empty room_name and
            // muc_name giving "@"; the catch below logs it and no join is attempted.
            EntityBareJid entityBareJid = JidCreate.entityBareFrom(roomJid);
            MultiUserChat multiUserChat = MultiUserChatManager.getInstanceFor(xmppConnection).getMultiUserChat(entityBareJid);
            Logger.t(LOG_TAG).i("begin to join room " + roomJid + " from " + nextJoinTime);
            JoinRoomProcessor.joinRoomToFetch(userName, multiUserChat, nextJoinTime, roomJid);
        } catch (Exception e) {
            // Exceptions can carry a null message, so a fixed text is logged in its place.
            String msg = e.getMessage() != null ? e.getMessage() : "exception null";
            Logger.t(LOG_TAG).e(e, msg);
        }
    }

    /**
     * Resolves text through the application object, so it works from any thread without an
     * Activity.
     */
    private String getStringById(int stringId) {
        return XiaohuiApp.getApp().getString(stringId);
    }

    /**
     * Error callback for the room refresh in handleOwnerChange; it takes the code and text and
     * discards both.
     */
    private static void ignoreIdAndText(int errorCode, String error) {
    }


}

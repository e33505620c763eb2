/*
 * Receives group-chat XMPP stanzas for one account, turns them into stored chat history, and
 * announces them to the rest of the app. doCheckBeforeReceive screens each stanza (groupchat type,
 * a body, the xh-data extension, duplicates). doReceivedMessage parses xh-data, sends headlines
 * and most call signals elsewhere, and works out the sender address and display name. It then
 * hands off to postMessage, which builds and saves a ChatHistory, applies group-state side
 * effects, posts the message on EventBus and dispatches it. deliverMessage posts the wrapper once
 * the room is known locally, and groupMessageFeedback separately reports stanzas the account sent
 * to itself.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.orhanobut.logger.Logger;

import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import zenmeto.cn.xiaohui.calling.AudioVideoCallHandler;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMComplexChatletSticker;
import zenmeto.cn.xiaohui.im.IMMessageWrapper;
import zenmeto.cn.xiaohui.im.IMRemarkService;
import zenmeto.cn.xiaohui.im.anonymity.AnonymityService;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.smack.ack.AckMessageService;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.im.utils.NewGroupMemberInvitedHandler;
import zenmeto.cn.xiaohui.mvvm.Utils.AndroidUtils;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.RecvMsgEventBean;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.Jid;

/**
 * 处理群聊消息的接收、保存和分发。
 */
public class GroupChatMsgReceiver extends AbstractMessageReceiver {
    private static String logTag = "SmackClient";

    /**
     * One eager instance is shared by every caller through getInstance; both fields declared in
     * this class are static.
     */
    private static GroupChatMsgReceiver sharedInstance = new GroupChatMsgReceiver();

    public static GroupChatMsgReceiver getInstance() {
        return sharedInstance;
    }

    /**
     * Entry point for a stanza already accepted for group handling. It ends in one of four ways:
     * dropped, passed to HeadLineProcessor, filtered through postChatletTip, or stored and
     * announced through postMessage.
     */
    @Override
    public void doReceivedMessage(XMPPAccount xmppAccount, Message xmppMessage, XMPPConnection connection) {
        String reltmsg = "xmppAccount=" + xmppAccount.getUserName() + ",stanzaId=" + xmppMessage.getStanzaId() + ",message=" + xmppMessage.toXML(null);
        Logger.t(logTag).d(reltmsg);
        LogUtils.i(logTag, "GroupChatMsgReceiver doReceivedMessage:" + reltmsg);
        // A stanza with no sender or no local part is dropped before anything is logged as
        // received or stored.
        Jid jid = xmppMessage.getFrom();
        if (jid == null || TextUtils.isEmpty(jid.toString()) || jid.getLocalpartOrNull() == null) {
            return;
        }
        String roomAtDomainTemp = jid.getLocalpartOrNull() + "@" + jid.getDomain().toString();
        String currentName = xmppAccount.getUserName();
        String domain = xmppAccount.getDomain();
        String currentAtDomain = currentName + "@" + domain;
        String message = xmppMessage.getBody();
        ExtensionElement extensionElement = xmppMessage.getExtension("xh-data", "jabber:client");
        String extendDataStr = getExtendData(extensionElement);
        // The app clock time is computed here and given to getCreateTime together with the raw
        // xh-data string to produce the time saved on the history row.
        Date singleTime = new Date(SystemTimeService.getInstance().getAppccSystemTime());
        Date cloudCreateTime = getCreateTime(extendDataStr, singleTime);
        String companyIdStr = String.valueOf(xmppAccount.getCompanyId());
        // Only the xh-data DataExtension path stores anything. Stanzas without it reach the error
        // log at the end and are discarded.
        if (extensionElement instanceof DataExtension) {
            DataExtension dataExtension = (DataExtension) extensionElement;
            String fromUserName = dataExtension.getFromUserName();
            ExtendData extendData = new ExtendData(extendDataStr);
            JSONObject data = extendData.getData();
            // A headline is consumed here unless its type or data type is calling or new_calling.
            // Call signals that are not diverted fall through and are stored like a normal
            // message.
            if (extendData.isHeadline()) {
                if ("calling".equals(extendData.getType()) || "calling".equals(extendData.getDataType())
                        || "new_calling".equals(extendData.getType()) || "new_calling".equals(extendData.getDataType())) {
                    LogUtils.i("TimeAnalyze", "Receiver calling ");
                    IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
                    String userAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
                    ChatRoomEntity chatRoomEntity = imChatDataDao.getChatRoomEntity(userAtDomain, roomAtDomainTemp);
                    //房间类型为5时不处理通话消息
                    if (chatRoomEntity != null && chatRoomEntity.getRoomType() == 5) return;
                    JSONObject callingJsonObject = extendData.getData();
                    String type = callingJsonObject.optString("type");
                    String chatId = callingJsonObject.optString("chat_id");
                    boolean isCrossCancel = "cross_cancel_call".equals(type);
                    // When chat_id equals the current account name, no call handler runs and the
                    // stanza is stored with its original body.
                    if (!Objects.equals(xmppAccount.getUserName(), chatId)) {
                        String roomId = callingJsonObject.optString("room_id");
                        if ("cancel_call".equals(type) || isCrossCancel) {
                            // talk_time is in seconds and is converted to milliseconds. For
                            // example, talk_time 65 gives 65000 ms for TimeFormatUtil. The stored
                            // text then becomes a call-duration line, using audio wording only for
                            // call_type "audio_call" and video wording for any other non-blank
                            // value.
                            long timeLength = callingJsonObject.optLong("talk_time") * 1000L;
                            String call_type = callingJsonObject.optString("call_type");
                            if (StringUtils.isNotBlank(call_type) && timeLength > 0L) {
                                boolean isAudioCall = Objects.equals(call_type, "audio_call");
                                message = (isAudioCall ? "语音" : "视频") + "通话时长 " + TimeFormatUtil.getTimeStr(timeLength);
                                AudioVideoCallHandler.getInstance().yourFriendHadCanceledCalling(callingJsonObject, xmppAccount, chatId, isCrossCancel);
                            } else if (StringUtils.isNotBlank(call_type)) {
                                boolean isAudioCall = Objects.equals(call_type, "audio_call");
                                message = ("对方已取消" + (isAudioCall ? "语音" : "视频") + "通话邀请");
                                AudioVideoCallHandler.getInstance().yourFriendHadCanceledCalling(callingJsonObject, xmppAccount, chatId, isCrossCancel);
                            } else {
                                AudioVideoCallHandler.getInstance().yourFriendHadCanceledCalling(callingJsonObject, xmppAccount, chatId, isCrossCancel);
                                message = "语视频通话结束";
                            }
                        } else if ("reject_call".equals(type) || "cross_reject_call".equals(type)) {
                            // Reject and busy signals notify the call handler and keep the
                            // stanza's own body as the stored text.
                            AudioVideoCallHandler.getInstance().yourFriendHadRejectedCalling(callingJsonObject, chatId);
                        } else if ("busy_call".equals(type)) {
                            AudioVideoCallHandler.getInstance().busyCalling(callingJsonObject, chatId);
                        } else {
                            // Any other call subtype is passed to headline processing and never
                            // stored here.
                            HeadLineProcessor.getInstance().processHeadline(xmppAccount, connection, xmppMessage);
                            return;
                        }
                    }
                } else {
                    HeadLineProcessor.getInstance().processHeadline(xmppAccount, connection, xmppMessage);
                    return;
                }
            }
            // The sender address is the xh-data user name joined to the account's domain. isSelf
            // compares it to the current user by prefix; with no user name, the room address
            // stands in as sender and isSelf stays false.
            String fromRealUserAtDomain;
            String forward = data.optString("forward");
            boolean isSelf = false;
            if (!TextUtils.isEmpty(fromUserName)) {
                fromRealUserAtDomain = fromUserName + "@" + domain;
                isSelf = fromRealUserAtDomain.startsWith(currentAtDomain);
            } else {
                LogUtils.w(logTag, "这条群聊消息有问题，居然没有chat_id：" + dataExtension.toXML(null));
                fromRealUserAtDomain = roomAtDomainTemp;
            }
            String avatar = dataExtension.getAvatar();
            String xhId = dataExtension.getXhId();
            Long timestamp = dataExtension.getSubjectId();
            String multiChat = dataExtension.isMultiChat();
            String dataExtensionData = dataExtension.getData();
            String nick = dataExtension.getNickName();
            // Display-name priority: the local remark for the sender comes first. Next is a
            // non-blank isNickName inside xh-data's data JSON, then the extension's nick. Last,
            // for others only, the contact's nickname. Malformed data JSON just prints the stack
            // trace and keeps the extension nick.
            IMRemarkService imRemarkService = IMRemarkService.Companion.getInstance();
            String remarkName = imRemarkService.getTargetUserDomainName(fromRealUserAtDomain);
            if (TextUtils.isEmpty(remarkName)) {
                if (StringUtils.isNotBlank(dataExtensionData)) {
                    try {
                        JSONObject jsonObject = new JSONObject(dataExtensionData);
                        String nickName = jsonObject.optString("isNickName");
                        if (StringUtils.isNotBlank(nickName)) {
                            nick = nickName;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                nick = remarkName;
            }
            // The contact lookup is skipped for the user's own messages, so they may be stored
            // with an empty nick.
            if (TextUtils.isEmpty(nick) && !isSelf && StringUtils.isNotBlank(fromRealUserAtDomain)) {
                IMContactsService imContactsService = IMContactsService.getInstance();
                ContactImInfo imInfo = imContactsService.getContactInfo(currentAtDomain, fromRealUserAtDomain);
                if (imInfo != null) {
                    nick = imInfo.getNickName();
                }
            }
            String chartletTipType = data.optString("type");
            // chatlet-tip payloads go through the extra forward/tip filter in postChatletTip
            // instead of being stored unconditionally.
            if ("chatlet-tip".equals(chartletTipType)) {
                postChatletTip(xmppMessage, roomAtDomainTemp, currentName, domain, currentAtDomain, message, extendDataStr, cloudCreateTime, avatar, fromRealUserAtDomain, companyIdStr, xhId, timestamp, fromUserName, extendData, forward, isSelf, nick, multiChat);
            } else {
                // Messages from the current user are saved as sent successfully, all others as
                // received successfully.
                IMMessageStatus status = isSelf ? IMMessageStatus.send_success : IMMessageStatus.receive_success;
                String dataType = extendData.getDataType();
                // For Chatlet payloads only the display types voice, message, sticker and tip are
                // stored. ajax, popup and hidden are silently skipped, unknown types are only
                // logged, and a missing display object stores nothing.
                if ("Chatlet".equals(dataType)) {
                    JSONObject display = data.optJSONObject("display");
                    String type;
                    if (display != null) {
                        type = display.optString("type");
                        switch (type) {
                            case "voice":
                            case "message":
                            case "sticker":
                            case "tip":
                                LogUtils.v(logTag, "fromRealUserAtDomain:" + fromRealUserAtDomain + " TO:" + (isSelf ? roomAtDomainTemp : currentAtDomain));
                                postMessage(currentName, domain, roomAtDomainTemp, nick, message, extendDataStr, cloudCreateTime, xmppMessage.getStanzaId(), avatar, roomAtDomainTemp, fromRealUserAtDomain, companyIdStr, xhId, timestamp, status, isSelf, multiChat, xmppMessage);
                                break;
                            case "ajax":
                            case "popup":
                            case "hidden":
                                break;
                            default :
                                LogUtils.v(logTag, "chatlet type" + xmppMessage.toXML(null));
                        }
                    }
                } else {
                    // Every data type other than Chatlet is stored directly with the body text,
                    // which the calling branch above may have replaced.
                    LogUtils.i(logTag, "GroupChatMsgReceiver doReceivedMessage and the message is normal message");
                    postMessage(currentName, domain, roomAtDomainTemp, nick, message, extendDataStr, cloudCreateTime, xmppMessage.getStanzaId(), avatar, roomAtDomainTemp, fromRealUserAtDomain, companyIdStr, xhId, timestamp, status, isSelf, multiChat, xmppMessage);
                }
            }
        } else {
            Log.e(logTag, "message without extension and we don‘t support that:" + xmppMessage.toXML(null));
        }
    }

    /**
     * Stores a chatlet tip only when one of three things holds. Either forward is empty and data
     * carries a non-blank "tip", or forward is "broadcast", or forward is "error" or "reject" and
     * the current user is the sender. For example, forward "reject" from alice seen by bob is
     * dropped.
     */
    private void postChatletTip(Message xmppMessage, String roomAtDomainTemp, String currentName, String domain, String currentAtDomain, String message, String extendDataStr, Date cloudCreateTime, String avatar, String fromRealUserAtDomain, String companyIdStr, String xhId, Long timestamp, String fromUserName, ExtendData extendData, String forward, boolean isSelf, String nick, String multiChat) {
        IMMessageStatus status;
        status = isSelf ? IMMessageStatus.send_success : IMMessageStatus.receive_success;
        boolean dataAvailable = (TextUtils.isEmpty(forward) && StringUtils.isNotBlank(extendData.getData().optString("tip")))
                || "broadcast".equals(forward)
                || (("error".equals(forward) || "reject".equals(forward)) && currentName.equals(fromUserName));
        if (dataAvailable) {
            postMessage(currentName, domain, roomAtDomainTemp, nick, message, extendDataStr, cloudCreateTime, xmppMessage.getStanzaId(), avatar, roomAtDomainTemp, fromRealUserAtDomain, companyIdStr, xhId, timestamp, status, isSelf, multiChat, xmppMessage);
        }
    }

    /**
     * 判别这个消息为群聊消息并作出措施
     */
    @Override
    public boolean doCheckBeforeReceive(XMPPAccount xmppAccount, Message message) {
        // Returns true only for groupchat stanzas, so any other type gets false. A groupchat with
        // no body is dropped. With xh-data, a named sender is accepted unless already received.
        // Without a sender, only tip or withdraw payloads pass. Stanzas without xh-data are
        // accepted here, although doReceivedMessage stores nothing for them.
        boolean correctForm = false;
        LogUtils.v(logTag, "check GROUP MESSAGE:" + message.toXML(null));
        Message.Type messageType = message.getType();
        if (Message.Type.groupchat.equals(messageType)) {
            if (message.getBodies().size() == 0) {
                Log.w(logTag, "message without body and ignore it :" + message.toXML(null));
                //消息直接丢弃掉就行了
                return false;
            }
            ExtensionElement extensionElement = message.getExtension("xh-data", "jabber:client");
            if (extensionElement instanceof DataExtension) {//xh-data
                DataExtension dataExtension = (DataExtension) extensionElement;
                String fromUserName = dataExtension.getFromUserName();
                String extendData = dataExtension.getData();
                boolean isTipMessage = false;
                boolean isWithDraw = false;
                if (!TextUtils.isEmpty(extendData)) {
                    ExtendData extendDataObject = new ExtendData(extendData);
                    isTipMessage = "tip".equals(extendDataObject.getType()) || "tip".equals(extendDataObject.getDataType());
                    isWithDraw = "withdraw".equals(extendDataObject.getType()) || "withdraw".equals(extendDataObject.getDataType());
                }
                if (!TextUtils.isEmpty(fromUserName)) {
                    correctForm = true;
                    // The duplicate check applies only when a sender name is present; sender-less
                    // tip and withdraw stanzas are never checked for duplicates.
                    if (isDuplicateMessage(xmppAccount, message)) {
                        correctForm = false;
                        Log.w(logTag, "message has received and we ignore it:" + message.toXML(null));
                    }else{
                        LogUtils.v(logTag, "receiving group chat message:" + message.toXML(null));
                    }
                } else {
                    correctForm = isTipMessage || isWithDraw;
                    if (!correctForm) {
                        Log.e(logTag, "we can not receive message from other client without chat_id in xh-data");
                    }
                }
            } else {
                //交给其它情况处理
                Log.w(logTag, "we try to receive message from other client");
                correctForm = true;
            }
        }
        return correctForm;
    }

    /**
     * Calls the listener only for error or groupchat stanzas addressed to this account's user and
     * domain, whose xh-data names this same user and domain as sender. A null listener makes the
     * call a no-op.
     */
    public void groupMessageFeedback(XMPPAccount xmppAccount, Message xmppMessage,@Nullable GroupMessageFeedbackListener feedbackListener) {
        Jid jid = xmppMessage.getTo();
        Message.Type messageType = xmppMessage.getType();
        String userName = xmppAccount.getUserName();
        String domain = xmppAccount.getDomain();
        boolean isSelfMessage = false;
        if (jid.hasLocalpart()) {
            isSelfMessage = userName.equals(jid.getLocalpartOrNull().toString()) && domain.equals(jid.getDomain().toString());
        }
        if ((Message.Type.error.equals(messageType) || Message.Type.groupchat.equals(messageType)) && isSelfMessage) {
            boolean isFromMe = false;
            ExtensionElement extensionElement = xmppMessage.getExtension("xh-data", "jabber:client");
            if (extensionElement instanceof DataExtension) {
                DataExtension dataExtension = (DataExtension) extensionElement;
                String fromUserName = dataExtension.getFromUserName();
                isFromMe = !TextUtils.isEmpty(fromUserName) &&
                        fromUserName.equals(userName) && domain.equals(dataExtension.getDomain());
                if (isFromMe) {
                    if (feedbackListener != null) {
                        feedbackListener.callback(xmppMessage);
                    }
                }
            }
        }
    }

    /**
     * Receives the matching stanza exactly as passed to groupMessageFeedback.
     */
    public interface GroupMessageFeedbackListener {
        void callback(Message message);
    }

    /**
     * Every caller in this class passes the room address as both roomId and roomAtDomainTemp.
     * Withdraw messages skip saving a history row here, while every other stored path saves one;
     * both reach the EventBus post and dispatchMessage unless returned early.
     */
    public void postMessage(String currentName, String domain, String roomId,
                               String nickName, String message, String extendDataStr, Date cloudCreateTime,
                               String stanzaId, String avatar, String roomAtDomainTemp,
                               String fromRealUserAtDomain, String companyIdStr, String xhId, Long timestamp, IMMessageStatus status, boolean isSelf, String multiChat, Message xmppMessage) {
        String currentAtDomain = currentName + "@" + domain;
        ExtendData extendData = new ExtendData(extendDataStr);
        JSONObject extendDataObj = extendData.getData();
        String dataType = extendData.getDataType();
        // The stored MessageType comes from getMessageType using both the data type and the parsed
        // data object.
        MessageType dataTypeType = getMessageType(dataType, extendDataObj);

        if (MessageType.tip.equals(dataTypeType)) {

            //过滤掉所有群解散的请求，改用headline的方式
            String dataObjType = extendData.getData().optString("type");
            if ("dismiss_group".equals(dataObjType)) {
                Log.e(logTag, "ignore group tip from group message and use headline");
                //并发出ack事宜回给服务器
                AckMessageService.getInstance().sendAck(stanzaId);
                // Returning here means nothing is saved, posted on EventBus or dispatched for this
                // stanza.
                return;
            }
        }
        AbstractIMMessage iMMessage;
        if ("withdraw".equals(dataType)) {
            // The withdraw is acknowledged before the null check, so the server gets an ack even
            // when there is no message to announce.
            iMMessage = handleWithdrawMessage(currentName, message, extendData, extendDataStr, stanzaId);
            LogUtils.i(logTag, "message with draw. messageId:" + stanzaId + " Message:" + iMMessage);
            //并发出ack事宜回给服务器
            AckMessageService.getInstance().sendAck(stanzaId);
            if (iMMessage == null) return;
        } else {
            IMMessageStatus messageStatus = status;
            Date sendTime = null;
            String sourceMsg = null;
            Date receiveAppcTime = new Date(SystemTimeService.getInstance().getAppccSystemTime());
            // withdrawingStore is keyed by account name and stanza id, e.g. "bob_abc123". A hit
            // means a withdraw for this stanza arrived earlier. The row is then saved as
            // withdrawed, keeping the original body, and the entry is removed so it applies once.
            String key = currentName + "_" + stanzaId;
            String sourceValue = withdrawingStore.get(key);
            if (StringUtils.isNotBlank(sourceValue)) {
                JSONObject jsonObject = JSONConstructor.builder(sourceValue).build();
                messageStatus = IMMessageStatus.withdrawed;
                sourceMsg = jsonObject.optString("body");
                JSONObject xh_data = jsonObject.optJSONObject("xh-data");
                if (xh_data != null) {
                    long sourceData = xh_data.optLong("create_time");
                    // A create_time of 0 or a missing create_time falls back to the local receive
                    // time as the send time.
                    sendTime = sourceData != 0 ? new Date(sourceData) : receiveAppcTime;
                } else {
                    sendTime = receiveAppcTime;
                }
                withdrawingStore.remove(key);
            }
            // The room name stays empty when the room is not in the local database.
            String roomName = "";
            IMChatDataDao chatDataDao = IMChatDataDao.getInstance();
            ChatRoomEntity temp = chatDataDao.getChatRoomEntity(currentAtDomain, roomId);
            if (temp != null) {
                roomName = temp.getNaturalName();
            }
            // The first three entries of the quote-id array fill the three quote columns at the
            // end of the ChatHistory constructor.
            String[] strings = IMMsgQuoteHelper.getQuoteMsgIdList(extendDataStr);
            int readStatus = AndroidUtils.getReadStatusByContent(message);
            ChatHistory history = new ChatHistory(null, currentName, domain, currentAtDomain, roomId, nickName, roomAtDomainTemp, fromRealUserAtDomain,
                    message, cloudCreateTime, receiveAppcTime, extendDataStr, ChatType.group, messageStatus, stanzaId,
                    null, null, null,
                    null, avatar, companyIdStr, xhId, roomName,
                    timestamp, dataTypeType, null, null,
                    null, sourceMsg, sendTime, null, null,
                    null, null, multiChat, readStatus, 0,
                    strings[0], strings[1]
                    , strings[2]);
            LogUtils.i(logTag, "GroupChatMsgReceiver postMessage create chat history");
            // The row is turned into a message before saving so that its content message type can
            // be written onto the row.
            iMMessage = XMPPMessageParser.transform(history);
            AbstractIMMessageContent content = iMMessage.getContent();
            String chatMsgType = content != null ? content.getMsgType() : "";
            history.setChatMsgType(chatMsgType);
            // When shouldDisplay says not to show it, or the stanza carries the alreadyRead
            // extension, the row is forced to read status 1 regardless of the value from the
            // content.
            boolean postUIEvent = shouldDisplay(isSelf,extendData);
            ExtensionElement recipientsExtension = null;
            if(xmppMessage!=null){
                recipientsExtension = xmppMessage.getExtension("alreadyRead","urn:xmpp:dialogue:already:read");
            }
            if (!postUIEvent || recipientsExtension != null) {
                history.setReadStatus(1);
            }
            RecvMsgEventBean.addDataAnalystBean(xmppMessage);
            // The history is built with a null first argument, and its id is read only after this
            // save, both for the message and for the content downloads below.
            chatDataDao.saveAndUpdateConversation(history, postUIEvent);
            iMMessage.setHistoryId(history.getId());
            if (content != null) {
                // Image and sticker contents get the history id before their downloads start, so
                // the downloaded files can be linked back to the saved row.
                if (content instanceof IMImageContent) {
                    IMImageContent imageContent = (IMImageContent) content;
                    imageContent.setChatHistoryId(history.getId());
                    imageContent.downloadThumbnailImage(null, false);
                } else if (content instanceof IMComplexChatletSticker) {
                    IMComplexChatletSticker judgeGuessIMChatletSticker = (IMComplexChatletSticker) content;
                    judgeGuessIMChatletSticker.setChatHistoryId(history.getId());
                    judgeGuessIMChatletSticker.downloadImage(null);
                }
                // The content's type drives group side effects through independent checks, so one
                // type can trigger several. kick_room sets group status 3, and dismiss_group or
                // dismiss_room sets 2. enable_room, add_invited and create_invited set 0.
                // add_invited also refreshes the avatar, as remove_member does.
                String type = content.getStringExtra("type");
                String route = content.getStringExtra("route");
                GroupChatService minstance = GroupChatService.getInstance();
                if ("remove_member".equals(type)) {
                    minstance.updateGroupAvatarForKickIfNessesary(roomId);
                }
                if (!StringUtils.isBlank(type) && "kick_room".equals(type)) {
                    IMChatDataDao.getInstance().updateGroupStatus(roomId, 3, currentName);
                }
                if (!StringUtils.isBlank(type) && ("dismiss_group".equals(type) || "dismiss_room".equals(type))) {
                    IMChatDataDao.getInstance().updateGroupStatus(roomId, 2, currentName);
                }
                if (!StringUtils.isBlank(type) && "enable_room".equals(type)) {
                    IMChatDataDao.getInstance().updateGroupStatus(roomId, 0, currentName);
                }
                if ("add_invited".equals(type)) {
                    minstance.updateGroupAvatarForInviteIfNessesary(roomId);
                }
                if (!StringUtils.isBlank(type) && ("add_invited".equals(type) || "create_invited".equals(type))) {
                    IMChatDataDao.getInstance().updateGroupStatus(roomId, 0, currentName);
                }
                if (!StringUtils.isBlank(type) && "room_avatar".equals(type)) {
                    minstance.updateGroupInfo(roomId);
                }
                if ("disable_anonymity".equals(type)) {
                    AnonymityService.getInstance().disableAnonymity(roomId);
                }
                // room_request opens the new-member invitation dialog using the account domain and
                // the route extra.
                if (!StringUtils.isBlank(type) && "room_request".equals(type)) {
                    NewGroupMemberInvitedHandler.getInstance().showDialog(domain, route);
                }
            }
        }
        LogUtils.i(logTag, "GroupChatMsgReceiver save group message to local success...post update conversation event");
        // Both the withdraw path and the stored path reach here, posting the message on EventBus
        // before dispatching it.
        EventBus.getDefault().post(iMMessage);
        dispatchMessage(iMMessage);
    }

    /**
     * Posts the wrapper at once when the room is known locally. Otherwise it first requests the
     * room by address and posts the wrapper after either success or failure, so delivery never
     * depends on that lookup succeeding. The timing logs cover only the exists check.
     */
    @Override
    protected void deliverMessage(IMMessageWrapper wrapper) {
        GroupChatService chatService = GroupChatService.getInstance();
        String roomAtDomain = wrapper.getImMessage().getTargetAtDomain();
        long startTime = System.currentTimeMillis();
        if (!chatService.exists(roomAtDomain)) {
            LogUtils.v(logTag, "groupChatService.exists last:" + (System.currentTimeMillis() - startTime) + "ms");
            chatService.getChatRoomByRoomAtDomain(roomAtDomain, map -> postWrapperOnLoaded(wrapper, map), false,
                    (errorCode, errorMessage) -> postWrapperOnFailure(wrapper, errorCode, errorMessage));
        } else {
            LogUtils.v(logTag, "groupChatService.exists last:" + (System.currentTimeMillis() - startTime) + "ms");
            EventBus.getDefault().post(wrapper);
        }
    }

    /**
     * The error code and message are ignored; a failed room lookup still delivers the wrapper.
     */
    private static void postWrapperOnFailure(IMMessageWrapper wrapper, int errorCode, String errorMessage) {
        EventBus.getDefault().post(wrapper);
    }

    /**
     * The loaded room info is not used; the callback only delivers the wrapper.
     */
    private static void postWrapperOnLoaded(IMMessageWrapper wrapper, HashMap roomInfo) {
        EventBus.getDefault().post(wrapper);
    }
}

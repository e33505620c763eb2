/*
 * Turns incoming one-to-one XMPP chat stanzas into stored chat records and app events.
 * doReceivedMessage reads the xh-data extension and works out whether the current account or the
 * peer sent the message, and which peer the conversation belongs to. It then drops the stanza,
 * hands it to call or headline handling, or passes it to doPost. doPost handles withdraw notices
 * and pending withdrawals and fills in a nick name. prepareImMessage builds and saves a
 * ChatHistory, and the resulting message is posted on EventBus and dispatched. deliverMessage
 * holds a wrapped message back until the contact list has loaded when the peer is not yet a known
 * contact.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.calling.AudioVideoCallHandler;
import zenmeto.cn.xiaohui.embed.EmbedAppService;
import zenmeto.cn.xiaohui.embed.EmbedmentInfo;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMMessageWrapper;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.smack.ack.AckMessageService;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.mvvm.Utils.AndroidUtils;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.RecvMsgEventBean;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;
import zenmeto.cn.xiaohui.wallet.bean.PayStatusChanged;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

public class CoupleChatMsgReceiver extends AbstractMessageReceiver{

    private static final String TAG = "SmackClient";

    /**
     * One shared instance is created when the class loads, and getInstance always returns that
     * same object.
     */
    private static CoupleChatMsgReceiver INSTANCE = new CoupleChatMsgReceiver();

    public static CoupleChatMsgReceiver getInstance(){
        return INSTANCE;
    }

    @Override
    public void doReceivedMessage(XMPPAccount user, Message msg, XMPPConnection connection) {

        String userName = user.getUserName();//访问当前用户名

        String domain = user.getDomain();//当前域名

        // A stanza without a sender is dropped before any parsing, because the sender address
        // drives every later branch.
        if(msg.getFrom()==null||TextUtils.isEmpty(msg.getFrom().toString())){
            return;
        }

        String fromUser = StringUtils.getLocalAtDomain(msg.getFrom().toString());//发出者

        String toUser = StringUtils.getLocalAtDomain(msg.getTo().toString());//接受者

        // Builds the current account's bare address, for example "u1" and "d1" give "u1@d1". It is
        // compared with the sender and later stored as the record's owner address.
        String from = userName + "@" + domain;

        boolean isReceiverFrom = fromUser.equals(from);//true--->当前用户自己发送的，false--->对方发送的

        ExtensionElement dataExtension = msg.getExtension(DataExtension.ELEMENT_NAME,
                DataExtension.NAMESPACE);//扩展消息字段

        String extendData = getExtendData(dataExtension);//扩展消息字段值

        // The raw value string is decoded once here. Its data type and data object pick the
        // message type and steer all the routing below.
        ExtendData extendDataDecode = new ExtendData(extendData);//扩展字段处理

        MessageType messageType = getMessageType(extendDataDecode.getDataType(), extendDataDecode.getData());//消息类型

        String companyId = String.valueOf(user.getCompanyId());//公司id

        String body = msg.getBody();

        // The adjusted system time is stored as the record's local time and is also passed to
        // getCreateTime together with the raw extension value.
        Date appccSystemDate = new Date(SystemTimeService.getInstance().getAppccSystemTime());

        Date createDate  = getCreateTime(extendData, appccSystemDate);

        // These defaults hold when the extension is missing or is not a DataExtension: sender and
        // receiver stay as addressed, and there is no nick name, avatar, xh id or room.
        String fromRealUser = fromUser;

        String toRealUser = toUser;

        String nickName = "";

        String avatar = null;

        String xhId = null;

        String roomId = null;

        if(dataExtension instanceof DataExtension){
            DataExtension dataExtension1 = (DataExtension) dataExtension;
            avatar = dataExtension1.getAvatar();
            xhId = dataExtension1.getXhId();
            String toChat = dataExtension1.getToChat();
            // There are three cases. If our own account sent the message and to_chat is set, the
            // conversation peer is to_chat. If the peer sent it, the nick name comes from the
            // extension. If our own account sent it without to_chat, the conversation is with the
            // user's IM robot, so robot "bot" on domain "d1" gives "bot@d1" as both peer fields.
            if(isReceiverFrom && !StringUtils.isBlank(toChat)) {
                fromUser = from;
                fromRealUser = toChat;
                toRealUser = toChat;
            } else if (!isReceiverFrom) {
                fromRealUser = fromUser;
                toRealUser = toUser;
                nickName = dataExtension1.getNickName();
            } else {
                String imRobotName = UserService.getInstance().getCurrentUser().getImRobotName();
                toRealUser = fromRealUser = imRobotName +  "@" + domain;
                fromUser = from;
            }

            JSONObject jsonObject = extendDataDecode.getData();
            String forward = jsonObject.optString("forward");
            // Payment-related data types announce a status change before routing, so the wallet is
            // told even when the message itself is dropped later.
            if ("xhpay".equals(extendDataDecode.getDataType()) || "welfare".equals(extendDataDecode.getDataType())) {
                EventBus.getDefault().post(new PayStatusChanged());
            }
            // chatlet-tip messages are decided entirely by postIfRelevant and never reach the code
            // below.
            if ("chatlet-tip".equals(jsonObject.optString("type"))) {
                postIfRelevant(forward, msg, userName, domain, fromUser, toRealUser, fromRealUser, nickName, isReceiverFrom, from, extendData, extendDataDecode, messageType, avatar, companyId, xhId, body, appccSystemDate, createDate);
                return;

            } else if ("Chatlet".equals(extendDataDecode.getDataType())) {
                // A Chatlet without a display object, or with hidden, ajax, popup or an unknown
                // display type, is never stored. Only message, tip, voice and sticker displays are
                // posted, with no room id.
                JSONObject display = jsonObject.optJSONObject("display");
                if (display != null) {
                    String displayType = display.optString("type");
                    switch (displayType) {
                        case "hidden":
                        case "ajax":
                        case "popup":
                            return;
                        case "message":
                        case "tip":
                        case "voice":
                        case "sticker":
                            LogUtils.i(TAG, "fromRealUserAtDomain:" + fromUser + " TO:" + toRealUser);
                            doPost(msg, userName, domain, fromUser, toRealUser, fromRealUser, nickName, isReceiverFrom, from, extendData, extendDataDecode, messageType, avatar, companyId, xhId, body, appccSystemDate, createDate, roomId);
                            return;
                        default:
                            LogUtils.i(TAG,"chatlet type" + msg.toXML(null));
                    }
                }
                return;

            } else if(extendDataDecode.isHeadline()){
                LogUtils.i(TAG, "Receiver headLine message! type=" + extendDataDecode.getType() + ",dataType=" + extendDataDecode.getDataType() + ",data=" + extendDataDecode.getData().toString());
                if("calling".equals(extendDataDecode.getType()) || "calling".equals(extendDataDecode.getDataType())
                        || "new_calling".equals(extendDataDecode.getType()) || "new_calling".equals(extendDataDecode.getDataType())){
                    LogUtils.i("TimeAnalyze","Receiver calling ");
                    JSONObject callData = extendDataDecode.getData();
                    String signalType = callData.optString("type");
                    String chat_id = callData.optString("chat_id");

                    String avatarUrl = callData.optString("avatar_url");
                    String trueName = callData.optString("true_name");
                    boolean isCrossCallCanceled = "cross_cancel_call".equals(signalType);
                    // Signals whose chat_id equals our own user name skip all call handling and
                    // fall through to doPost with the original body and no room id.
                    if(!Objects.equals(user.getUserName(),chat_id)){
                        roomId =  callData.optString("room_id");
                        // For a cancel, the room is recorded as cancelled first. talk_time arrives
                        // in seconds and is converted to milliseconds, so 75 becomes 75000.
                        if( "cancel_call".equals(signalType) || isCrossCallCanceled){
                            AudioVideoCallHandler.getInstance().saveAlReadCancelCalling(roomId);
                            long talk_time = callData.optLong("talk_time") * 1000;
                            String callType = callData.optString("call_type");
                            // For a cross-domain cancel, the peer id is taken from the "from"
                            // field of the across-domain caller. That field is read from the
                            // extension's own value string, but only when that string is not
                            // empty.
                            if( isCrossCallCanceled ){
                                String acrossDomainData = dataExtension1.getData();
                                if( !TextUtils.isEmpty(acrossDomainData)){
                                    ExtendData extendData1 = new ExtendData(acrossDomainData);
                                    JSONObject acrossDomainCaller = extendData1.getAcrossDomainCaller();
                                    chat_id = acrossDomainCaller.optString("from");
                                }
                            }

                            // The stored body is replaced by a readable summary. A call type with
                            // a positive duration gives the call length, a call type alone means
                            // the call was never connected, and no call type gives a generic end
                            // text. All three branches notify the call handler.
                            if( StringUtils.isNotBlank(callType) && talk_time > 0 ){
                                boolean isAudioCall = Objects.equals(callType, "audio_call");
                                String callKindDesc = isAudioCall ? "语音" : "视频";
                                callKindDesc += "通话时长 " + TimeFormatUtil.getTimeStr(talk_time);
                                body = callKindDesc;
                                AudioVideoCallHandler.getInstance().yourFriendHadCanceledCalling(callData,user,chat_id,isCrossCallCanceled);
                            }else if( StringUtils.isNotBlank(callType) ){// 未接通
                                boolean isAudioCall = Objects.equals(callType, "audio_call");
                                String callKindDesc = "对方已取消" + ( isAudioCall ? "语音" : "视频") + "通话邀请";
                                body = callKindDesc;
                                AudioVideoCallHandler.getInstance().yourFriendHadCanceledCalling(callData,user,chat_id,isCrossCallCanceled);
                            }else {// 对方取消
                                body = "语视频通话结束";
                                AudioVideoCallHandler.getInstance().yourFriendHadCanceledCalling(callData,user,chat_id,isCrossCallCanceled);
                            }
                        } else if ( "reject_call".equals(signalType) ) {
                            AudioVideoCallHandler.getInstance().yourFriendHadRejectedCalling(callData,chat_id);
                        } else if( "cross_reject_call".equals(signalType)){
                            String acrossDomainData = dataExtension1.getData();
                            if( !TextUtils.isEmpty(acrossDomainData)){
                                ExtendData extendData1 = new ExtendData(acrossDomainData);
                                JSONObject acrossDomainCaller = extendData1.getAcrossDomainCaller();
                                chat_id = acrossDomainCaller.optString("from");
                                AudioVideoCallHandler.getInstance().yourFriendHadRejectedCalling(callData,chat_id);
                            }
                        } else if( "busy_call".equals(signalType) ){
                            AudioVideoCallHandler.getInstance().busyCalling(callData,chat_id);
                        } else {
                            HeadLineProcessor.getInstance().processHeadline(user,connection,msg);
                            return;
                        }
                    }


                } else {
                    HeadLineProcessor.getInstance().processHeadline(user,connection,msg);
                    return;
                }
            }
        }

        // This point is reached by ordinary messages, by calling signals handled above (carrying
        // the room id and any rewritten body), and by messages without a DataExtension.
        doPost(msg, userName, domain, fromUser, toRealUser, fromRealUser, nickName, isReceiverFrom, from, extendData, extendDataDecode, messageType, avatar, companyId, xhId, body, appccSystemDate, createDate, roomId);
    }

    /**
     * The toUser parameter receives the caller's conversation peer. The message is posted in three
     * cases: it is a tip with no forward value, it is forwarded as "broadcast", or it is a reject
     * or error whose sender is our own address. Every other case is silently dropped.
     */
    private void postIfRelevant(String forward, Message msg, String userName, String domain, String fromUser, String toUser, String fromRealUser, String nickName, boolean isReceiverFrom, String from, String extendData, ExtendData extendDataDecode, MessageType messageType, String avatar, String companyId, String xhId, String body, Date appccSystemDate, Date createDate) {
        boolean isTip = TextUtils.isEmpty(forward) && StringUtils.isNotBlank(extendDataDecode.getData().optString("tip"));
        boolean toSelf = "broadcast".equals(forward);
        boolean error = ("reject".equals(forward) || "error".equals(forward)) && from.equals(fromUser);
        if (isTip || toSelf || error) {
            doPost(msg, userName, domain, fromUser, toUser, fromRealUser, nickName, isReceiverFrom, from, extendData, extendDataDecode, messageType, avatar, companyId, xhId, body, appccSystemDate, createDate, null);
        }
    }

    /**
     * There are two paths. A withdraw notice is turned into a message by handleWithdrawMessage.
     * Any other message becomes a new stored record. Both paths end in eventBusPost.
     */
    public void doPost(Message msg, String userName, String domain, String fromUser, String toUser, String fromRealUser, String nickName, boolean isReceiverFrom, String from, String extendData, ExtendData extendDataDecode, MessageType messageType, String avatar, String companyId, String xhId, String body, Date appccSystemDate, Date createDate, String roomId) {
        AbstractIMMessage message;
        ChatType chatType = ChatType.user;
        String messageId = msg.getStanzaId();
        if ("withdraw".equals(extendDataDecode.getDataType())) {
            message = handleWithdrawMessage(userName, body, extendDataDecode, extendData, messageId);
            LogUtils.i(TAG,"message with draw. messageId:" + messageId + " Message:" + message);
            // The ack is sent even when handleWithdrawMessage returns null, so the server stops
            // resending the notice although nothing is posted.
            AckMessageService.getInstance().sendAck(messageId);
            if (message == null) {
                return;
            }
        } else {
            IMMessageStatus messageStatus = isReceiverFrom?IMMessageStatus.send_success:IMMessageStatus.receive_success;

            // withdrawingStore is keyed by user name and stanza id, for example "u1" and "m9" give
            // "u1_m9". A hit means this message is stored directly as withdrawed, keeping its
            // earlier text.
            String withDrawKey = userName + "_" + messageId;
            String withDrawJson = withdrawingStore.get(withDrawKey);
            String textBeforeWithDraw = null;
            Date receiveMessageDate = null;
            if( StringUtils.isNotBlank(withDrawJson)){
                JSONObject textJsonBeforeWithDraw = JSONConstructor.builder(withDrawJson).build();
                messageStatus = IMMessageStatus.withdrawed;
                textBeforeWithDraw = textJsonBeforeWithDraw.optString("body");
                JSONObject xhData = textJsonBeforeWithDraw.optJSONObject("xh-data");
                long creatTime;
                // A create_time that is absent or 0 falls back to the adjusted system time. The
                // store entry is removed afterwards, so it applies to one arrival only.
                if(xhData != null && (creatTime = xhData.optLong("create_time"))!= 0){
                    receiveMessageDate = new Date(creatTime);
                }else {
                    receiveMessageDate = appccSystemDate;
                }
                withdrawingStore.remove(withDrawKey);
            }

            // The nick name is looked up in order: first the extension, then local contacts, then
            // embedment info. A later source is used only when the earlier ones left it empty.
            if(TextUtils.isEmpty(nickName)){
                ContactImInfo contactInfo = IMContactsService.getInstance().getContactInfo(from, fromRealUser);
                if(contactInfo != null){
                    nickName = contactInfo.getNickName();
                }
            }

//            if no contact info is found locally, the contact may come from an embedment,
//            so take the nick name from its outer account description.
            if(TextUtils.isEmpty(nickName)){
                User currentUser = UserService.getInstance().getCurrentUser();
                EmbedmentInfo embedmentInfo = EmbedAppService.getInstance().getEmbedmentInfo(currentUser, fromRealUser);
                if(embedmentInfo != null){
                    nickName = embedmentInfo.getOuterAccountDesc();
                }
            }

            message =  prepareImMessage(userName, domain, fromUser, toUser, fromRealUser, nickName, isReceiverFrom, from, extendData, extendDataDecode, messageType, avatar, companyId, xhId, body, appccSystemDate, createDate, roomId, chatType, messageId, messageStatus, textBeforeWithDraw, receiveMessageDate, msg);
        }

        eventBusPost(message);
    }

    public void eventBusPost(AbstractIMMessage message){
        eventBusPost(message, false);
    }

    /**
     * When shouldReplaceMessage is true, the EventBus post is skipped but the message is still
     * dispatched.
     */
    public void eventBusPost(AbstractIMMessage message, boolean shouldReplaceMessage){
        if(!shouldReplaceMessage){
            EventBus.getDefault().post(message);
        }
        dispatchMessage(message);
    }

    /**
     * This overload always saves the record and records analytics, because saveLink is true.
     */
    public AbstractIMMessage prepareImMessage(String userName, String domain, String fromUser, String toUser, String fromRealUser, String nickName, boolean isReceiverFrom, String from, String extendData, ExtendData extendDataDecode, MessageType messageType, String avatar, String companyId, String xhId, String body, Date appccSystemDate, Date createDate, String roomId, ChatType chatType, String messageId, IMMessageStatus messageStatus, String textBeforeWithDraw, Date receiveMessageDate, Message msg) {
        return prepareImMessage(userName, domain, fromUser, toUser, fromRealUser, nickName, isReceiverFrom, from, extendData, extendDataDecode, messageType, avatar, companyId, xhId, body, appccSystemDate, createDate, roomId, chatType, messageId, messageStatus, textBeforeWithDraw, receiveMessageDate, true, msg);
    }

    public AbstractIMMessage prepareImMessage(String userName, String domain, String fromUser, String toUser, String fromRealUser, String nickName, boolean isReceiverFrom, String from, String extendData, ExtendData extendDataDecode, MessageType messageType, String avatar, String companyId, String xhId, String body, Date appccSystemDate, Date createDate, String roomId, ChatType chatType, String messageId, IMMessageStatus messageStatus, String textBeforeWithDraw, Date receiveMessageDate, boolean saveLink, Message msg) {
        // The read status is derived from the body. The quote helper must return at least three
        // ids, because indexes 0 to 2 are read.
        int readStatus = AndroidUtils.getReadStatusByContent(body);
        String[] quoteMessageIds = IMMsgQuoteHelper.getQuoteMsgIdList(extendData);
        ChatHistory chatHistory = new ChatHistory(null, userName, domain, from, fromRealUser, nickName, toUser, fromUser, body, createDate, appccSystemDate, extendData, ChatType.user, messageStatus, messageId, null, null
                , null, null, avatar, companyId, xhId, null, null, messageType, null, null, null
                , textBeforeWithDraw, receiveMessageDate, null, null, null, roomId, null, readStatus, 0,
                quoteMessageIds[0], quoteMessageIds[1], quoteMessageIds[2]);

        // The parsed content type is copied back into the history before the save, so the stored
        // row and the returned message agree.
        AbstractIMMessage message = XMPPMessageParser.transform(chatHistory);

        AbstractIMMessageContent content = message.getContent();
        String msgType = "";
        if (content != null) {
            msgType = content.getMsgType();
        }
        chatHistory.setChatMsgType(msgType);
        boolean shouldDisplay = shouldDisplay(isReceiverFrom, extendDataDecode);
        ExtensionElement alreadyReadElement = null;
        if( msg != null ){
            alreadyReadElement = msg.getExtension("alreadyRead", "urn:xmpp:dialogue:already:read");
        }
        // The record is marked read (1) when it needs no alert or when the stanza carries the
        // alreadyRead extension. msg may be null here, and then only shouldDisplay decides.
        if(!shouldDisplay || alreadyReadElement != null){//无需提醒或带已读标记的消息直接置为已读
            chatHistory.setReadStatus(1);
        }
        // With saveLink false, no analytics bean is recorded and nothing is written to the
        // database or the conversation.
        if (saveLink){
            RecvMsgEventBean.addDataAnalystBean(msg);
            IMChatDataDao.getInstance().saveAndUpdateConversation(chatHistory, shouldDisplay);
        }

        // The history id is copied after the save, so the message and any image content point at
        // the stored row.
        message.setHistoryId(chatHistory.getId());
        if( content instanceof IMImageContent){
            ((IMImageContent) content).setChatHistoryId(chatHistory.getId());
            ((IMImageContent) content).downloadThumbnailImage(null,false);
        }
        return message;
    }

    /**
     * A wrapper whose peer is not a known contact triggers a contact-list reload. It is posted
     * once the reload succeeds or fails, so delivery is delayed but the wrapper is never dropped.
     */
    @Override
    protected void deliverMessage(final IMMessageWrapper imMsgWrapper) {
        IMContactsService contactsService = IMContactsService.getInstance();
        AbstractIMMessage imMessage = imMsgWrapper.getImMessage();
        if(!contactsService.exists(imMessage.getTargetAtDomain(), imMessage.getUserAtDomain())){
            contactsService.loadContactsListFromNet(
                    imContactInfos -> postWrapperOnLoaded(imMsgWrapper, imContactInfos),
                    (code, msg) -> postWrapperOnError(imMsgWrapper, code, msg));
        }else{
            EventBus.getDefault().post(imMsgWrapper);
        }
    }

    private static void postWrapperOnError(IMMessageWrapper imMsgWrapper, int code, String msg) {
        EventBus.getDefault().post(imMsgWrapper);
    }

    private static void postWrapperOnLoaded(IMMessageWrapper imMsgWrapper, List imContactInfos) {
        EventBus.getDefault().post(imMsgWrapper);
    }

    /**
     * Returns false for a duplicate stanza, so a message seen before is not processed again.
     */
    @Override
    protected boolean doCheckBeforeReceive(XMPPAccount user, Message message) {
        boolean duplicateMessage = isDuplicateMessage(user, message);
        return !duplicateMessage;
    }
}

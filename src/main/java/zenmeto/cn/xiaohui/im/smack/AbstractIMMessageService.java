/*
 * Builds, saves and sends outgoing chat messages for one chat target, and reads that target's
 * stored history back as message objects. The message kinds are text, tips, chatlet actions,
 * cards, links, files, images, stickers, speech and video. A typical send creates a message with a
 * fresh stanza id and the app clock time, then asks CommonMessageService for a send history row.
 * It then either sends at once over the Smack client, or uploads files first and sends from the
 * upload callback after rewriting the row's extend data. Subclasses supply the chat type, the
 * row-to-message conversion and the paged queries, and may override the room, group name and
 * subject getters that return null here. A withdrawal sends a notice stanza and marks the original
 * message and its quotes as withdrawn only when the server result is zero.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.lzy.imagepicker.bean.ImageItem;
import com.lanvalor.xhcommonlib.Lmsg;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.Log;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.emoji.EmojiSendMsgBean;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.im.AbstractDownloadableContent;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.BatchImageBean;
import zenmeto.cn.xiaohui.im.ChatLetExtendDataParser;
import zenmeto.cn.xiaohui.im.GroupMessageService;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMMessageDirect;
import zenmeto.cn.xiaohui.im.IMMessageUtil;
import zenmeto.cn.xiaohui.im.IMPersonalCardTextContent;
import zenmeto.cn.xiaohui.im.IMSimpleChatletContent;
import zenmeto.cn.xiaohui.im.IMTextContent;
import zenmeto.cn.xiaohui.im.ImFriendRequestContent;
import zenmeto.cn.xiaohui.im.ImageType;
import zenmeto.cn.xiaohui.im.SIMFileContent;
import zenmeto.cn.xiaohui.im.fileprogress.ProcessSubject;
import zenmeto.cn.xiaohui.im.fileprogress.SubjectManager;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.upcoming.UpcomingTaskBean;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.PcmToWavUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;
import zenmeto.cn.xiaohui.utils.XiaohuiException;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMContact;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the conversation target and company for one chat and owns every send and read path for it.
 * Only ChatType.group selects group messages and sendGroupMessage; every other chat type takes the
 * one-to-one CoupleChatMessage and sendCoupleMessage branch.
 */
public abstract class AbstractIMMessageService {
    /**
     * Singletons fetched when each instance is built. Subclasses reach the local store and the
     * chat server directly through chatDataDao and chatServerService; the private ones serve only
     * this class.
     */
    protected IMChatDataDao chatDataDao = IMChatDataDao.getInstance();
    protected ChatServerService chatServerService = ChatServerService.getInstance();
    /**
     * Default address for every send and query. It is set in init and compared with equals in
     * getAllMessageSize and the history readers, so it must be non-null before those run.
     */
    protected String targetAtDomain;
    private String targetNickName;

    private String tag = "AbstractIMMessageService";
    private SystemTimeService systemTimeService = SystemTimeService.getInstance();
    private FileUploaderService fileUploaderService = FileUploaderService.getInstance();
    private UserService userService = UserService.getInstance();
    private CommonMessageService commonMessageService = CommonMessageService.getInstance();

    /**
     * Delegates to init, which stores both values and then checks the login state.
     */
    protected AbstractIMMessageService(String targetAtDomain, String companyId) {
        init(targetAtDomain, companyId);
    }

    /**
     * Both fields are assigned before the login check, so they hold their values even if
     * ensureLoggedIn throws inside XiaohuiException.tryCatch.
     */
    protected void init(String targetAtDomain, String companyId) {
        this.targetAtDomain = targetAtDomain;
        this.companyId = companyId;
        XiaohuiException.tryCatch(this::ensureLoggedIn);
    }

    /**
     * Starts a login only when the Smack client reports that it is not authenticated, so a live
     * session is left as it is.
     */
    private void ensureLoggedIn() throws Exception {
        if(!commonMessageService.getSmackClient().isAuthed()){
            CommonMessageService.getInstance().tryLogin();
        }
    }

    //try login to the chat server immediately.
    public void tryJoin(String imChatId){
        // Unlike ensureLoggedIn, this calls tryLogin without checking isAuthed first, and the room
        // join is attempted right after it.
        CommonMessageService.getInstance().tryLogin();
        XiaohuiException.tryCatch(()->tryJoinInternal(imChatId));
    }

    private void tryJoinInternal(String imChatId) throws Exception {
        commonMessageService.getSmackClient().tryJoin(imChatId);
    }


    /**
     * Resolves resources through the application object, so the send paths can build message
     * bodies without an activity.
     */
    public String getString(int resId) {
        return XiaohuiApp.getApp().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return XiaohuiApp.getApp().getString(resId, formatArgs);
    }

    /**
     * The local account's IM user name. Every history query and unread reset below uses it as the
     * owner key.
     */
    public String myImUserName() {
        return userService.getCurrentUser().getImUser();
    }
    /**
     * 获取机器人的atDomian值
     */
    public String getRobotAtDomain() {
        // Compared with the target in getAllMessageSize and the history readers to detect a chat
        // with the robot account.
        return userService.getCurrentUser().getImRobotNameAtDomain();
    }

    public String myImPwd() {
        return userService.getCurrentUser().getImPwd();
    }

    /**
     * Joins the room through the Smack client, with exceptions routed through
     * XiaohuiException.tryCatch like the other client calls.
     */
    public void joinRoomOnCreate(final String atDomian) {
        XiaohuiException.tryCatch(() -> joinRoomOnCreateInternal(atDomian));
    }

    private void joinRoomOnCreateInternal(String atDomian) throws Exception {
        commonMessageService.getSmackClient().joinRoomOnCreate(atDomian);
    }



    /**
     * Turns one stored row into the subclass's message type. getMessagesByHistoryId and
     * getMessagesByMessageId both use it, while getChatLetMessage uses XMPPMessageParser instead.
     */
    protected abstract AbstractIMMessage convertHistoryToMessage(ChatHistory chathistory);

    /**
     * Counts stored rows for this target. The history readers compare that count with their page
     * size to choose between a plain first page and an anchored query.
     */
    public long getAllMessageSize() {
        String imRefUserName = null;
        if (getChatRoomEntity() != null && getChatRoomEntity().getRefImUserName() != null) {
            // Only when a room entity with a ref user name exists does this build a full address
            // by appending the chat domain. Because getChatRoomEntity returns null here, the value
            // stays null unless it is overridden.
            imRefUserName = getChatRoomEntity().getRefImUserName() + "@chat.example";
        }
        //如果是跟机器人的聊天，需要传入拥有者的atDomain.
        String groupOwnerAtDomain = targetAtDomain.equals(getRobotAtDomain()) ? UserService.getInstance().getCurrentUser().getUserAtDomain() : imRefUserName;
        long localNumber = chatDataDao.getChatHistorySize(myImUserName(), getTargetAtDomain(), groupOwnerAtDomain);

        LogUtils.v(tag, "chatHistorySize:" + localNumber);

        return localNumber;
    }

    /**
     * from is an offset counted from the newest message and count is a page size. getImageMessages
     * and getCardMessages pass 0 and Integer.MAX_VALUE to read the whole list.
     */
    public abstract List<AbstractIMMessage> getMessagesFromNewest(Integer from, Integer count);

    public abstract List<AbstractIMMessage> getImageMessagesFromNewest(Integer from, Integer count);

    public abstract List<AbstractIMMessage> getCardMessagesFromNewest(Integer from, Integer count);

    /** Reads the chat; when it had unread messages, the server learns the read point (setRcvReadAck). */
    public boolean resetUnreadCount() {
        boolean hadUnread = chatDataDao.resetConversationUnReadCount(myImUserName(), getTargetAtDomain(), getChatType());
        // The client may be null when no session exists. In that case only the local count is
        // cleared and no read ack is sent, yet the method still reports whether there were unread
        // messages.
        SmackClient client = commonMessageService.getSmackClientOrNull();
        if (hadUnread && client != null) {
            // The read point sent to the server is the last stored history row for this target,
            // not any message the caller has on screen.
            client.sendSetReadAckIq(chatDataDao.getLastChatHistoryByTargetName(myImUserName(), getTargetAtDomain()));
        }
        return hadUnread;
    }

    /**
     * Clears the mention flag for this target in the local store only; nothing is sent to the
     * server.
     */
    public void markReadSomeOneAtMe() {
        chatDataDao.markReadSomeOneAtMe(getTargetAtDomain());
    }

    public void markReadNewEssenceKanban() {
        chatDataDao.markReadNewEssenceKanban(getTargetAtDomain());
    }

    /**
     * Read by each send path to pick the group or one-to-one message class and the matching Smack
     * send call.
     */
    protected abstract ChatType getChatType();

    /**
     * companyId is written into every message this class creates. chatType and multiChat are plain
     * state for subclasses and callers; the send paths here call getChatType() instead of reading
     * the field.
     */
    protected String companyId;
    protected ChatType chatType;
    protected boolean multiChat;
    /**
     * Sender display name override. sendWithdrawMessage prefers it over the account's true name,
     * and sendShareVideoMeetingMsg fills it with the true name when it is empty, so that value
     * persists on this service.
     */
    protected String tempGroupNickName;

    public String getCompanyId() {
        return companyId;
    }

    public String getTargetAtDomain() {
        return targetAtDomain;
    }

    /**
     * Returns null here. Every caller in this class checks for null, so a service without a room
     * skips the owner-address lookup.
     */
    public ChatRoomEntity getChatRoomEntity() {
        return null;
    }

    /**
     * Passed to sendGroupMessage on every group send. It is null unless overridden.
     */
    public String getGroupName() {
        return null;
    }

    public boolean isMultiChat() {
        return multiChat;
    }

    public void setMultiChat(boolean multiChat) {
        this.multiChat = multiChat;
    }

    public String getTempGroupNickName() {
        return tempGroupNickName;
    }

    public void setTempGroupNickName(String tempGroupNickName) {
        this.tempGroupNickName = tempGroupNickName;
    }

    /**
     * Subject id passed with group sends. It is null unless overridden.
     */
    public Long getTargetSubjectId() {
        return null;
    }


    public String getTargetNickName() {
        return targetNickName;
    }

    public void setTargetNickName(String targetNickName) {
        this.targetNickName = targetNickName;
    }

    /**
     * In this class a result code of 0 means success. Failure codes are string resource ids, such
     * as user_im_withdraw_failed or GroupChatService's state id, and showBatchSendError toasts
     * them as such.
     */
    public interface MessageResultListener {
        void callback(int resultcode, AbstractIMMessage message);
    }

    public interface MessageCallListener {
        /**
         * Used by agentFileCheck, which passes the HTTP response code and message on both success
         * and failure.
         */
        void callback(int resultcode, String message);
    }

    public AbstractIMMessage sendTextMessage(String textMessage, JSONObject extendData, MessageResultListener listener) {
        // Plain text shortcut: a normal message type, sent to the server, with no base data.
        return sendTextMessage(textMessage, extendData, MessageType.normal, SendType.REMOTE, listener);
    }

    public AbstractIMMessage sendTextMessage(String toBodyMsg, Map<String, Serializable> baseData, JSONObject extendData, MessageResultListener messageResultListener) {
        return sendTextMessage(toBodyMsg, baseData, extendData, MessageType.normal, SendType.REMOTE, messageResultListener);
    }

    public AbstractIMMessage sendTextMessage(String toBodyMsg, Map<String, Serializable> baseData, JSONObject extendData, MessageType messageType, SendType sendType, MessageResultListener messageResultListener) {
        // Fills company, group name, subject id, target and chat type from this service's getters,
        // so subclasses that override those getters redirect every text send.
        return sendTextMessage(toBodyMsg, baseData, extendData, messageType, sendType, getCompanyId(), getGroupName(), getTargetSubjectId(), getTargetAtDomain(), messageResultListener, getChatType());
    }


    public AbstractIMMessage sendTextMessage(String textMessage, JSONObject extendData, MessageType messageType, SendType sendType, MessageResultListener messageResultListener) {
        return sendTextMessage(textMessage, null, extendData, messageType, sendType, getCompanyId(), getGroupName(), getTargetSubjectId(), getTargetAtDomain(), messageResultListener, getChatType());
    }

    /**
     * This overload and sendComplexChatLetActionMsg forward identical arguments. The four-argument
     * getDisplay below passes null base data.
     */
    public void getDisplay(String chatLetId, String actionButtonNameKey, String actionTypeKey, Map<String, Object> params,Map<String, Serializable> baseData,
                           AbstractComplexChatletDisplayListener baseChatletDisplayListener) {
        this.sendComplexChatletAction(chatLetId, actionButtonNameKey, actionTypeKey, params, baseData, getGroupName(), getTargetSubjectId(), getTargetAtDomain(), baseChatletDisplayListener);
    }

    public void sendComplexChatLetActionMsg(String chatLetId, String actionButtonNameKey, String actionTypeKey, Map<String, Object> params, Map<String, Serializable> baseData, AbstractComplexChatletDisplayListener baseChatletDisplayListener) {
        this.sendComplexChatletAction(chatLetId, actionButtonNameKey, actionTypeKey, params, baseData, getGroupName(), getTargetSubjectId(), getTargetAtDomain(), baseChatletDisplayListener);
    }

    public void getDisplay(String chatLetId, String actionButtonNameKey, String actionTypeKey, Map<String, Object> params,AbstractComplexChatletDisplayListener baseChatletDisplayListener) {
        getDisplay(chatLetId,actionButtonNameKey,actionTypeKey,params,null,baseChatletDisplayListener);
    }

    /**
     * Creates no local message or history row. The extras carry the button and action keys plus
     * the app time. The body is from_chatlet_msg formatted with actionTypeKey, and the caller's
     * listener receives the raw XMPP result.
     */
    private void sendComplexChatletAction(String chatletId, String actionButtonNameKey, String actionTypeKey, Map<String, Object> params,Map<String, Serializable> baseData,
                   String groupName, Long targetSubId, String chatTargetAtDomain, final AbstractComplexChatletDisplayListener baseChatletDisplayListener) {
        long systemTime = systemTimeService.getAppccSystemTime();
        final String extendData = ChatLetExtendDataParser.getInstance().getComplexChatLetExtras(systemTime, params, actionButtonNameKey, actionTypeKey,baseData);
        // the chatlet id is used as the stanza id here
        sendMessageWithListener(chatletId, getString(R.string.from_chatlet_msg, actionTypeKey), chatTargetAtDomain, targetSubId, groupName, baseChatletDisplayListener, extendData);
    }

    public AbstractIMMessage sendSimpleChatletMessage(String imChatLetId, JSONObject dataJsonObj, Map<String, Serializable> baseData, String actionButtonName, String actionTypeKey, MessageResultListener messageResultListener) {
        // Uses this service's company, group, subject and target, and always sends to the server.
        return sendSimpleChatletInternal(imChatLetId, dataJsonObj, baseData, actionButtonName, actionTypeKey, SendType.REMOTE, getCompanyId(), getGroupName(), getTargetSubjectId(), getTargetAtDomain(), messageResultListener);
    }

    /**
     * Unlike the complex action, this path builds a local message and history row through
     * saveAndSendMsg, so it appears in the conversation. The chatlet id string becomes the stanza
     * body.
     */
    private AbstractIMMessage sendSimpleChatletInternal(String imChatLetId, JSONObject dataJsonObj, Map<String, Serializable> baseData, String actionButtonName, String actionTypeKey, SendType sendType, String companyId, String groupName, Long targetSubId, String chatTargetAtDomain, MessageResultListener messageResultListener) {
        String stanzaId = StanzaIdUtil.newStanzaId();
        long currentTime = systemTimeService.getAppccSystemTime();

        ChatLetExtendDataParser parser=ChatLetExtendDataParser.getInstance();
        // The extras are built from the same app time that stamps the message, so the stored row
        // and the stanza share one creation time.
        String extendData =parser.getSimpleChatLetExtras(currentTime,dataJsonObj, baseData, actionButtonName, actionTypeKey);

        User user = UserService.getInstance().getCurrentUser();

        IMSimpleChatletContent imMessageContent = new IMSimpleChatletContent(imChatLetId,dataJsonObj, baseData,actionButtonName,actionTypeKey);

        ChatType chatType=getChatType();

        // Only group messages carry the sender's true name; one-to-one messages leave it empty.
        String trueName = ChatType.group.equals(chatType) ? user.getTrueName() : "";
        String fromId = user.getUserAtDomain();
        String originId = user.getXiaohuiHao();
        AbstractIMMessage sMessage;
        if (ChatType.group.equals(chatType))
            sMessage = new GroupChatMessage(imMessageContent, companyId, groupName, targetSubId, stanzaId, fromId, chatTargetAtDomain, trueName, currentTime, currentTime, IMMessageStatus.created, IMMessageDirect.send, user.getAvatarURL(), originId, null);
        else
            sMessage = new CoupleChatMessage(imMessageContent, companyId, stanzaId, fromId, chatTargetAtDomain, trueName, currentTime, currentTime, IMMessageStatus.created, IMMessageDirect.send, user.getAvatarURL(), originId, null);

        saveAndSendMsg(imChatLetId,sendType, groupName, targetSubId, chatTargetAtDomain, messageResultListener, stanzaId, chatType, extendData, sMessage);
        return sMessage;
    }

    public interface MessageCallbackListener{
        void callback(int resultcode);
    }

    /**
     * Core text path. It builds extras JSON, creates content and a message with a new stanza id,
     * then passes everything to saveAndSendMsg with the caller's sendType. The trailing
     * speechAudioUrlPath arguments are accepted by this signature.
     */
    public AbstractIMMessage sendTextMessage(String toBodyMsg, Map<String, Serializable> baseData, JSONObject extendData, MessageType messageType, SendType sendType, String companyId, String groupName, Long targetSubId, String chatTargetAtDomain, MessageResultListener messageResultListener, ChatType chatType, String... speechAudioUrlPath) {
        String stanzaId = StanzaIdUtil.newStanzaId();
        long currentTime = systemTimeService.getAppccSystemTime();

        TextExtendDataParser parser=TextExtendDataParser.getInstance();
        // Merges the time, message type, base data and caller extras into one object. The string
        // form becomes both the stored extend data and the stanza payload.
        JSONObject dataJsonObject=parser.getMessageExtrasJson(currentTime,messageType,baseData,extendData);
        String jsonValue = dataJsonObject.toString();

        User user = UserService.getInstance().getCurrentUser();

        // These values come from the parser's output rather than from baseData directly. A missing
        // key gives optString's empty string.
        String dataType = dataJsonObject.optString("data-type");
        String type = dataJsonObject.optString("type");
        String isNickName = dataJsonObject.optString("isNickName");

        // The content type is data-type when that is non-blank, otherwise type. For example, an
        // empty data-type with type pwd_cloud gives pwd_cloud.
        IMTextContent imMessageContent = new IMTextContent(toBodyMsg, messageType, extendData, StringUtils.isNotBlank(dataType) ? dataType : type);

        String trueName = "";
        if (ChatType.group.equals(chatType)) {
            // In groups a non-empty isNickName from the extras replaces the account's true name as
            // the shown sender.
            trueName = TextUtils.isEmpty(isNickName) ? user.getTrueName() : isNickName;
        }
        String fromId = user.getUserAtDomain();
        String originId = user.getXiaohuiHao();
        AbstractIMMessage sMessage;
        if (ChatType.group.equals(chatType)) {
            sMessage = new GroupChatMessage(imMessageContent, companyId, groupName, targetSubId, stanzaId, fromId, chatTargetAtDomain, trueName, currentTime, currentTime, IMMessageStatus.created, IMMessageDirect.send, user.getAvatarURL(), originId, null,baseData);
        } else {
            sMessage = new CoupleChatMessage(imMessageContent, companyId, stanzaId, fromId, chatTargetAtDomain, trueName, currentTime, currentTime, IMMessageStatus.created, IMMessageDirect.send, user.getAvatarURL(), originId, null);
        }

        // The returned object is the same instance the listener later receives on success, so
        // callers can insert it into the list right away.
        saveAndSendMsg(toBodyMsg, sendType, groupName, targetSubId, chatTargetAtDomain, messageResultListener, stanzaId, chatType, jsonValue, sMessage);

        return sMessage;
    }

    /**
     * 发送个人名片
     */
    public AbstractIMMessage sendPersonCardMessageInternal(String toBodyMsg, Map<String, Serializable> baseData, JSONObject extendData, MessageType messageType, SendType sendType, String companyId, String groupName, Long targetSubId, String chatTargetAtDomain, MessageResultListener messageResultListener, ChatType chatType) {
        String stanzaId = StanzaIdUtil.newStanzaId();
        long currentTime = systemTimeService.getAppccSystemTime();

        PersonalCardExtendDataParser parser=PersonalCardExtendDataParser.getInstance();
        String extendDataJson=parser.getMessageExtras(currentTime,extendData);
        User user = UserService.getInstance().getCurrentUser();

        IMPersonalCardTextContent imMessageContent = new IMPersonalCardTextContent(toBodyMsg, extendData);

        String trueName = ChatType.group.equals(chatType) ? user.getTrueName() : "";
        String fromId = user.getUserAtDomain();
        String originId = user.getXiaohuiHao();
        AbstractIMMessage sMessage;
        if (ChatType.group.equals(chatType)) {
            sMessage = new GroupChatMessage(imMessageContent, companyId, groupName, targetSubId, stanzaId, fromId, chatTargetAtDomain, trueName, currentTime, currentTime, IMMessageStatus.created, IMMessageDirect.send, user.getAvatarURL(), originId, null,baseData);
        } else {
            sMessage = new CoupleChatMessage(imMessageContent, companyId, stanzaId, fromId, chatTargetAtDomain, trueName, currentTime, currentTime, IMMessageStatus.created, IMMessageDirect.send, user.getAvatarURL(), originId, null);
        }

        // The row is created before the network call, so the card is stored even when the send
        // fails or the group has been quit.
        ChatHistory chatHistory = commonMessageService.createSendHistory(sMessage);

        XiaohuiException.tryCatch(()->sendChatMessage(chatType,chatTargetAtDomain,messageResultListener,sMessage,chatHistory,stanzaId,toBodyMsg,extendDataJson,groupName,targetSubId));
        return sMessage;
    }

    /**
     * Shared send step for card messages. A quit group fails at once through sendMessageFailed
     * with the group's state string id, and only a zero result reaches sendMessageSuccess; other
     * results are logged.
     */
    private void sendChatMessage(ChatType chatType, String chatTargetAtDomain, MessageResultListener messageResultListener, AbstractIMMessage sMessage, ChatHistory chatHistory, String stanzaId, String toBodyMsg, String jsonValue, String groupName, Long targetSubId) throws Exception {
        SmackClient smackClient = commonMessageService.getSmackClient();

        if (ChatType.group.equals(chatType)) {
            if (GroupChatService.getInstance().isQuited(chatTargetAtDomain)) {
                commonMessageService.sendMessageFailed(GroupChatService.getInstance().getStateStrId(chatTargetAtDomain), messageResultListener, sMessage, chatHistory);
                return;
            }

            smackClient.sendGroupMessage(stanzaId, toBodyMsg, jsonValue, chatTargetAtDomain, groupName, targetSubId, new AbstractNormalXMPPMessageListener() {
                @Override
                public void callback(int result, String description, int errorCode, Message message) {
                    if (result == 0)
                        commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                    else
                        Log.w(tag,"send group message failed:"+result);
                }
            });
        } else {
            smackClient.sendCoupleMessage(stanzaId, toBodyMsg, jsonValue, chatTargetAtDomain, new AbstractNormalXMPPMessageListener() {
                @Override
                public void callback(int result, String description, int errorCode, Message message) {
                    if (result == 0)
                        commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                    else
                        Log.w(tag,"send couple message failed:"+result);

                }
            });
        }
    }

    /**
     * Link path. imUrlContent feeds the extras and imMessageContent becomes the message content;
     * sendLinkMessage passes the same object for both.
     */
    private AbstractIMMessage sendForwardUrlMessage(ImForwardUrlContent imUrlContent, String toBodyMsg, ImForwardUrlContent imMessageContent, String companyId, String groupName, Long targetSubId, String chatTargetAtDomain, MessageResultListener messageResultListener, ChatType chatType, int multiChatType) {
        String stanzaId = StanzaIdUtil.newStanzaId();
        long currentTime = systemTimeService.getAppccSystemTime();
        User user = UserService.getInstance().getCurrentUser();
        String trueName = ChatType.group.equals(chatType) ? user.getTrueName() : "";
        String fromId = user.getUserAtDomain();
        String originId = user.getXiaohuiHao();
        AbstractIMMessage sMessage;
        if (ChatType.group.equals(chatType)) {
            sMessage = new GroupChatMessage(imMessageContent, companyId, groupName, targetSubId, stanzaId, fromId, chatTargetAtDomain, trueName, currentTime, currentTime, IMMessageStatus.created, IMMessageDirect.send, user.getAvatarURL(), originId, null);
            // The multi-chat type is stored only on group messages; one-to-one messages keep their
            // default.
            sMessage.setMultiChatType(multiChatType);
        } else {
            sMessage = new CoupleChatMessage(imMessageContent, companyId, stanzaId, fromId, chatTargetAtDomain, trueName, currentTime, currentTime, IMMessageStatus.created, IMMessageDirect.send, user.getAvatarURL(), originId, null);
        }

        ChatHistory chatHistory = commonMessageService.createSendHistory(sMessage);

        Map<String, Serializable> baseData = null;
        // -1 means no multi-chat mode: baseData stays null and isMultiChat is left out of the
        // extras. Any other value, such as 0 or 1, is written as isMultiChat.
        if(multiChatType!=-1){
            baseData=new HashMap<>();
            baseData.put("isMultiChat",multiChatType);
        }

        LinkExtendDataParse parse=LinkExtendDataParse.getInstance();
        String extendDataJson=parse.getMessageExtras(currentTime,imUrlContent,baseData);

        XiaohuiException.tryCatch(()->sendChatMessageLogError(chatType,chatTargetAtDomain,messageResultListener,sMessage,chatHistory,stanzaId,toBodyMsg,extendDataJson,groupName,targetSubId));
        return sMessage;
    }

    /**
     * Same flow as sendChatMessage, including the quit-group check, but a nonzero result is logged
     * at error level without the code.
     */
    private void sendChatMessageLogError(ChatType chatType, String chatTargetAtDomain, MessageResultListener messageResultListener, AbstractIMMessage sMessage, ChatHistory chatHistory, String stanzaId, String toBodyMsg, String extendDataJson, String groupName, Long targetSubId) throws Exception {
        SmackClient smackClient = commonMessageService.getSmackClient();

        if (ChatType.group.equals(chatType)) {
            if (GroupChatService.getInstance().isQuited(chatTargetAtDomain)) {
                commonMessageService.sendMessageFailed(GroupChatService.getInstance().getStateStrId(chatTargetAtDomain), messageResultListener, sMessage, chatHistory);
                return;
            }

            smackClient.sendGroupMessage(stanzaId, toBodyMsg, extendDataJson, chatTargetAtDomain, groupName, targetSubId, new AbstractNormalXMPPMessageListener() {
                @Override
                public void callback(int result, String description, int errorCode, Message message) {
                    if (result == 0) {
                        commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                    } else {
                        Log.e(tag, "send message failed");
                    }
                }
            });
        } else {
            smackClient.sendCoupleMessage(stanzaId, toBodyMsg, extendDataJson, chatTargetAtDomain, new AbstractNormalXMPPMessageListener() {
                @Override
                public void callback(int result, String description, int errorCode, Message message) {
                    if (result == 0)
                        commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                    else
                        Log.e(tag, "send message failed");
                }
            });
        }
    }

    public AbstractIMMessage sendTipMessage(String toBodyMsg, JSONObject extendData, SendType sendType, MessageResultListener messageResultListener) {
        // Tip shortcut that lets the caller choose sendType, so SendType.LOCAL records a tip
        // without any network traffic.
        return sendTipInternal(toBodyMsg, extendData, sendType, getCompanyId(), getGroupName(), getTargetSubjectId(), getTargetAtDomain(), messageResultListener);
    }

    /**
     * Builds a tip message with content type tip and no base data. The sender name is empty for
     * groups as well, unlike the text path.
     */
    private AbstractIMMessage sendTipInternal(String toBodyMsg, JSONObject extendData, SendType sendType, String companyId, String groupName, Long targetSubId, String chatTargetAtDomain, MessageResultListener messageResultListener) {
        String stanzaId = StanzaIdUtil.newStanzaId();
        long currentTime = systemTimeService.getAppccSystemTime();

        MessageType tip = MessageType.tip;

        ChatType chatType = getChatType();

        TextExtendDataParser parser=TextExtendDataParser.getInstance();
        String extendDataJson=parser.getMessageExtras(currentTime,tip,null,extendData);

        User user = UserService.getInstance().getCurrentUser();

        IMTextContent imMessageContent = new IMTextContent(toBodyMsg, tip, extendData, "tip");

        String trueName = "";
        String fromId = user.getUserAtDomain();
        String originId = user.getXiaohuiHao();
        AbstractIMMessage sMessage;
        if (ChatType.group.equals(chatType))
            sMessage = new GroupChatMessage(imMessageContent, companyId, groupName, targetSubId, stanzaId, fromId, chatTargetAtDomain, trueName, currentTime, currentTime, IMMessageStatus.created, IMMessageDirect.send, user.getAvatarURL(), originId, null);
        else
            sMessage = new CoupleChatMessage(imMessageContent, companyId, stanzaId, fromId, chatTargetAtDomain, trueName, currentTime, currentTime, IMMessageStatus.created, IMMessageDirect.send, user.getAvatarURL(), originId, null);

        saveAndSendMsg(toBodyMsg, sendType, groupName, targetSubId, chatTargetAtDomain, messageResultListener, stanzaId, chatType, extendDataJson, sMessage);
        return sMessage;
    }

    /**
     * Creates the send history row and then hands over to justSendMsg. Every argument, including
     * the full extend data, is logged at info level.
     */
    public void saveAndSendMsg(String toBodyMsg, SendType sendType, String groupName, Long targetSubId, String chatTargetAtDomain, MessageResultListener messageResultListener, String stanzaId, ChatType chatType, String extendData, AbstractIMMessage sMessage) {
        LogUtils.i(tag, "save and send msg. toBodyMsg=" + toBodyMsg + ",sendType=" + sendType + ",groupName=" + groupName + ",targetSubjectId=" + targetSubId + ",targetUserAtDomain=" + chatTargetAtDomain + ",stanzaId=" + stanzaId + ",chatType=" + chatType + ",extendData=" + extendData + ",sMessage=" + sMessage.toString());
        ChatHistory chatHistory = commonMessageService.createSendHistory(sMessage);
        justSendMsg(chatHistory, toBodyMsg, sendType, groupName, targetSubId, chatTargetAtDomain, messageResultListener, stanzaId, chatType, extendData, sMessage);
    }

    /**
     * Entry point for callers that already own a history row, such as onSpeechUploaded, so no
     * second row is created for the same message.
     */
    public void justSendMsg(ChatHistory chatHistory, String toBodyMsg, SendType sendType, String groupName, Long targetSubId, String chatTargetAtDomain, MessageResultListener messageResultListener, String stanzaId, ChatType chatType, String extendData, AbstractIMMessage sMessage) {
        XiaohuiException.tryCatch(()->sendMessageByMode(sendType,stanzaId,messageResultListener,sMessage,chatType,chatTargetAtDomain,chatHistory,toBodyMsg,extendData,groupName,targetSubId));
    }

    /**
     * Routes by send mode and chat type. LOCAL returns before the quit-group check, so a local
     * message is recorded even for a group the user has left.
     */
    private void sendMessageByMode(SendType sendType, String stanzaId, MessageResultListener messageResultListener, AbstractIMMessage sMessage, ChatType chatType, String chatTargetAtDomain, ChatHistory chatHistory, String toBodyMsg, String extendData, String groupName, Long targetSubId) throws Exception {
        SmackClient smackClient = commonMessageService.getSmackClient();

        if (SendType.LOCAL.equals(sendType)) {
            // The local path marks the stanza as sent for the client's account and reports success
            // without contacting the server.
            commonMessageService.saveAndBroadcastSuccess(stanzaId, smackClient.account);
            commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
            return;
        }
        if (ChatType.group.equals(chatType) ) {
            // A quit group fails through sendMessageFailed with GroupChatService's state string id
            // and never reaches the Smack client.
            if (GroupChatService.getInstance().isQuited(chatTargetAtDomain)) {
                commonMessageService.sendMessageFailed(GroupChatService.getInstance().getStateStrId(chatTargetAtDomain), messageResultListener, sMessage, chatHistory);
                return;
            }
            // Only a zero result reaches sendMessageSuccess; other results are logged as warnings
            // with the code.
            smackClient.sendGroupMessage(stanzaId, toBodyMsg, extendData, chatTargetAtDomain, groupName, targetSubId, new AbstractNormalXMPPMessageListener() {
                @Override
                public void callback(int result, String description, int errorCode, Message message) {
                    if (result == 0)
                        commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                    else
                        Log.w(tag,"send group message failed:"+result);

                }
            });
        } else {
            smackClient.sendCoupleMessage(stanzaId, toBodyMsg, extendData, chatTargetAtDomain, new AbstractNormalXMPPMessageListener() {
                @Override
                public void callback(int result, String description, int errorCode, Message message) {
                    if (result == 0)
                        commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                    else
                        Log.w(tag,"send couple message failed:"+result);

                }
            });
        }


    }


    /**
     * Reads every image-query result, then keeps only messages that have no withdraw time and
     * whose content is an IMImageContent.
     */
    public List<AbstractIMMessage> getImageMessages() {
        List<AbstractIMMessage> resultList = new ArrayList<>();

        List<AbstractIMMessage> images = getImageMessagesFromNewest(0, Integer.MAX_VALUE);

        for (int i = 0; i < images.size(); i++) {
            AbstractIMMessage message = images.get(i);
            if (message.getWithdrawTime() != null) {
                continue;//do nothing...
            }
            if (message.getContent() instanceof IMImageContent) {
                resultList.add(message);
            }
        }
        Lmsg.i(tag, "the size of image : " + resultList.size());
        return resultList;
    }

    /**
     * Reads every card-query result and drops only withdrawn ones. Unlike getImageMessages, it
     * applies no content type check.
     */
    public List<AbstractIMMessage> getCardMessages() {
        List<AbstractIMMessage> resultList = new ArrayList<>();

        List<AbstractIMMessage> imCards = getCardMessagesFromNewest(0, Integer.MAX_VALUE);

        for (int i = 0; i < imCards.size(); i++) {
            AbstractIMMessage message = imCards.get(i);
            if (message.getWithdrawTime() != null) {
                //do nothing...
            } else {
                resultList.add(message);
            }
        }
        Lmsg.i(tag, "the size of link : " + resultList.size());
        return resultList;
    }

    /**
     * Loads a page around a history id. The owner address is chosen first, then the total count
     * decides whether a simple first page is enough or an anchored query is needed.
     */
    public List<AbstractIMMessage> getMessagesByHistoryId(long startHistoryId, int maxResults) {
        List<AbstractIMMessage> resultList = new ArrayList<>();
        String mine = myImUserName();
        String chatTargetAtDomain = getTargetAtDomain();
        long chatHistorySize = getAllMessageSize();
        String imRefUserName = null;
        // For group services the ref address is used only when the room exists, has a ref user
        // name and is owned by the current user. Otherwise the query runs with null.
        if (this instanceof GroupMessageService) {
            if (getChatRoomEntity() != null && getChatRoomEntity().getRefImUserName() != null && getChatRoomEntity().getOwnerIMName().equals(mine)) {
                imRefUserName = getChatRoomEntity().getRefImUserName() + "@chat.example";
            }
        } else {
            //如果是跟机器人的聊天，需要传入拥有者的atDomain.
            imRefUserName = chatTargetAtDomain.equals(getRobotAtDomain()) ? UserService.getInstance().getCurrentUser().getUserAtDomain() : imRefUserName;
        }
        List<ChatHistory> chathistories;
        // With 30 stored rows and maxResults 50, getChatHistories reads offset 0 with count 50.
        // With 80 rows, the rows are fetched relative to startHistoryId instead.
        if (chatHistorySize < maxResults) {
            chathistories = chatDataDao.getChatHistories(mine, chatTargetAtDomain, 0, maxResults, imRefUserName);
        } else {
            chathistories = chatDataDao.getChatHistoriesByHistoryId(startHistoryId, mine, chatTargetAtDomain, imRefUserName);
        }

        for (int i = 0; i < chathistories.size(); i++) {
            resultList.add(convertHistoryToMessage(chathistories.get(i)));
        }

        // Rows are converted one by one, then entries with a repeated message id are removed
        // before returning.
        return IMMessageUtil.filterDuplicatedMsgId(resultList, null);
    }

    /**
     * Converts chatlet rows through XMPPMessageParser.transform rather than the subclass's
     * convertHistoryToMessage, so they come back as whatever type the parser builds.
     */
    public List<AbstractIMMessage> getChatLetMessage() {
        List<AbstractIMMessage> resultList = new ArrayList<>();
        List<ChatHistory> result=getRawChatLetMessage();
        for(int i=0;i<result.size();i++){
            resultList.add(XMPPMessageParser.transform(result.get(i)));
        }
        return resultList;
    }

    /**
     * Raw chatlet rows for the current user and target, with no withdraw or duplicate filtering.
     */
    public List<ChatHistory> getRawChatLetMessage() {
        String mine = myImUserName();
        String chatTargetAtDomain = getTargetAtDomain();


        return chatDataDao.getChatLetHistory(mine,chatTargetAtDomain);
    }

    public long getChatHistoryIdByMessageIdWithdraw(String messageId, String mine) {
        return chatDataDao.getChatHistoryIdByMessageIdWithdraw(messageId, mine);
    }

    /**
     * Same owner-address logic and size check as getMessagesByHistoryId, but the anchored query
     * starts from a message id.
     */
    public List<AbstractIMMessage> getMessagesByMessageId(String messageId, int maxResults) {
        List<AbstractIMMessage> resultList = new ArrayList<>();
        String mine = myImUserName();
        String chatTargetAtDomain = getTargetAtDomain();
        long chatHistorySize = getAllMessageSize();
        String imRefUserName = null;
        if (this instanceof GroupMessageService) {
            if (getChatRoomEntity() != null && getChatRoomEntity().getRefImUserName() != null && getChatRoomEntity().getOwnerIMName().equals(mine)) {
                imRefUserName = getChatRoomEntity().getRefImUserName() + "@chat.example";
            }
        } else {
            //如果是跟机器人的聊天，需要传入拥有者的atDomain.
            imRefUserName = chatTargetAtDomain.equals(getRobotAtDomain()) ? UserService.getInstance().getCurrentUser().getUserAtDomain() : imRefUserName;

        }

        List<ChatHistory> chathistories;
        if (chatHistorySize < maxResults) {
            chathistories = chatDataDao.getChatHistories(mine, chatTargetAtDomain, 0, maxResults, imRefUserName);
        } else {

            chathistories = chatDataDao.getChatHistoriesByMessageId(messageId, mine, chatTargetAtDomain, imRefUserName);
        }

        for (int i = 0; i < chathistories.size(); i++) {
            resultList.add(convertHistoryToMessage(chathistories.get(i)));
        }


        return IMMessageUtil.filterDuplicatedMsgId(resultList, null);
    }

    /**
     * File shortcut with no base data. Image files are still routed to the image path by file
     * name.
     */
    public AbstractIMMessage sendFileMessage(File file, MessageResultListener sendMsgListener) {
        return sendFileMessage(file, null, sendMsgListener);
    }


    /**
     * Shared upload path for files and images. It creates the message and history row, starts the
     * upload and returns at once; the stanza is sent later from onFileUploaded, so the listener
     * hears about success only after both steps.
     */
    private AbstractIMMessage createFileMessage(File file, Map<String, Serializable> baseData, AbstractIMMessageContent imMessageContent, MessageResultListener messageResultListener) {
        String stanzaId = StanzaIdUtil.newStanzaId();
        long uploadingTime = systemTimeService.getAppccSystemTime();
        User user = UserService.getInstance().getCurrentUser();
        ChatType chatType = getChatType();


        String trueName = "";
        String fromId = user.getUserAtDomain();
        String originId = user.getXiaohuiHao();
        Long targetSubId = getTargetSubjectId();
        String groupName = getGroupName();
        String toUserId = getTargetAtDomain();
        String companyId = getCompanyId();
        AbstractIMMessage sMessage;
        // A value stored under isNickName must be a String, because it is cast directly. A missing
        // key or null baseData leaves the account's true name.
        String isNickName = baseData == null ? null : (String) baseData.get("isNickName");
        if (ChatType.group.equals(chatType)) {
            trueName = TextUtils.isEmpty(isNickName) ? user.getTrueName() : isNickName;
        }

        if (ChatType.group.equals(chatType))
            sMessage = new GroupChatMessage(imMessageContent, companyId, groupName, targetSubId, stanzaId, fromId, toUserId, trueName, uploadingTime, uploadingTime, IMMessageStatus.created, IMMessageDirect.send, user.getAvatarURL(), originId, null, baseData);
        else
            sMessage = new CoupleChatMessage(imMessageContent, companyId, stanzaId, fromId, toUserId, trueName, uploadingTime, uploadingTime, IMMessageStatus.created, IMMessageDirect.send, user.getAvatarURL(), originId, null);


        ChatHistory chatHistory = commonMessageService.createSendHistory(sMessage);
        boolean isImageType = imMessageContent instanceof IMImageContent;
        boolean isImageFiretimeType = imMessageContent instanceof IMImageFireContent;
        boolean isImageOrFireImage = isImageType || isImageFiretimeType;
        // uploadType is 1 for an image with a seven-rate path, 2 for a fire image with a fire
        // time, and 0 otherwise. For example, sendImageMessage with needSevenRate true and no fire
        // time gives 1.
        boolean isImageSevenRateImg = isImageOrFireImage && isImageType && StringUtils.isNotBlank(((IMImageContent) imMessageContent).getSevenRateImgUrl());
        boolean isImageFireTime = isImageOrFireImage && isImageFiretimeType && StringUtils.isNotBlank(((IMImageFireContent) imMessageContent).getFireTime());
        int uploadType = 0;//默认是正常的类型
        if (isImageSevenRateImg) {//如果是图片且带有7清图URL,类型为1
            uploadType = 1;
        } else if (isImageFireTime) {//阅后即焚，类型为2
            uploadType = 2;
        }
        // Success sends the stanza, failure only logs or toasts, and progress is pushed to the
        // message's progress subject keyed by its id.
        fileUploaderService.uploadFile(file, isImageOrFireImage, uploadType, (FileUploaderService.UploadSuccessListener<FileInfo>) fileInfo -> onFileUploaded(isImageFireTime, uploadingTime, imMessageContent, baseData, chatHistory, chatType, toUserId, messageResultListener, sMessage, stanzaId, isImageOrFireImage, groupName, targetSubId, fileInfo), (code, errorMessage) -> onFileUploadFailed(code, errorMessage), (count, total) -> updateFileUploadProgress(sMessage, count, total));

        return sMessage;
    }

    /**
     * Builds file extras from the uploaded info; fire images add their fire time. It stores the
     * extras on the row and then sends, so the row holds the uploaded URLs even if the send fails.
     */
    private void onFileUploaded(boolean isImageFireTime, long uploadingTime, AbstractIMMessageContent imMessageContent, Map<String, Serializable> baseData, ChatHistory chatHistory, ChatType chatType, String toUserId, MessageResultListener messageResultListener, AbstractIMMessage sMessage, String stanzaId, boolean isImageOrFireImage, String groupName, Long targetSubId, FileInfo fileInfo) {
        String extendData;
        if (isImageFireTime)
            extendData = AbstractFileExtendDataParser.getFileMessageExtras(uploadingTime, fileInfo, ((IMImageFireContent) imMessageContent).getFireTime(),baseData);
        else
            extendData = AbstractFileExtendDataParser.getFileMessageExtras(uploadingTime, fileInfo, null,baseData);
        chatDataDao.updateExtendData(chatHistory, extendData);
        XiaohuiException.tryCatch(() -> sendFileMessageToChat(chatType, toUserId, messageResultListener, sMessage, chatHistory, stanzaId, isImageOrFireImage, imMessageContent, extendData, groupName, targetSubId));
    }

    /**
     * Sends the uploaded file's extras with a localized media label as the body, after the same
     * quit-group check as the other send paths.
     */
    private void sendFileMessageToChat(ChatType chatType, String chatTargetAtDomain, MessageResultListener messageResultListener, AbstractIMMessage sMessage, ChatHistory chatHistory, String stanzaId, boolean isImageOrFireImage, AbstractIMMessageContent imMessageContent, String extendData, String groupName, Long targetSubId) throws Exception {
        SmackClient smackClient = commonMessageService.getSmackClient();

        if (ChatType.group.equals(chatType)) {
            if (GroupChatService.getInstance().isQuited(chatTargetAtDomain)) {
                commonMessageService.sendMessageFailed(GroupChatService.getInstance().getStateStrId(chatTargetAtDomain), messageResultListener, sMessage, chatHistory);
                return;
            }
            smackClient.sendGroupMessage(stanzaId, getMediaTypeName(isImageOrFireImage, imMessageContent), extendData, chatTargetAtDomain, groupName, targetSubId, new AbstractNormalXMPPMessageListener() {
                @Override
                public void callback(int result, String description, int errorCode, Message message) {
                    if (result == 0) {
                        commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                    } else {
                        Log.e(tag, "send message failed");
                    }
                }
            });

        } else {
            smackClient.sendCoupleMessage(stanzaId, getMediaTypeName(isImageOrFireImage, imMessageContent), extendData, chatTargetAtDomain, new AbstractNormalXMPPMessageListener() {
                @Override
                public void callback(int result, String description, int errorCode, Message message) {
                    if (result == 0)
                        commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                    else
                        Log.e(tag, "send message failed");

                }
            });

        }
    }


    /**
     * Only code 1 shows the server's message as a toast; every failure is logged. The history row
     * and listener are not touched here.
     */
    private void onFileUploadFailed(int code, String errorMessage) {
        Log.e(tag, "upload file failed: " + code + " " + errorMessage);
        if (code == 1) {
            ToastUtils.showShort(errorMessage);
        }
    }

    /**
     * A count of 0 posts 0 instead of dividing. When no subject is registered for the message id,
     * the update is dropped.
     */
    private static void updateFileUploadProgress(AbstractIMMessage message, long count, long total) {
        ProcessSubject subject = SubjectManager.getInstance().getSubject(message.getMessageId());
        if (subject != null) {
            subject.postProgresss(count == 0 ? 0 : (int) (total * 100 / count));
        }
    }

    /**
     * The body text is the file label for non-images, the fire-image label for IMImageFireContent,
     * and the image label for everything else.
     */
    private String getMediaTypeName(boolean isImageOrFireImage, AbstractIMMessageContent imMessageContent) {
        String mediaType;
        if (!isImageOrFireImage)
            mediaType = getString(R.string.user_im_media_type_file);
        else if (isImageOrFireImage && imMessageContent instanceof IMImageFireContent)
            mediaType = getString(R.string.user_im_media_type_image_fire);
        else
            mediaType = getString(R.string.user_im_media_type_image);
        return mediaType;
    }

    public AbstractIMMessage sendFileMessage(File file, Map<String, Serializable> baseData, MessageResultListener sendMsgListener) {
        // Decides by file name alone: image names go to sendImageMessage with no seven-rate and no
        // fire time, and others become SIMFileContent carrying the name, path and byte length.
        if (ImageType.isImage(file.getName())) {
            return sendImageMessage(file, baseData, false, null, sendMsgListener);
        } else {
            JSONObject fileInfo = JSONConstructor.builder().build();
            AbstractIMMessageContent imMessageContent = new SIMFileContent(file.getName(), file.getAbsolutePath(), file.length(), null, null, false, fileInfo);
            return createFileMessage(file, baseData, imMessageContent, sendMsgListener);
        }
    }

    /**
     * Voice path. It converts the PCM recording to WAV, stores a message whose extras point at the
     * local file, uploads the audio, and sends the stanza from onSpeechUploaded.
     */
    public AbstractIMMessage sendSpeechTextMessage(File audioFile, long speechTime, String toBodyMsg, Map<String, Serializable> baseData, MessageResultListener messageResultListener) {

        String stanzaId = StanzaIdUtil.newStanzaId();
        long uploadingTime = systemTimeService.getAppccSystemTime();


        String fileName = audioFile.getAbsolutePath();
        // The target path swaps .pcm for .wav, for example /rec/a.pcm becomes /rec/a.wav.
        String audioFilePath = audioFile.getAbsolutePath().replace(".pcm", ".wav");
        PcmToWavUtil pcmToWavUtil = PcmToWavUtil.getInstance();
        //将文件转化为wav文件。
        pcmToWavUtil.pcmToWav(fileName, audioFilePath);
        // The first stored extras hold the local WAV path as audioUrl; onSpeechUploaded replaces
        // it with the uploaded URL.
        JSONObject fileInfo = JSONConstructor.builder().put("audioUrl", audioFilePath).put("audioDuration", speechTime).build();
        JSONObject extendData = TextExtendDataParser.getInstance().getMessageExtrasJson(uploadingTime, MessageType.normal, baseData, fileInfo);
        String jsonValue = extendData.toString();

        User user = UserService.getInstance().getCurrentUser();

        String dataType = extendData.optString("data-type");
        String type = extendData.optString("type");

        IMTextContent imMessageContent = new IMTextContent(toBodyMsg, MessageType.normal, fileInfo, "text");
        String trueName = "";
        if (ChatType.group.equals(getChatType())) {
            trueName = user.getTrueName();
        }
        String fromId = user.getUserAtDomain();
        String originId = user.getXiaohuiHao();
        AbstractIMMessage sMessage;
        if (ChatType.group.equals(getChatType()))
            sMessage = new GroupChatMessage(imMessageContent, companyId, getGroupName(), getTargetSubjectId(), stanzaId, fromId, getTargetAtDomain(), trueName, uploadingTime, uploadingTime, IMMessageStatus.created, IMMessageDirect.send, user.getAvatarURL(), originId, null, baseData);
        else
            sMessage = new CoupleChatMessage(imMessageContent, companyId, stanzaId, fromId, getTargetAtDomain(), trueName, uploadingTime, uploadingTime, IMMessageStatus.created, IMMessageDirect.send, user.getAvatarURL(), originId, null);
        ChatHistory chatHistory = commonMessageService.createSendHistory(sMessage);
        File wavFile = new File(audioFilePath);

        // The WAV file is uploaded when it exists, otherwise the original recording. Upload
        // progress is discarded.
        fileUploaderService.uploadFile(wavFile.exists() ? wavFile : audioFile, false, 0, fileInfo1 -> onSpeechUploaded(speechTime,uploadingTime, baseData, chatHistory, toBodyMsg, messageResultListener, sMessage, fileInfo1), (code, errorMessage) -> onSpeechUploadFailed(code,errorMessage), (count, total) -> ignoreUploadProgress(count,total));

        return sMessage;
    }


    /**
     * Rebuilds the extras with the uploaded URL and the same duration and creation time, and
     * stores them. It then sends through justSendMsg using the row's own stanza id so the stanza
     * matches the stored message.
     */
    private void onSpeechUploaded(long speechTime, long uploadingTime, Map<String, Serializable> baseData, ChatHistory chatHistory, String toBodyMsg, MessageResultListener messageResultListener, AbstractIMMessage sMessage, FileInfo fileInfo) {
        JSONObject newFileInfo = JSONConstructor.builder().put("audioUrl", fileInfo.getUrl()).put("audioDuration", speechTime).build();
        JSONObject extendBody = TextExtendDataParser.getInstance().getMessageExtrasJson(uploadingTime, MessageType.normal, baseData, newFileInfo);
        String extendData = extendBody.toString();
        chatDataDao.updateExtendData(chatHistory, extendData);
        if (chatHistory != null) {
            justSendMsg(chatHistory, toBodyMsg, SendType.REMOTE, getGroupName(), getTargetSubjectId(), getTargetAtDomain(), messageResultListener, chatHistory.getStanzaId(), getChatType(), extendData, sMessage);
        }

    }

    /**
     * Same handling as onFileUploadFailed: only code 1 shows the message to the user.
     */
    private void onSpeechUploadFailed(int code, String errorMessage) {
        Log.e(tag, "upload file failed: " + code + " " + errorMessage);
        if (code == 1) {
            ToastUtils.showShort(errorMessage);
        }
    }

    /**
     * A non-blank fireTime makes an IMImageFireContent, which createFileMessage uploads as type 2.
     * Otherwise needSevenRate decides whether the local path is kept as the seven-rate path, which
     * gives type 1.
     */
    public AbstractIMMessage sendImageMessage(File imageFile, Map<String, Serializable> baseData, boolean needSevenRate, String fireTime, MessageResultListener messageResultListener) {
        JSONObject fileInfo = JSONConstructor.builder().build();

        AbstractDownloadableContent imMessageContent;
        if (StringUtils.isNotBlank(fireTime)) {//阅后即焚图片
            imMessageContent = new IMImageFireContent(null, null, 0, fireTime, imageFile.getAbsolutePath(), imageFile.getAbsolutePath(), null, fileInfo);
        } else {
            imMessageContent = new IMImageContent(null, null, needSevenRate ? imageFile.getAbsolutePath() : null, 0, imageFile.getAbsolutePath(), imageFile.getAbsolutePath(), null, false, fileInfo);
        }
        return createFileMessage(imageFile, baseData, imMessageContent, messageResultListener);
    }

    public BatchImageBean sendBatchImageMessage(final ImageItem imageItem, Map<String, Serializable> baseData, boolean isSendSource) {
      // Uses a default listener that toasts failure codes and ignores success.
      return sendBatchImageMessage(imageItem, baseData, isSendSource,(resultcode,message)->showBatchSendError(resultcode,message) );
    }

    private static void showBatchSendError(int resultcode, AbstractIMMessage message) {
        // Only positive codes are treated as string resource ids and shown; 0, the success code,
        // shows nothing.
        if (resultcode > 0) {
            ToastUtils.showShort(resultcode);
        }
    }

    /**
     * Sticker path. The sticker already has a remote URL, so nothing is uploaded; the message, row
     * and extras are built and sent at once, and the returned bean describes the sent message.
     */
    public BatchImageBean sendStickerImageMessage(EmojiSendMsgBean emojiSendMsgBean, Map<String, Serializable> baseData, MessageResultListener messageResultListener) {
        String url = emojiSendMsgBean.getSticker_url();
        String sticker_localurl = emojiSendMsgBean.getSticker_localurl();
        JSONObject fileInfo = JSONConstructor.builder().build();

        AbstractDownloadableContent imMessageContent;

        // The sticker URL fills both remote slots and the local path fills the local slots, so the
        // bubble can show the local copy before any download.
        imMessageContent = new IMImageContent(url, url, sticker_localurl, 0, sticker_localurl, sticker_localurl, null, false, fileInfo);

        String stanzaId = StanzaIdUtil.newStanzaId();
        long uploadingTime = systemTimeService.getAppccSystemTime();
        User user = UserService.getInstance().getCurrentUser();
        ChatType chatType = getChatType();


        String trueName = "";
        String fromId = user.getUserAtDomain();
        String originId = user.getXiaohuiHao();
        Long targetSubId = getTargetSubjectId();
        String groupName = getGroupName();
        String toUserId = getTargetAtDomain();
        String companyId = getCompanyId();
        AbstractIMMessage sMessage;


        if (ChatType.group.equals(chatType)) {
            trueName = user.getTrueName();
            sMessage = new GroupChatMessage(imMessageContent, companyId, groupName, targetSubId, stanzaId, fromId, toUserId, trueName, uploadingTime, uploadingTime, IMMessageStatus.created, IMMessageDirect.send, user.getAvatarURL(), originId, null, baseData);
        } else {
            sMessage = new CoupleChatMessage(imMessageContent, companyId, stanzaId, fromId, toUserId, trueName, uploadingTime, uploadingTime, IMMessageStatus.created, IMMessageDirect.send, user.getAvatarURL(), originId, null);
        }


        LogUtils.i(tag, "sendMsg >> send batch images message. chatType=" + chatType + ",sMessage=" + sMessage);

        ChatHistory chatHistory = commonMessageService.createSendHistory(sMessage);

        // The bean id joins the stanza id and the sticker name, for example abc plus smile gives
        // abcsmile.
        String id = stanzaId + emojiSendMsgBean.getSticker_name();
        BatchImageBean batchImageBean = new BatchImageBean();
        batchImageBean.setImMessage(sMessage);
        batchImageBean.setId(id);
        batchImageBean.setChatHistory(chatHistory);
        batchImageBean.setMessageResultListener(messageResultListener);

        // The extras carry type and data-type sticker and the serialized bean under data. The
        // creation time here comes from System.currentTimeMillis, not the app clock that stamps
        // the message.
        JSONObject extendDataObj = JSONConstructor.builder().build();
        JSONObject dataJsonObj;
        try {
            dataJsonObj = new JSONObject(GsonUtil.gsonString(emojiSendMsgBean));
            extendDataObj.put("create_time", System.currentTimeMillis());
            extendDataObj.put("type", "sticker");
            extendDataObj.put("data-type", "sticker");
            extendDataObj.put("data", dataJsonObj);
            // Base data keys are written last, so a key such as type in baseData overwrites the
            // sticker value.
            if (baseData != null) {
                Set<String> baseDataKeys = baseData.keySet();
                for (String baseKey : baseDataKeys) {
                    extendDataObj.put(baseKey, baseData.get(baseKey));
                }
            }
        } catch (JSONException e) {
            // If the bean can't be serialized, whatever was put before the failure is still sent.
            e.printStackTrace();
        }
        String extendData = extendDataObj.toString();
        sendBatchImageWithExtend(batchImageBean.getImMessage(), batchImageBean.getChatHistory(), extendData, batchImageBean.getMessageResultListener());

        return batchImageBean;
    }

    /**
     * Batch image path. It picks the file, creates the message and history row, and uploads with a
     * progress key; the stanza is sent from onBatchImageUploaded.
     */
    public BatchImageBean sendBatchImageMessage(final ImageItem imageItem, Map<String, Serializable> baseData, boolean isSendSource,MessageResultListener resultListener) {
        LogUtils.i(tag, "sendMsg >> send batch images message. isSendSourceImg=" + isSendSource + ",path=" + imageItem.path + ",compressFilePath=" + imageItem.compressFilePath + ",baseData=" + baseData);
        // The original file is sent when isSendSource is true or no compressed file exists;
        // otherwise the compressed copy is used.
        File file = isSendSource || imageItem.compressFilePath == null ? new File(imageItem.path) : new File(imageItem.compressFilePath);
        JSONObject fileInfo = JSONConstructor.builder().build();

        AbstractDownloadableContent imMessageContent;
        // Only a source send keeps the path as the seven-rate path, which matches the upload type
        // of 1 chosen below.
        imMessageContent = new IMImageContent(null, null, isSendSource ? file.getAbsolutePath() : null, 0, file.getAbsolutePath(), file.getAbsolutePath(), null, false, fileInfo);

        String stanzaId = StanzaIdUtil.newStanzaId();
        long uploadingTime = systemTimeService.getAppccSystemTime();
        User user = UserService.getInstance().getCurrentUser();
        ChatType chatType = getChatType();


        String trueName = "";
        String fromId = user.getUserAtDomain();
        String originId = user.getXiaohuiHao();
        Long targetSubId = getTargetSubjectId();
        String groupName = getGroupName();
        String toUserId = getTargetAtDomain();
        String companyId = getCompanyId();
        AbstractIMMessage sMessage;


        if (ChatType.group.equals(chatType)) {
            trueName = user.getTrueName();
            sMessage = new GroupChatMessage(imMessageContent, companyId, groupName, targetSubId, stanzaId, fromId, toUserId, trueName, uploadingTime, uploadingTime, IMMessageStatus.created, IMMessageDirect.send, user.getAvatarURL(), originId, null, baseData);
        } else {
            sMessage = new CoupleChatMessage(imMessageContent, companyId, stanzaId, fromId, toUserId, trueName, uploadingTime, uploadingTime, IMMessageStatus.created, IMMessageDirect.send, user.getAvatarURL(), originId, null);
        }


        LogUtils.i(tag, "sendMsg >> send batch images message. chatType=" + chatType + ",sMessage=" + sMessage);

        ChatHistory chatHistory = commonMessageService.createSendHistory(sMessage);

        // The upload key joins the stanza id and the file name, for example abc and p.jpg give
        // abcp.jpg.
        String id = stanzaId + file.getName();
        BatchImageBean batchImageBean = new BatchImageBean();
        batchImageBean.setImMessage(sMessage);
        batchImageBean.setId(id);
        batchImageBean.setChatHistory(chatHistory);
        batchImageBean.setMessageResultListener(resultListener);

        // Upload type is 1 for a source image and 0 otherwise. Progress is posted to the subject
        // registered for the message id.
        fileUploaderService.uploadFileWithProgress(id, file, true, isSendSource ? 1 : 0, (FileUploaderService.UploadSuccessListener<FileInfo>) uploadFileInfo -> onBatchImageUploaded(batchImageBean, baseData, uploadFileInfo), (code, errorMessage) -> showBatchUploadErrorToast(code, errorMessage), (count, total) -> updateBatchImageProgress(sMessage, count, total));

        return batchImageBean;
    }

    private void onBatchImageUploaded(BatchImageBean batchImageBean, Map<String, Serializable> baseData, FileInfo uploadFileInfo) {
        // A null upload result ends the flow quietly: the history row stays local and no stanza is
        // sent.
        if (uploadFileInfo == null) {
            return;
        }
        LogUtils.i(tag, "sendMsg >> send batch images message. imMessage=" + batchImageBean.getImMessage() + ",chatHistory=" + batchImageBean.getChatHistory() + ",baseData=" + baseData + ",fileInfo=" + uploadFileInfo);

        updateBatchImageHistory(batchImageBean.getImMessage(), batchImageBean.getChatHistory(), baseData, uploadFileInfo, batchImageBean.getMessageResultListener());
    }

    private static void showBatchUploadErrorToast(int code, String errorMessage) {
        // Only code 1 shows the server message.
        if (code == 1) {
            ToastUtils.showShort(errorMessage);
        }
    }

    private static void updateBatchImageProgress(AbstractIMMessage sMessage, long count, long total) {
        // A count of 0 posts 0 instead of dividing; with no subject registered for the message id
        // nothing is posted.
        ProcessSubject subject = SubjectManager.getInstance().getSubject(sMessage.getMessageId());
        if (subject != null) {
            subject.postProgresss(count == 0 ? 0 : (int) (total * 100 / count));
        }
    }

    /**
     * The message's own id and creation time are reused as the stanza id and extras time, so the
     * sent stanza matches the stored row. chatHistory must be non-null because it is logged with
     * toString.
     */
    private void updateBatchImageHistory(AbstractIMMessage sMessage, ChatHistory chatHistory, Map<String, Serializable> baseData, FileInfo uploadFileInfo, MessageResultListener messageResultListener) {
        AbstractIMMessageContent imMessageContent = sMessage.getContent();
        String groupName = getGroupName();
        String targetAtDomain = getTargetAtDomain();
        String stanzaId = sMessage.getMessageId();
        long uploadingTime = sMessage.getCreateTime();
        Long targetSubId = getTargetSubjectId();


        // Base data goes into the file extras; there is no fire time for batch images.
        String extendData = AbstractFileExtendDataParser.getFileMessageExtras(uploadingTime, uploadFileInfo, null, baseData);


        chatDataDao.updateExtendData(chatHistory, extendData);

        LogUtils.i(tag, "sendMsg >> update history and send batch image message. groupName=" + groupName + ",targetAtDomain=" + targetAtDomain + ",stanzaId=" + stanzaId + ",uploadingTime=" + uploadingTime + ",targetSubjectId=" + targetSubId + ",extendData=" + extendData + ",chatHistory=" + chatHistory.toString());

        XiaohuiException.tryCatch(() -> sendBatchImageToChat(targetAtDomain, messageResultListener, sMessage, chatHistory, stanzaId, imMessageContent, extendData, groupName, targetSubId));
    }

    /**
     * Reads getChatType() instead of taking a parameter. The body is the image label, or the
     * fire-image label for fire content.
     */
    private void sendBatchImageToChat(String chatTargetAtDomain, MessageResultListener messageResultListener, AbstractIMMessage sMessage, ChatHistory chatHistory, String stanzaId, AbstractIMMessageContent imMessageContent, String extendData, String groupName, Long targetSubId) throws Exception {
        SmackClient smackClient = commonMessageService.getSmackClient();

        if (ChatType.group.equals(getChatType())) {
            if (GroupChatService.getInstance().isQuited(chatTargetAtDomain)) {
                commonMessageService.sendMessageFailed(GroupChatService.getInstance().getStateStrId(chatTargetAtDomain), messageResultListener, sMessage, chatHistory);
                return;
            }
            smackClient.sendGroupMessage(stanzaId, getMediaTypeName(true, imMessageContent), extendData, chatTargetAtDomain, groupName, targetSubId, new AbstractNormalXMPPMessageListener() {
                @Override
                public void callback(int result, String description, int errorCode, Message message) {
                    if (result == 0) {
                        commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                    } else {
                        Log.e(tag, "send message failed");
                    }
                }
            });

        } else {
            smackClient.sendCoupleMessage(stanzaId, getMediaTypeName(true, imMessageContent), extendData, chatTargetAtDomain, new AbstractNormalXMPPMessageListener() {
                @Override
                public void callback(int result, String description, int errorCode, Message message) {
                    if (result == 0)
                        commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                    else
                        Log.e(tag, "send message failed");

                }
            });

        }
    }

    /**
     * Like updateBatchImageHistory but takes ready extras, which is what the sticker path needs
     * since it has no upload result.
     */
    private void sendBatchImageWithExtend(AbstractIMMessage sMessage, ChatHistory chatHistory, String extendData, MessageResultListener messageResultListener) {
        AbstractIMMessageContent imMessageContent = sMessage.getContent();
        String groupName = getGroupName();
        String targetAtDomain = getTargetAtDomain();
        String stanzaId = sMessage.getMessageId();
        long uploadingTime = sMessage.getCreateTime();
        Long targetSubId = getTargetSubjectId();

        chatDataDao.updateExtendData(chatHistory, extendData);

        LogUtils.i(tag, "sendMsg >> update history and send batch image message. groupName=" + groupName + ",targetAtDomain=" + targetAtDomain + ",stanzaId=" + stanzaId + ",uploadingTime=" + uploadingTime + ",targetSubjectId=" + targetSubId + ",extendData=" + extendData + ",chatHistory=" + chatHistory.toString());

        XiaohuiException.tryCatch(() -> sendBatchImageToChatAlt(targetAtDomain, messageResultListener, sMessage, chatHistory, stanzaId, imMessageContent, extendData, groupName, targetSubId));
    }

    /**
     * Same send logic as sendBatchImageToChat, used for stickers.
     */
    private void sendBatchImageToChatAlt(String chatTargetAtDomain, MessageResultListener messageResultListener, AbstractIMMessage sMessage, ChatHistory chatHistory, String stanzaId, AbstractIMMessageContent imMessageContent, String extendData, String groupName, Long targetSubId) throws Exception {
        SmackClient smackClient = commonMessageService.getSmackClient();

        if (ChatType.group.equals(getChatType())) {
            if (GroupChatService.getInstance().isQuited(chatTargetAtDomain)) {
                commonMessageService.sendMessageFailed(GroupChatService.getInstance().getStateStrId(chatTargetAtDomain), messageResultListener, sMessage, chatHistory);
                return;
            }
            smackClient.sendGroupMessage(stanzaId, getMediaTypeName(true, imMessageContent), extendData, chatTargetAtDomain, groupName, targetSubId, new AbstractNormalXMPPMessageListener() {
                @Override
                public void callback(int result, String description, int errorCode, Message message) {
                    if (result == 0) {
                        commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                    } else {
                        Log.e(tag, "send message failed");
                    }
                }
            });

        } else {
            smackClient.sendCoupleMessage(stanzaId, getMediaTypeName(true, imMessageContent), extendData, chatTargetAtDomain, new AbstractNormalXMPPMessageListener() {
                @Override
                public void callback(int result, String description, int errorCode, Message message) {
                    if (result == 0)
                        commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                    else
                        Log.e(tag, "send message failed");

                }
            });

        }
    }

    /**
     * 发送视频消息。
     *
     * @param photoFile 视频的首帧。
     * @param videoFile 视频文件。
     */
    public AbstractIMMessage sendVideoMessage(File photoFile, File videoFile, Map<String, Serializable> baseData, MessageResultListener messageResultListener) {
        // The thumbnail must decode as a bitmap, because its width and height are read right away
        // and stored in the content.
        Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
        AbstractIMMessageContent imMessageContent = new IMVideoContent(bitmap.getWidth(), bitmap.getHeight(), photoFile.getName(), photoFile.length(), photoFile.getAbsolutePath(), null, videoFile.getName(), videoFile.length(), videoFile.getAbsolutePath(), null, null, JSONConstructor.builder().build());
        // These two keys are the ones onVideoUploaded reads back from both the uploaded-file map
        // and this local map.
        Map<String, File> files = new HashMap<>();
        files.put("photo", photoFile);
        files.put("video", videoFile);
        return createVideoMessage(imMessageContent, bitmap, files, baseData, messageResultListener);
    }

    /**
     * Same as the first overload, but the duration is carried through to the video_time field of
     * the extras.
     */
    public AbstractIMMessage sendVideoMessage(File photoFile, File videoFile, long videoTime, Map<String, Serializable> baseData, MessageResultListener messageResultListener) {
        Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
        IMVideoContent imMessageContent = new IMVideoContent(bitmap.getWidth(), bitmap.getHeight(), photoFile.getName(), photoFile.length(), photoFile.getAbsolutePath(), null, videoFile.getName(), videoFile.length(), videoFile.getAbsolutePath(), null, null, JSONConstructor.builder().build());
        Map<String, File> files = new HashMap<>();
        files.put("photo", photoFile);
        files.put("video", videoFile);
        return createVideoMessageWithDuration(imMessageContent, bitmap, files, baseData, videoTime, messageResultListener);
    }
    /**
     * For content built elsewhere. No bitmap is passed, so width and height come from the content
     * itself.
     */
    public AbstractIMMessage sendVideoMessage(IMVideoContent imMessageContent, Map<String, File> videoAndPic, long videoTime, Map<String, Serializable> baseData, MessageResultListener messageResultListener) {
        return createVideoMessageWithDuration(imMessageContent, null, videoAndPic, baseData, videoTime, messageResultListener);
    }

    /**
     * Creates the video message and row and uploads thumbnail and video together; the stanza is
     * sent from onVideoUploaded.
     */
    @NonNull
    private AbstractIMMessage createVideoMessage(AbstractIMMessageContent imMessageContent, Bitmap bitmap, Map<String, File> files, Map<String, Serializable> baseData, MessageResultListener messageResultListener) {
        String stanzaId = StanzaIdUtil.newStanzaId();
        long uploadingTime = systemTimeService.getAppccSystemTime();
        User user = UserService.getInstance().getCurrentUser();
        ChatType chatType = getChatType();


        String trueName = "";
        String fromId = user.getUserAtDomain();
        String originId = user.getXiaohuiHao();
        Long targetSubId = getTargetSubjectId();
        String groupName = getGroupName();
        String toUserId = getTargetAtDomain();
        String companyId = getCompanyId();
        AbstractIMMessage sMessage;
        if (ChatType.group.equals(chatType)) {
            trueName = user.getTrueName();
            sMessage = new GroupChatMessage(imMessageContent, companyId, groupName, targetSubId, stanzaId, fromId, toUserId, trueName, uploadingTime, uploadingTime, IMMessageStatus.created, IMMessageDirect.send, user.getAvatarURL(), originId, null, baseData);
        } else {
            sMessage = new CoupleChatMessage(imMessageContent, companyId, stanzaId, fromId, toUserId, trueName, uploadingTime, uploadingTime, IMMessageStatus.created, IMMessageDirect.send, user.getAvatarURL(), originId, null);
        }


        ChatHistory chatHistory = commonMessageService.createSendHistory(sMessage);
        // This assert is checked only when assertions are enabled, so a null row is not stopped
        // here otherwise.
        assert chatHistory != null;


        // All files are uploaded in one call, and the success callback receives a map keyed like
        // the files map.
        fileUploaderService.uploadFiles(false, null, files, (FileUploaderService.UploadSuccessListener<Map<String, FileInfo>>) uploadedFiles -> onVideoUploaded(uploadingTime, baseData, bitmap, chatHistory, files, chatType, toUserId, messageResultListener, sMessage, stanzaId, groupName, targetSubId, uploadedFiles), (code, errorMessage) -> onVideoUploadFailed(code, errorMessage), (count, total) -> updateVideoUploadProgress(sMessage, count, total));

        return sMessage;
    }

    /**
     * Builds video extras from the upload results, recycles the bitmap, records local paths on the
     * row and sends. A non-null bitmap and photo and video entries in both maps are required.
     */
    private void onVideoUploaded(long uploadingTime, Map<String, Serializable> baseData, Bitmap bitmap, ChatHistory chatHistory, Map<String, File> files, ChatType chatType, String toUserId, MessageResultListener messageResultListener, AbstractIMMessage sMessage, String stanzaId, String groupName, Long targetSubId, Map uploadedFiles) {
        JSONObject extendData = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            extendData.put("type", "video");
            extendData.put("data-type", "video");
            extendData.put("create_time", uploadingTime);
            // Base data is written before data, so it can replace type, data-type or create_time,
            // while data is always the video block.
            if (baseData != null) {
                Set<String> keys = baseData.keySet();
                for (String key : keys) {
                    extendData.put(key, baseData.get(key));
                }
            }
            extendData.put("data", data);
            data.put("width", bitmap.getWidth());
            data.put("height", bitmap.getHeight());

            // The bitmap is recycled as soon as its size is read, so it can't be drawn afterwards.
            bitmap.recycle();

            FileInfo uploadedPhoto = (FileInfo) uploadedFiles.get("photo");
            data.put("photo_name", uploadedPhoto.getName());
            data.put("photo_size", uploadedPhoto.getSize());
            data.put("photo_url", uploadedPhoto.getUrl());

            FileInfo uploadedVideo = (FileInfo) uploadedFiles.get("video");
            data.put("video_name", uploadedVideo.getName());
            data.put("video_size", uploadedVideo.getSize());
            data.put("video_url", uploadedVideo.getUrl());


            // The local paths are set on the row object before updateExtendData is called with
            // that same object.
            chatHistory.setLocalImagePath(files.get("photo").getAbsolutePath());
            chatHistory.setLocalFilePath(files.get("video").getAbsolutePath());


        } catch (JSONException e) {
            // On a JSON error the partly filled extras are still stored and sent.
            Log.e(tag, e.getMessage(), e);
        }
        String extendDataJson = extendData.toString();
        chatDataDao.updateExtendData(chatHistory, extendDataJson);


        XiaohuiException.tryCatch(() -> sendVideoMessageToChat(chatType, toUserId, messageResultListener, sMessage, chatHistory, stanzaId, extendDataJson, groupName, targetSubId));
    }

    /**
     * Sends the video extras with the localized video label as the body, after the same quit-group
     * check as the other paths.
     */
    private void sendVideoMessageToChat(ChatType chatType, String chatTargetAtDomain, MessageResultListener messageResultListener, AbstractIMMessage sMessage, ChatHistory chatHistory, String stanzaId, String extendData, String groupName, Long targetSubId) throws Exception {
        SmackClient smackClient = commonMessageService.getSmackClient();

        if (ChatType.group.equals(chatType)) {
            if (GroupChatService.getInstance().isQuited(chatTargetAtDomain)) {
                commonMessageService.sendMessageFailed(GroupChatService.getInstance().getStateStrId(chatTargetAtDomain), messageResultListener, sMessage, chatHistory);
                return;
            }
            smackClient.sendGroupMessage(stanzaId, getString(R.string.user_im_media_type_video), extendData, chatTargetAtDomain, groupName, targetSubId, new AbstractNormalXMPPMessageListener() {
                @Override
                public void callback(int result, String description, int errorCode, Message message) {
                    if (result == 0) {
                        commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                    } else {
                        Log.e(tag, "send message failed");
                    }
                }
            });

        } else {
            smackClient.sendCoupleMessage(stanzaId, getString(R.string.user_im_media_type_video), extendData, chatTargetAtDomain, new AbstractNormalXMPPMessageListener() {
                @Override
                public void callback(int result, String description, int errorCode, Message message) {
                    if (result == 0)
                        commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                    else
                        Log.e(tag, "send message failed");

                }
            });

        }
    }

    /**
     * Only code 1 shows the server message.
     */
    private void onVideoUploadFailed(int code, String errorMessage) {
        Log.e(tag, "upload file failed: " + code + " " + errorMessage);
        if (code == 1) {
            ToastUtils.showShort(errorMessage);
        }
    }

    private static void updateVideoUploadProgress(AbstractIMMessage sMessage, long count, long total) {
        // A count of 0 posts 0; with no subject for the message id nothing is posted.
        ProcessSubject subject = SubjectManager.getInstance().getSubject(sMessage.getMessageId());
        if (subject != null) {
            subject.postProgresss(count == 0 ? 0 : (int) (total * 100 / count));
        }
    }

    /**
     * Same as createVideoMessage, except the bitmap may be null and the duration is passed to the
     * upload callback.
     */
    @NonNull
    private AbstractIMMessage createVideoMessageWithDuration(IMVideoContent imMessageContent, Bitmap bitmap, Map<String, File> files, Map<String, Serializable> baseData, long videoTime, MessageResultListener messageResultListener) {
        String stanzaId = StanzaIdUtil.newStanzaId();
        long uploadingTime = systemTimeService.getAppccSystemTime();
        User user = UserService.getInstance().getCurrentUser();
        ChatType chatType = getChatType();


        String trueName = "";
        String fromId = user.getUserAtDomain();
        String originId = user.getXiaohuiHao();
        Long targetSubId = getTargetSubjectId();
        String groupName = getGroupName();
        String toUserId = getTargetAtDomain();
        String companyId = getCompanyId();
        AbstractIMMessage sMessage;
        if (ChatType.group.equals(chatType)) {
            trueName = user.getTrueName();
            sMessage = new GroupChatMessage(imMessageContent, companyId, groupName, targetSubId, stanzaId, fromId, toUserId, trueName, uploadingTime, uploadingTime, IMMessageStatus.created, IMMessageDirect.send, user.getAvatarURL(), originId, null, baseData);
        } else {
            sMessage = new CoupleChatMessage(imMessageContent, companyId, stanzaId, fromId, toUserId, trueName, uploadingTime, uploadingTime, IMMessageStatus.created, IMMessageDirect.send, user.getAvatarURL(), originId, null);
        }


        ChatHistory chatHistory = commonMessageService.createSendHistory(sMessage);
        assert chatHistory != null;


        fileUploaderService.uploadFiles(false, null, files, (FileUploaderService.UploadSuccessListener<Map<String, FileInfo>>) uploadedFiles -> onVideoUploadedWithDuration(uploadingTime, baseData, bitmap, imMessageContent, videoTime, chatHistory, files, chatType, toUserId, messageResultListener, sMessage, stanzaId, groupName, targetSubId, uploadedFiles), (code, errorMessage) -> showVideoUploadErrorToast(code, errorMessage), (count, total) -> updateVideoUploadProgressAlt(sMessage, count, total));

        return sMessage;
    }

    /**
     * Same extras as onVideoUploaded plus video_time. The size comes from the bitmap when one
     * exists, otherwise from the content.
     */
    private void onVideoUploadedWithDuration(long uploadingTime, Map<String, Serializable> baseData, Bitmap bitmap, IMVideoContent imMessageContent, long videoTime, ChatHistory chatHistory, Map<String, File> files, ChatType chatType, String toUserId, MessageResultListener messageResultListener, AbstractIMMessage sMessage, String stanzaId, String groupName, Long targetSubId, Map uploadedFiles) {
        JSONObject extendData = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            extendData.put("type", "video");
            extendData.put("data-type", "video");
            extendData.put("create_time", uploadingTime);
            if (baseData != null) {
                Set<String> keys = baseData.keySet();
                for (String key : keys) {
                    extendData.put(key, baseData.get(key));
                }
            }
            extendData.put("data", data);
            // Only a bitmap that exists is recycled, so content-only sends from the third overload
            // never touch one.
            if(bitmap!=null) {
                data.put("width", bitmap.getWidth());
                data.put("height", bitmap.getHeight());
                bitmap.recycle();
            }else{
                data.put("width", imMessageContent.getWidth());
                data.put("height", imMessageContent.getHeight());
            }

            FileInfo uploadedPhoto = (FileInfo) uploadedFiles.get("photo");
            data.put("photo_name", uploadedPhoto.getName());
            data.put("photo_size", uploadedPhoto.getSize());
            data.put("photo_url", uploadedPhoto.getUrl());

            FileInfo uploadedVideo = (FileInfo) uploadedFiles.get("video");
            data.put("video_name", uploadedVideo.getName());
            data.put("video_size", uploadedVideo.getSize());
            data.put("video_url", uploadedVideo.getUrl());
            data.put("video_time",videoTime);


            chatHistory.setLocalImagePath(files.get("photo").getAbsolutePath());
            chatHistory.setLocalFilePath(files.get("video").getAbsolutePath());


        } catch (JSONException e) {
            Log.e(tag, e.getMessage(), e);
        }
        String extendDataJson = extendData.toString();
        chatDataDao.updateExtendData(chatHistory, extendDataJson);


        XiaohuiException.tryCatch(() -> sendVideoMessageToChatAlt(chatType, toUserId, messageResultListener, sMessage, chatHistory, stanzaId, extendDataJson, groupName, targetSubId));
    }

    /**
     * Same send logic as sendVideoMessageToChat, used for videos that carry a duration.
     */
    private void sendVideoMessageToChatAlt(ChatType chatType, String chatTargetAtDomain, MessageResultListener messageResultListener, AbstractIMMessage sMessage, ChatHistory chatHistory, String stanzaId, String extendData, String groupName, Long targetSubId) throws Exception {
        SmackClient smackClient = commonMessageService.getSmackClient();

        if (ChatType.group.equals(chatType)) {
            if (GroupChatService.getInstance().isQuited(chatTargetAtDomain)) {
                commonMessageService.sendMessageFailed(GroupChatService.getInstance().getStateStrId(chatTargetAtDomain), messageResultListener, sMessage, chatHistory);
                return;
            }
            smackClient.sendGroupMessage(stanzaId, getString(R.string.user_im_media_type_video), extendData, chatTargetAtDomain, groupName, targetSubId, new AbstractNormalXMPPMessageListener() {
                @Override
                public void callback(int result, String description, int errorCode, Message message) {
                    if (result == 0) {
                        commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                    } else {
                        Log.e(tag, "send message failed");
                    }
                }
            });

        } else {
            smackClient.sendCoupleMessage(stanzaId, getString(R.string.user_im_media_type_video), extendData, chatTargetAtDomain, new AbstractNormalXMPPMessageListener() {
                @Override
                public void callback(int result, String description, int errorCode, Message message) {
                    if (result == 0)
                        commonMessageService.sendMessageSuccess(messageResultListener, sMessage);
                    else
                        Log.e(tag, "send message failed");

                }
            });

        }
    }

    /**
     * Shows the toast with the platform Toast on the app context instead of ToastUtils; only code
     * 1 is shown.
     */
    private void showVideoUploadErrorToast(int code, String errorMessage) {
        Log.e(tag, "upload file failed: " + code + " " + errorMessage);
        if (code == 1) {
            Toast.makeText(XiaohuiApp.getApp(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    private static void updateVideoUploadProgressAlt(AbstractIMMessage sMessage, long count, long total) {
        // A count of 0 posts 0; nothing is posted without a subject.
        ProcessSubject subject = SubjectManager.getInstance().getSubject(sMessage.getMessageId());
        if (subject != null) {
            subject.postProgresss(count == 0 ? 0 : (int) (total * 100 / count));
        }
    }

    /**
     * Progress sink for speech uploads, which show no progress.
     */
    private static void ignoreUploadProgress(long count, long total) {
    }

    /**
     * Sends a desktop-live share as a plain text message whose extras hold the JSON built below.
     */
    public AbstractIMMessage sendShareDesktopLiveMsg(String id, String from, String name, String topic, MessageResultListener sendMsgListener) {
        JSONObject jsonObject = buildDesktopLiveJson(id, from, name, topic);
        return sendTextMessage(getString(R.string.online_desktop_msg), jsonObject, sendMsgListener);
    }

    /**
     * The body is a fixed literal, and the JSON carries the authorization details.
     */
    public AbstractIMMessage sendAuthXzMsg(String id, String myId, String subject, String authUserAtDomain, String authTime, int type, MessageResultListener sendMsgListener) {
        JSONObject jsonObject = buildAuthXzJson(id, myId, subject, authUserAtDomain, authTime, type);
        return sendTextMessage("授权小智信息", jsonObject, sendMsgListener);
    }

    /**
     * Adds isMultiChat only when multiChatType isn't -1. isNickName is always set, from
     * tempGroupNickName or from the true name it is filled with.
     */
    public AbstractIMMessage sendShareVideoMeetingMsg(String id, String from, String topic, long start, long end, int multiChatType, MessageResultListener sendMsgListener) {
        JSONObject jsonObject = buildVideoMeetingJson(id, from, topic, start, end);
        Map<String, Serializable> baseData = new HashMap<>();
        if (multiChatType != -1) {
            baseData.put("isMultiChat", multiChatType);
        }
        if (TextUtils.isEmpty(tempGroupNickName)) {
            tempGroupNickName = userService.getCurrentUser().getTrueName();
        }
        baseData.put("isNickName", tempGroupNickName);
        return sendTextMessage(getString(R.string.video_metting_msg), baseData, jsonObject, sendMsgListener);
    }

    /**
     * The raw JSON string travels under json_str with type pwd_cloud, and the text path picks up
     * that type as the content type.
     */
    public AbstractIMMessage sendPwdCloudMsg(String jsonString, int multiChatType, MessageResultListener sendMsgListener) {
        JSONObject jsonObject = JSONConstructor.builder().put("json_str", jsonString).put("type", "pwd_cloud").build();
        Map<String, Serializable> baseData = new HashMap<>();
        if (multiChatType != -1) {
            baseData.put("isMultiChat", multiChatType);
        }
        return sendTextMessage(getString(R.string.pwd_cloud_msg),baseData, jsonObject, sendMsgListener);
    }

    /**
     * Goes through the card path, which always sends to the server and always uses this service's
     * targets.
     */
    public AbstractIMMessage sendPersonalCardMsgInSuper(String chatServerId, String imUserName, String cardId, String cardName, String companyName, String cardImageUrl, int multiChatType, MessageResultListener sendMsgListener) {
        JSONObject jsonObject = buildPersonalCardJson(chatServerId, imUserName, cardId, cardName, companyName, cardImageUrl);
        Map<String, Serializable> baseData = new HashMap<>();
        if (multiChatType != -1) {
            baseData.put("isMultiChat", multiChatType);
        }
        return sendPersonCardMessageInternal("[个人名片]",baseData,jsonObject, MessageType.normal, SendType.REMOTE, getCompanyId(), getGroupName(), getTargetSubjectId(), getTargetAtDomain(), sendMsgListener, getChatType());
    }

    /**
     * Builds link JSON and content, then sends through the forward-URL path with the localized
     * link label as the body.
     */
    public AbstractIMMessage sendLinkMessage(String imageUrl, String title, String desc, String url, int multiChatType, MessageResultListener sendMsgListener) {
        JSONObject jsonObject = buildLinkJson(title, desc, url, imageUrl);
        ImForwardUrlContent messageContent = new ImForwardUrlContent(getString(R.string.link_msg), jsonObject, url, title, desc, imageUrl);
        return sendForwardUrlMessage(messageContent, getString(R.string.link_msg), messageContent, getCompanyId(), getGroupName(), getTargetSubjectId(), getTargetAtDomain(), sendMsgListener, getChatType(),multiChatType);
    }

    private JSONObject buildLinkJson(String title, String desc, String url, String imageUrl) {
        JSONConstructor.Builder builder = JSONConstructor.builder()
                .put("title", title)
                .put("desc", desc)
                .put("url", url)
                .put("imageUrl", imageUrl);
        // links to shared documents carry a source tag
        if (url != null && url.matches("(http|https):\\/\\/\\S*/doc/\\S*T=25\\S*")) {
            builder.put("source", "智慧空间");
        }
        return builder.build();
    }

    private JSONObject buildPersonalCardJson(String chatServerId, String imRefUserName, String cardId, String cardName, String companyName, String cardImageUrl) {
        // The card JSON always carries the same fixed greeting as its title, next to the card,
        // company and image fields.
        return JSONConstructor.builder().put("chat_server_id", chatServerId).put("im_user_name", imRefUserName).put("title", "你好，这是我的名片").put("card_id", cardId).put("card_name", cardName).put("company_name", companyName).put("card_image_url", cardImageUrl).build();
    }

    @NonNull
    private JSONObject buildVideoMeetingJson(String id, String from, String topic, long start, long end) {
        // The sender's true name is XML-escaped and the topic URL-encoded before they go into the
        // JSON.
        CharSequence name =  org.jivesoftware.smack.util.StringUtils.escapeForXml(userService.getCurrentUser().getTrueName());
        return JSONConstructor.builder()
                .put("id", id)
                .put("fromId", from)
                .put("name", name.toString())
                .put("topic", StringUtils.encodeURLToUTF8(topic))
                .put("type", CloudAccountType.VIDEO_MEETING.value())
                .put("start", start)
                .put("end", end)
                .build();
    }

    @NonNull
    private JSONObject buildDesktopLiveJson(String id, String from, String name, String topic) {
        // escapeForXml returns null for a null name, and that case is stored as an empty string.
        CharSequence escapedName = org.jivesoftware.smack.util.StringUtils.escapeForXml(name);
        return JSONConstructor.builder()
                .put("id", id)
                .put("fromId", from)
                .put("name", escapedName != null ? escapedName.toString() : "")
                .put("topic", StringUtils.encodeURLToUTF8(topic))
                .put("type", CloudAccountType.DESKTOP_LIVE.value())
                .build();
    }

    @NonNull
    private JSONObject buildAuthXzJson(String id, String myId, String subject, String authUserAtDomain, String authTime, int type) {
        // The type comes from CloudAccountType.AUTH_XZ, and the caller's int goes in as subType.
        return JSONConstructor.builder()
                .put("id", id)
                .put("myid", myId)
                .put("subject", subject)
                .put("authUser", authUserAtDomain)//被授权人
                .put("authTime", authTime)
                .put("type", CloudAccountType.AUTH_XZ.value())
                .put("subType", type)
                .build();
    }

    //传递分享的todo列表详情过去。
    public AbstractIMMessage sendShareUpcomingTaskMsg(String msgId, UpcomingTaskBean upcomingTaskBean, int multiChatType, MessageResultListener sendMsgListener) {

        // The task id must be a numeric string, because it is parsed with Long.parseLong below and
        // a non-number throws.
        String id = upcomingTaskBean.getId();
        long startTime = upcomingTaskBean.getStopTime();
        String content = upcomingTaskBean.getTaskContent();

        JSONArray nickNames = toNickNameArray(upcomingTaskBean.getUsers());
        JSONObject jsonObject = buildUpcomingTaskJson(msgId, Long.parseLong(id), content, startTime, nickNames, false, false);

        Map<String, Serializable> baseData = new HashMap<>();
        if (multiChatType != -1) {
            baseData.put("isMultiChat", multiChatType);
        }
        return sendTextMessage(getString(R.string.user_im_media_type_backlog_task), baseData, jsonObject, sendMsgListener);
    }

    /**
     * A null list gives an empty array rather than null.
     */
    private JSONArray toNickNameArray(List<UpcomingTaskBean.TaskPeopleBean> taskPeopleList) {
        JSONArray nickNamearray = new JSONArray();
        if (taskPeopleList == null) return nickNamearray;

        for (UpcomingTaskBean.TaskPeopleBean taskPeopleBean : taskPeopleList) {
            nickNamearray.put(taskPeopleBean.getNickName());
        }

        return nickNamearray;
    }

    /**
     * Writes only id, fromId, the XML-escaped title and type pending-task; a null title becomes an
     * empty string.
     */
    private JSONObject buildUpcomingTaskJson(String id, long fromId, String taskTitle, long endTime, JSONArray nickNameListStr, boolean isFinishLastStr, boolean isOpenSuperGroupStr) {
        CharSequence name = org.jivesoftware.smack.util.StringUtils.escapeForXml(taskTitle);
        return JSONConstructor.builder()
                .put("id", id)
                .put("fromId", fromId)
                .put("title", name != null ? name.toString() : "")
                .put("type", "pending-task")
                .build();
    }

    /**
     * Wraps the backlog JSON in a text message; isMultiChat is added only when multiChatType isn't
     * -1.
     */
    public AbstractIMMessage sendShareBacklogMsg(String id, String needAdvancePersonName,String userFrom, String contentName, int multiChatType, MessageResultListener sendMsgListener) {
        JSONObject jsonObject = buildBacklogJson(id, needAdvancePersonName,userFrom, contentName);

        Map<String, Serializable> baseData = new HashMap<>();
        if (multiChatType != -1) {
            baseData.put("isMultiChat", multiChatType);
        }
        return sendTextMessage(getString(R.string.chat_uncoming),baseData, jsonObject, sendMsgListener);
    }

    /**
     * The title is XML-escaped, a null title becomes an empty string, and the type is always
     * backlog.
     */
    private JSONObject buildBacklogJson(String id, String fromId,String title, String imgUrl) {
        CharSequence name = org.jivesoftware.smack.util.StringUtils.escapeForXml(title);
        return JSONConstructor.builder()
                .put("id", id)
                .put("fromId", fromId)
                .put("title", name != null ? name.toString() : "")
                .put("imgUrl", imgUrl)
                .put("type", "backlog")
                .build();
    }

    /**
     * Lets the caller supply the targets and chat type directly instead of using this service's
     * getters.
     */
    public AbstractIMMessage sendShareDesktopLiveMsg(String id, String from, String name, String topic, String imRefUserName, String groupName, Long targetSubject, String targetName, ChatType chatType, MessageResultListener sendMsgListener) {
        JSONObject jsonObject = buildDesktopLiveJson(id, from, name, topic);
        return sendTextMessage(getString(R.string.online_desktop_msg), null, jsonObject, MessageType.normal, SendType.REMOTE, imRefUserName, groupName, targetSubject, targetName, sendMsgListener, chatType);
    }
    public AbstractIMMessage sendSimpleChatletMessage(JSONObject modelData, String actionButtonNameKey, String actionTypeKey, MessageResultListener messageResultListener) {
        // Convenience overload that passes null base data.
        return sendSimpleChatletMessage(modelData,null,actionButtonNameKey,actionTypeKey,messageResultListener);
    }

    public AbstractIMMessage sendSimpleChatletMessage(JSONObject modelData,Map<String, Serializable> baseData, String actionButtonNameKey, String actionTypeKey, MessageResultListener messageResultListener) {
        // The chatlet id is the from_chatlet_msg string formatted with the button key.
        String imChatLetId=getString(R.string.from_chatlet_msg, actionButtonNameKey);
        return sendSimpleChatletMessage(imChatLetId,modelData,baseData,actionTypeKey,actionButtonNameKey,messageResultListener);
    }

    public void sendSimpleChatletBtnValueMsgToXmpp(String btnValue,Map<String, Serializable> params, String accessToken,String ownerImAtDomain, String ownerImNickName, MessageCallbackListener listener) {
        // The token, button value and params travel as base data. params is cast to Serializable,
        // so its runtime class must implement it.
        Map<String,Serializable> baseData=new HashMap<>();
        baseData.put("token",accessToken);
        baseData.put("value",btnValue);
        baseData.put("params", (Serializable) params);
        String imChatLetId=getString(R.string.from_chatlet_msg, ownerImNickName);
     sendSimpleChatletBtnValueMsgToXmpp(imChatLetId,ownerImAtDomain,ownerImNickName,baseData,listener);
    }

    public void sendSimpleChatletWebActionMsg(JSONObject modelData, String ownerImAtDomain, String ownerImNickName, MessageCallbackListener listener) {
        // The body is from_chatlet_msg formatted with the owner's nickname, and the model data
        // goes through with empty base data.
        String imChatLetId=getString(R.string.from_chatlet_msg, ownerImNickName);

        sendChatletActionMsg(imChatLetId,ownerImAtDomain,ownerImNickName,modelData,listener);
    }
    private void sendChatletActionMsg(String keyword, String ownerImAtDomain, String ownerImNickName, JSONObject modelData, MessageCallbackListener listener){
        sendChatletActionInternal(keyword,ownerImAtDomain,ownerImNickName,modelData, Collections.emptyMap(),SendType.REMOTE,getCompanyId(),getGroupName(),getTargetSubjectId(),getTargetAtDomain(),listener);
    }

    public void sendSimpleChatletBtnValueMsgToXmpp(String keyword, String ownerImAtDomain, String ownerImNickName, Map<String, Serializable> baseData,MessageCallbackListener listener){
        // Sends empty model JSON and lets the base data carry the content.
        sendChatletActionInternal(keyword,ownerImAtDomain,ownerImNickName,JSONConstructor.emptyJson(),baseData,SendType.REMOTE,getCompanyId(),getGroupName(),getTargetSubjectId(),getTargetAtDomain(),listener);
    }
    /**
     * Sends a chatlet action with no local message or history row. The owner's address and
     * nickname go into the extras, a fresh stanza id is used, and the raw result is handed to
     * callbackListener, which must be non-null.
     */
    private void sendChatletActionInternal(String toBody, String ownerImAtDomain, String ownerImNickName, JSONObject modelData, Map<String, Serializable> baseData, SendType sendType, String companyId, String groupName, Long targetSubjectId, String targetAtDomain, MessageCallbackListener callbackListener) {
        long currentTime=systemTimeService.getAppccSystemTime();
        String extendData=ChatLetExtendDataParser.getInstance().getSimpleChatLetExtras(currentTime,modelData,baseData, ownerImAtDomain, ownerImNickName);
        String stanzaId = StanzaIdUtil.newStanzaId();
      sendMessageWithListener(stanzaId,toBody,targetAtDomain,targetSubjectId,groupName,new AbstractTimeoutAsFailedMessageListener() {
          @Override
          public void callback(int result, String description, int errorCode, Message message) {
              callbackListener.callback(result);
          }
      },extendData);

    }
    /**
     * Reads the chat type once, then runs the checked send through XiaohuiException.tryCatch.
     */
    private void sendMessageWithListener(final String stanzaId, final String keyword, final String toUserId, Long targetSubId, final String groupName, final BaseXMPPMessageListener listener, final String extendData) {
        final ChatType chatType = getChatType();
        XiaohuiException.tryCatch(() -> sendMessageChecked(listener,stanzaId,chatType,toUserId,keyword,extendData,groupName,targetSubId));
    }

    /**
     * Checks before sending. When the client isn't authenticated or the app reports no connection,
     * the listener gets user_im_send_failed as the result and error code, with the stanza id as
     * the description. A quit group gets the group's state id instead.
     */
    private void sendMessageChecked(BaseXMPPMessageListener listener, String stanzaId, ChatType chatType, String toUserId, String keyword, String extendData, String groupName, Long targetSubId) throws Exception {
        boolean isNeedLogin = false;
        SmackClient smackClient = commonMessageService.getSmackClient();
        if (!smackClient.isAuthed() || !XiaohuiApp.getApp().isConnected()) {
            isNeedLogin = true;
            listener.callback(R.string.user_im_send_failed, stanzaId, R.string.user_im_send_failed, null);
        }

        if (isNeedLogin == false) {
            if (smackClient.isAuthed()) {
                if (ChatType.group.equals(chatType)) {
                    if (GroupChatService.getInstance().isQuited(toUserId)) {
                        int msgStrId = GroupChatService.getInstance().getStateStrId(toUserId);
                        listener.callback(msgStrId, stanzaId, msgStrId, null);
                    } else
                        smackClient.sendGroupMessage(stanzaId, keyword, extendData, toUserId, groupName, targetSubId, listener);

                } else {
                    smackClient.sendCoupleMessage(stanzaId, keyword, extendData, toUserId, listener);
                }
            } else {
                listener.callback(R.string.user_im_send_failed, stanzaId, R.string.user_im_send_failed, null);

            }
        }
    }

    public AbstractIMMessage sendCloudAccountMsg(String id, String from, String name, int type, Long until, String remark, int multiChatType, MessageResultListener sendMsgListener) {
        CharSequence escapedName = org.jivesoftware.smack.util.StringUtils.escapeForXml(name);
        CharSequence escapedRemark = org.jivesoftware.smack.util.StringUtils.escapeForXml(remark);
        // until must be non-null because it is unboxed for the comparison. 0 gives an empty
        // string, and any other value is formatted as a date with TimeFormatUtil.
        JSONObject jsonObject = JSONConstructor.builder()
                .put("id",id)
                .put("fromId", from)//分享人
                .put("until", until == 0 ? "" :TimeFormatUtil.formatToHourNew(new Date(until)))
                .put("name",escapedName != null ? escapedName.toString() : "")
                .put("type", type)
                .put("remark",escapedRemark != null ? escapedRemark.toString() : "" )
                .build();

        // isMultiChat is added only when multiChatType isn't -1.
        Map<String, Serializable> baseData = new HashMap<>();
        if (multiChatType != -1) {
            baseData.put("isMultiChat", multiChatType);
        }
        return sendTextMessage(getString(R.string.desktop_msg), baseData,jsonObject, sendMsgListener);
    }

    public AbstractIMMessage sendCloudAccountMsg(String id, String from, String sharedKey, String name, int type, Long until, String remark, MessageResultListener sendMsgListener) {
        CharSequence escapedName = org.jivesoftware.smack.util.StringUtils.escapeForXml(name);
        CharSequence escapedRemark = org.jivesoftware.smack.util.StringUtils.escapeForXml(remark);
        // Adds the shared key and the confirmation fields isMessageConfirm 1 and
        // messageConfirmStatus 0, and sends without multi-chat base data.
        JSONObject jsonObject = JSONConstructor.builder()
                .put("id",id)
                .put("fromId", from)//分享人
                .put("until", until == 0 ? "" :TimeFormatUtil.formatToHourNew(new Date(until)))
                .put("name",escapedName != null ? escapedName.toString() : "")
                .put("type", type)
                .put("remark",escapedRemark != null ? escapedRemark.toString() : "" )
                .put("sharedKey",sharedKey)
                .put("isMessageConfirm","1")
                .put("messageConfirmStatus",0)
                .build();
        return sendTextMessage(getString(R.string.desktop_msg), jsonObject, sendMsgListener);
    }

    /**
     * Builds a withdraw notice for an existing message. It chooses the shown name and base data,
     * then sends through doWithdrawMessage, which marks the original withdrawn only on success.
     */
    protected void sendWithdrawMessage(final AbstractIMMessage sMessage, final String groupName, final Long targetSubId, final String chatTargetAtDomain, final MessageResultListener messageResultListener, final ChatType chatType) {

        JSONObject fileInfo = JSONConstructor.builder().put("message_id", sMessage.getMessageId()).build();

        // The starting name is tempGroupNickName when set, otherwise the account's true name; the
        // anonymous and room-type checks below may replace it.
        String trueName = TextUtils.isEmpty(tempGroupNickName) ? userService.getCurrentUser().getTrueName() : tempGroupNickName;
        Map<String, Serializable> baseData = null;
        if (sMessage instanceof GroupChatMessage) {
            GroupChatMessage groupChatMessage = (GroupChatMessage) sMessage;
            // In an anonymous group the notice uses the anonymous nickname and the message's own
            // base data.
            if (groupChatMessage.isAnomymityEnable()) {
                trueName = groupChatMessage.getAnonymityNickName();
                baseData = groupChatMessage.getBaseData();
            } else {
                //未开启匿名聊天
                if (sMessage.getMultiChatType() >= 0) {
                // With multiChatType 0 is_inline is true, with 1 it is false, and with a negative
                // value base data stays null.
                baseData = groupChatMessage.getBaseData();
                baseData=baseData==null?new HashMap<>():baseData;
                baseData.put("is_inline", sMessage.getMultiChatType() != 1);
                }
            }
        }
        //如果是virtual group，要把昵称
        ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(UserService.getInstance().getCurrentUser().getUserAtDomain(), chatTargetAtDomain);
        // For rooms of type 5, the owner's contact nickname becomes the name when the contact
        // exists.
        if (chatRoomEntity != null && chatRoomEntity.getRoomType() == 5) {
            IMContact imContact = IMChatDataDao.getInstance().getContact(UserService.getInstance().getCurrentUser().getUserAtDomain(), chatRoomEntity.getOwnerIMName() + "@chat.example");
            if (imContact != null) {
                trueName = imContact.getNickName();
            }
        }
        // The body is the withdraw string formatted with the chosen name. The fresh stanza id
        // belongs to the notice, while message_id in the extras names the withdrawn message.
        final String toBodyMsg = getString(R.string.user_im_withdraw_msg, trueName);
        final String stanzaId = StanzaIdUtil.newStanzaId();
        long currentTime = systemTimeService.getAppccSystemTime();

        WithdrawExtendDataParser parser=WithdrawExtendDataParser.getInstance();
        String extendData=parser.getMessageExtras(currentTime,"withdraw",baseData,fileInfo);

        Long historyId = sMessage.getHistoryId();
        // The history id is read now and checked in doWithdrawMessage; a message without one can't
        // be withdrawn.
        XiaohuiException.tryCatch(() -> doWithdrawMessage(sMessage,historyId,messageResultListener, chatType, chatTargetAtDomain, stanzaId, toBodyMsg, extendData, groupName, targetSubId, currentTime));
    }

    /**
     * Fails at once when the message can't be withdrawn, the client isn't authenticated, the app
     * reports no connection, the history id is null, or the group has been quit. Otherwise the row
     * is loaded and the notice sent.
     */
    private void doWithdrawMessage(AbstractIMMessage sMessage, Long historyId, MessageResultListener messageResultListener, ChatType chatType, String chatTargetAtDomain, String stanzaId, String toBodyMsg, String lkExtendData, String groupName, Long targetSubId, long currentTime) throws Exception {
        SmackClient smackClient = commonMessageService.getSmackClient();

        if (!sMessage.canWithdraw() || !smackClient.isAuthed() || !XiaohuiApp.getApp().isConnected() || historyId == null) {
            onWithdrawFailed(messageResultListener, sMessage);
            return;
        }
        // The row is loaded before sending so the success callback can mark that exact row as
        // withdrawn.
        final ChatHistory chatHistory = IMChatDataDao.getInstance().getById(historyId);
        if (smackClient.isAuthed()) {
            if (ChatType.group.equals(chatType)) {
                if (GroupChatService.getInstance().isQuited(chatTargetAtDomain)) {
                    onWithdrawFailed(messageResultListener, sMessage);
                    return;
                }
                smackClient.sendGroupMessage(stanzaId, toBodyMsg, lkExtendData, chatTargetAtDomain, groupName, targetSubId, new AbstractTimeoutAsFailedMessageListener() {
                    @Override
                    public void callback(int result, String description, int errorCode, Message message) {

                        if (result == 0) {
                            onWithdrawSuccess(messageResultListener, sMessage, chatHistory, toBodyMsg, currentTime);
                        } else {
                            Log.w(tag,"send message failed:"+result);
                            onWithdrawFailed(messageResultListener, sMessage);
                        }
                    }
                });
            } else {
                smackClient.sendCoupleMessage(stanzaId, toBodyMsg, lkExtendData, chatTargetAtDomain, new AbstractTimeoutAsFailedMessageListener() {
                    @Override
                    public void callback(int result, String description, int errorCode, Message message) {
                        if (result == 0)
                            onWithdrawSuccess(messageResultListener, sMessage, chatHistory, toBodyMsg, currentTime);
                        else
                            onWithdrawFailed(messageResultListener, sMessage);
                    }
                });
            }
        } else {
            onWithdrawFailed(messageResultListener, sMessage);
        }
    }

    /**
     * Order matters here: the in-memory message is marked first, then the stored row, then quotes
     * in memory and in the store, and only then is the listener told 0.
     */
    private void onWithdrawSuccess(MessageResultListener messageResultListener, AbstractIMMessage sMessage, ChatHistory chatHistory, String toBodyMsg, long currentTime) {
        final Date withdrawTime = new Date(currentTime);

        sMessage.setWithdraw(toBodyMsg, withdrawTime);

        chatDataDao.saveWithdrawed(chatHistory, toBodyMsg, withdrawTime);

        updateQuoteByWithdraw(sMessage, chatHistory);

        IMMsgQuoteHelper.addWithDrawMsg(sMessage);

        messageResultListener.callback(0, sMessage);
    }

    private void onWithdrawFailed(MessageResultListener messageResultListener, AbstractIMMessage sMessage) {
        // Reports failure with the withdraw-failed string id; the message and row stay unchanged.
        messageResultListener.callback(R.string.user_im_withdraw_failed, sMessage);
    }

    /**
     * 消息撤回时处理消息的引用
     */
    private void updateQuoteByWithdraw(AbstractIMMessage sMessage, ChatHistory chatHistory) {
        //先处理内存中的
        IMMsgQuoteHelper.addWithDrawMsg(sMessage);
        //再处理数据库中的
        chatDataDao.updateQuoteMsgByWithDraw(sMessage.getMessageId());
    }

    /**
     * Friend request shortcut that uses this service's targets and sends to the server.
     */
    public AbstractIMMessage sendFriendRequestMessage(String toBodyMsg, JSONObject dataJsonObject, MessageResultListener messageResultListener) {
        return sendFriendRequestMessage(toBodyMsg, null, dataJsonObject, MessageType.normal, SendType.REMOTE, getCompanyId(), getGroupName(), getTargetSubjectId(), getTargetAtDomain(), messageResultListener, getChatType());
    }

    public AbstractIMMessage sendFriendRequestMessage(String toBodyMsg, Map<String, Serializable> baseData, JSONObject dataJsonObject, MessageType messageType, SendType sendType, String companyId, String groupName, Long targetSubId, String chatTargetAtDomain, MessageResultListener messageResultListener, ChatType chatType) {
        String stanzaId = StanzaIdUtil.newStanzaId();
        long currentTime = systemTimeService.getAppccSystemTime();

        // The extras hold create_time, data-type request and the caller's JSON under data. On a
        // JSON error the partly built extras are still sent.
        JSONObject extendData = new JSONObject();
        try {
            extendData.put("create_time", currentTime);
            extendData.put("data-type", "request");
            extendData.put("data", dataJsonObject);
        } catch (JSONException e) {
            Log.e(tag, e.getMessage(), e);
        }

        String jsonValue = extendData.toString();


        User user = UserService.getInstance().getCurrentUser();

        ImFriendRequestContent imMessageContent = new ImFriendRequestContent(toBodyMsg, extendData);

        // As with the other structured messages, only groups carry the sender's true name.
        String trueName = ChatType.group.equals(chatType) ? user.getTrueName() : "";
        String fromId = user.getUserAtDomain();
        String originId = user.getXiaohuiHao();
        AbstractIMMessage sMessage;
        if (ChatType.group.equals(chatType))
            sMessage = new GroupChatMessage(imMessageContent, companyId, groupName, targetSubId, stanzaId, fromId, chatTargetAtDomain, trueName, currentTime, currentTime, IMMessageStatus.created, IMMessageDirect.send, user.getAvatarURL(), originId, null,baseData);
        else
            sMessage = new CoupleChatMessage(imMessageContent, companyId, stanzaId, fromId, chatTargetAtDomain, trueName, currentTime, currentTime, IMMessageStatus.created, IMMessageDirect.send, user.getAvatarURL(), originId, null);


        saveAndSendMsg(toBodyMsg, sendType, groupName, targetSubId, chatTargetAtDomain, messageResultListener, stanzaId, chatType, jsonValue, sMessage);
        return sMessage;
    }

    /**
     * Posts the file URL to the office agent API's check endpoint. Both outcomes are delivered on
     * the main thread and forwarded to the callback.
     */
    public void agentFileCheck(String fileUrl, final MessageCallListener callback) {
        ChatServerRequest.build(ChatServerService.getInstance().getCurrentChatServer().getOfficeAgentApi())
                .url("/office/agent/file/check")
                .successOnMainThread(true)
                .failOnMainThread(true)
                .param("url", fileUrl)
                .success(response -> logAgentFileCheckSuccess(callback, response))
                .fail(response -> logAgentFileCheckFail(callback, response))
                .post();
    }

    /**
     * Logs the failure message and passes the code and message to the callback when one is given.
     */
    private static void logAgentFileCheckFail(MessageCallListener callback, JsonRestResponse response) {
        LogUtils.i("agentFileCheck  fail", response.message() + "");
        if (callback != null) {
            callback.callback(response.code(), response.message());
        }
    }

    /**
     * Passes the response code and message to the callback exactly as the failure path does, so
     * callers must read the code to tell the outcomes apart.
     */
    private static void logAgentFileCheckSuccess(MessageCallListener callback, JsonRestResponse response) {
        LogUtils.i("agentFileCheck  success", response.message() + "");
        if (callback != null) {
            callback.callback(response.code(), response.message());
        }
    }
}

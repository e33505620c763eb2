/*
 * Holds one chat message as a greenDAO entity, with a local autoincrement key, sender and
 * recipient addresses, body, timestamps, delivery and read state, local media paths, group-sender
 * details, withdraw data and three quoted message ids. Three enum fields are stored as text
 * columns through PropertyConverter classes that write the constant's name and read it back with
 * valueOf. ChatType uses the top-level ChatTypeConverter, while IMMessageStatus and MessageType
 * use the converters nested at the end of this class. isSendFromMe compares from with the
 * account's userAtDomain, and isXiaohuiAssistant compares from with to.
 */
package zenmeto.com.xhdatabaselib.entity.im;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;
import org.greenrobot.greendao.annotation.Property;
import org.greenrobot.greendao.converter.PropertyConverter;

@Entity
public class ChatHistory implements Serializable{
    /**
     * Declared explicitly so Java serialization does not compute a UID from the class layout,
     * which would change whenever a field is added.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The key is a boxed Long so it can stay null before insert and let the database assign the
     * next value; with autoincrement, keys of deleted rows are not handed out again.
     */
    @Id(autoincrement = true)
    private Long id;//本地数据库ID（自增长）

    private String userName;//发出者或接收者username
    private String domain;//用户domain
    //发送者或接收者（userName@domain）
    private String userAtDomain;
    private String target;//对方username@domain or：群ID@conference.domain
    private String targetNickName;//对方用户昵称

    /**
     * to and from hold full addresses; isSendFromMe and isXiaohuiAssistant read only these two
     * fields (plus userAtDomain), never target or userName.
     */
    private String to;
    private String from;
    /**
     * The column is named text, not body, so any raw query against this table must use that name.
     */
    @Property(nameInDb = "text")
    private String body;
    /**
     * Stored in the column named timestamp; greenDAO keeps a Date as its epoch milliseconds.
     */
    @Property(nameInDb = "timestamp")
    private Date createTime;//创建时间
    private Date localTime;
    private String extendData;//扩展数据，json字符串
    /**
     * chatType maps to the column messagetype while messageType below maps to message_type; these
     * are two separate columns despite the near-identical names, so neither nameInDb can be
     * changed without moving data.
     */
    @Property(nameInDb = "messagetype")
    @Convert(converter = ChatTypeConverter.class, columnType = String.class) //ORM转化成String
    private ChatType chatType;//消息类型
    /**
     * Persisted in the status column as the IMMessageStatus constant name through the nested
     * IMMessageStatusConverter.
     */
    @Property(nameInDb = "status")
    @Convert(converter = IMMessageStatusConverter.class, columnType = String.class) //ORM转化成String
    private IMMessageStatus imMessageStatus;//消息状态
    private String stanzaId;//消息id
    private Long jgMessageServerId;//服务器消息id

    private String localImagePath;//本地存储图片路径

    private String localThumbImagePath;//本地存储缩略图图片路径

    private String localFilePath;// 本地文件路径

    /**
     * The from* group-sender fields are filled only by whoever sets them; nothing in this class
     * derives them from from.
     */
    private String fromAvatar; // 群聊发送人头像
    private String fromCompanyId;// 群聊发送人company_id
    private String fromXhId; // 群聊发送人xid
    private String fromGroupName; // 群聊发送人业务组名字

    private Long subjectId;//业务组id

    /**
     * Uses the nested MessageTypeConverter, so the column holds the constant name, for example a
     * value stored as its name() string and read back with valueOf.
     */
    @Property(nameInDb = "message_type")
    @Convert(converter = MessageTypeConverter.class, columnType = String.class) //ORM转化成String
    private MessageType messageType;//消息类型

    private String localFileName;// 本地文件名称
    /**
     * Boxed, so it can be null; unboxing it to long without a check throws NullPointerException.
     */
    private Long localFileSize;//本地文件大小

    /**
     * Boxed Boolean, so three states exist: true, false and null; a direct if on the getter result
     * throws NullPointerException when null.
     */
    private Boolean chatletRequesting;//查询Chat是否正在进行

    private String withdrawTip;//撤回消息的提示语，如果有值表示该条消息已被撤回
    private Date withdrawTime;//撤回消息时间

    private Boolean sendFromXiaohui;//是否是由小灰发送的消息

    private String sendSuccCallbackUrl; // 消息发送成功后回调的url

    //保存chat sdk传过来的msgType消息类型
    private String chatMsgType;

    //电话呼叫ID
    private String callId;
    //多人聊天类型
    private String multiChatType;
    //消息读取状态，0：未读，1：已读
    private int readStatus;
    //消息网络是否已读，0：未读 1：已读
    private int netWorkReadStatus;
    //最近3条引用消息id
    private String quoteMessageIdOne;
    /**
     * Quotes are held in three fixed columns rather than a list; keeping the latest three means
     * callers shift values across these fields themselves.
     */
    private String quoteMessageIdTwo;
    private String quoteMessageIdThree;

    @Keep
    public ChatHistory(Long id, String userName, String domain, String userAtDomain,
                       String target, String targetNickName, String to, String from, String body,
                       Date createTime, Date localTime, String extendData, ChatType chatType,
                       IMMessageStatus imMessageStatus, String stanzaId, Long jgMessageServerId, String localImagePath,
                       String localThumbImagePath, String localFilePath, String fromAvatar, String fromCompanyId,
                       String fromXhId, String fromGroupName, Long subjectId, MessageType messageType,
                       String localFileName, Long localFileSize, Boolean chatletRequesting, String withdrawTip,
                       Date withdrawTime, Boolean sendFromXiaohui, String sendSuccCallbackUrl,String chatMsgType,
                       String callId, String multiChatType, int readStatus, int netWorkReadStatus,
                       String quoteMessageIdOne, String quoteMessageIdTwo, String quoteMessageIdThree) {
        this.id = id;
        this.userName = userName;
        this.domain = domain;
        this.userAtDomain = userAtDomain;
        this.target = target;
        this.targetNickName = targetNickName;
        this.to = to;
        this.from = from;
        this.body = body;
        this.createTime = createTime;
        this.localTime = localTime;
        this.extendData = extendData;
        this.chatType = chatType;
        this.imMessageStatus = imMessageStatus;
        this.stanzaId = stanzaId;
        this.jgMessageServerId = jgMessageServerId;
        this.localImagePath = localImagePath;
        this.localThumbImagePath = localThumbImagePath;
        this.localFilePath = localFilePath;
        this.fromAvatar = fromAvatar;
        this.fromCompanyId = fromCompanyId;
        this.fromXhId = fromXhId;
        this.fromGroupName = fromGroupName;
        this.subjectId = subjectId;
        this.messageType = messageType;
        this.localFileName = localFileName;
        this.localFileSize = localFileSize;
        this.chatletRequesting = chatletRequesting;
        this.withdrawTip = withdrawTip;
        this.withdrawTime = withdrawTime;
        this.sendFromXiaohui = sendFromXiaohui;
        this.sendSuccCallbackUrl = sendSuccCallbackUrl;
        this.chatMsgType = chatMsgType;
        this.callId = callId;
        this.multiChatType = multiChatType;
        this.readStatus = readStatus;
        this.netWorkReadStatus = netWorkReadStatus;
        this.quoteMessageIdOne = quoteMessageIdOne;
        this.quoteMessageIdTwo = quoteMessageIdTwo;
        this.quoteMessageIdThree = quoteMessageIdThree;
    }

    /**
     * Leaves every reference field null and both int read flags at 0, so a fresh instance counts
     * as unread locally and on the network.
     */
    @Keep
    public ChatHistory() {
    }


    /**
     * Holds the SDK's message type as a raw string, separate from the messageType enum, so values
     * that match no MessageType constant can be stored without a converter failure.
     */
    public void setChatMsgType(String chatMsgType) {
        this.chatMsgType = chatMsgType;
    }

    public String getChatMsgType() {
        return chatMsgType;
    }

    /**
     * 判断消息是否我发出
     */
    public boolean isSendFromMe(){
        // Exact, case-sensitive comparison: from "u1@d" with userAtDomain "u1@d" gives true,
        // "U1@d" gives false, and a null from always gives false.
        return from != null && from.equals(userAtDomain);
    }
    /**
     * 是否是小灰消息
     */
	public boolean isXiaohuiAssistant(){
        // Objects.equals is null-tolerant, so this is true when from equals to and also when both
        // are null.
        return Objects.equals(from,to);
	}
    @Keep
    public Long getId() {
        return id;
    }

    @Keep
    public void setId(Long id) {
        this.id = id;
    }

    @Keep
    public String getUserName() {
        return userName;
    }

    @Keep
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Keep
    public String getUserAtDomain() {
        return userAtDomain;
    }

    @Keep
    public void setUserAtDomain(String userAtDomain) {
        this.userAtDomain = userAtDomain;
    }

    @Keep
    public String getTarget() {
        return target;
    }

    @Keep
    public void setTarget(String target) {
        this.target = target;
    }

    @Keep
    public String getTargetNickName() {
        return targetNickName;
    }

    @Keep
    public void setTargetNickName(String targetNickName) {
        this.targetNickName = targetNickName;
    }

    @Keep
    public String getTo() {
        return to;
    }

    @Keep
    public void setTo(String to) {
        this.to = to;
    }

    @Keep
    public String getFrom() {
        return from;
    }

    @Keep
    public void setFrom(String from) {
        this.from = from;
    }

    @Keep
    public String getBody() {
        return body;
    }

    @Keep
    public void setBody(String body) {
        this.body = body;
    }

    @Keep
    public Date getCreateTime() {
        return createTime;
    }

    @Keep
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    @Keep
    public Date getLocalTime() {
        return localTime;
    }

    @Keep
    public void setLocalTime(Date localTime) {
        this.localTime = localTime;
    }

    @Keep
    public String getExtendData() {
        return extendData;
    }

    @Keep
    public void setExtendData(String extendData) {
        this.extendData = extendData;
    }

    @Keep
    public ChatType getChatType() {
        return chatType;
    }

    @Keep
    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    @Keep
    public IMMessageStatus getImMessageStatus() {
        return imMessageStatus;
    }

    @Keep
    public void setImMessageStatus(IMMessageStatus imMessageStatus) {
        this.imMessageStatus = imMessageStatus;
    }

    @Keep
    public String getStanzaId() {
        return stanzaId;
    }

    @Keep
    public void setStanzaId(String stanzaId) {
        this.stanzaId = stanzaId;
    }

    @Keep
    public Long getJgMessageServerId() {
        return jgMessageServerId;
    }

    @Keep
    public void setJgMessageServerId(Long jgMessageServerId) {
        this.jgMessageServerId = jgMessageServerId;
    }

    @Keep
    public String getLocalImagePath() {
        return localImagePath;
    }

    @Keep
    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    @Keep
    public String getLocalThumbImagePath() {
        return localThumbImagePath;
    }

    @Keep
    public void setLocalThumbImagePath(String localThumbImagePath) {
        this.localThumbImagePath = localThumbImagePath;
    }

    @Keep
    public String getFromAvatar() {
        return fromAvatar;
    }
    @Keep
    public void setFromAvatar(String fromAvatar) {
        this.fromAvatar = fromAvatar;
    }
    @Keep
    public String getFromCompanyId() {
        return fromCompanyId;
    }
    @Keep
    public void setFromCompanyId(String fromCompanyId) {
        this.fromCompanyId = fromCompanyId;
    }
    @Keep
    public String getFromXhId() {
        return fromXhId;
    }
    @Keep
    public void setFromXhId(String fromXhId) {
        this.fromXhId = fromXhId;
    }
    @Keep
    public String getFromGroupName() {
        return fromGroupName;
    }
    @Keep
    public void setFromGroupName(String fromGroupName) {
        this.fromGroupName = fromGroupName;
    }
    @Keep
    public Long getSubjectId() {
        return subjectId;
    }
    @Keep
    public void setSubjectId(Long subjectId) {
        this.subjectId = subjectId;
    }
    @Keep
    public MessageType getMessageType() {
        return messageType;
    }
    @Keep
    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }
    @Keep
    @Override
    public String toString() {
        // Only part of the fields appear: sendFromXiaohui, sendSuccCallbackUrl, chatMsgType,
        // callId, multiChatType, both read flags and the quote ids are not printed, and extendData
        // is printed last.
        return "ChatHistory{" +
                "id=" + id +
                ", userName='" + userName + '\'' +
                ", domain='" + domain + '\'' +
                ", userAtDomain='" + userAtDomain + '\'' +
                ", target='" + target + '\'' +
                ", targetNickName='" + targetNickName + '\'' +
                ", to='" + to + '\'' +
                ", from='" + from + '\'' +
                ", body='" + body + '\'' +
                ", createTime=" + createTime +
                ", localTime=" + localTime +
                ", chatType=" + chatType +
                ", imMessageStatus=" + imMessageStatus +
                ", stanzaId='" + stanzaId + '\'' +
                ", jgMessageServerId=" + jgMessageServerId +
                ", localImagePath='" + localImagePath + '\'' +
                ", localThumbImagePath='" + localThumbImagePath + '\'' +
                ", localFilePath='" + localFilePath + '\'' +
                ", fromAvatar='" + fromAvatar + '\'' +
                ", fromCompanyId='" + fromCompanyId + '\'' +
                ", fromXhId='" + fromXhId + '\'' +
                ", fromGroupName='" + fromGroupName + '\'' +
                ", subjectId=" + subjectId +
                ", messageType=" + messageType +
                ", localFileName='" + localFileName + '\'' +
                ", localFileSize=" + localFileSize +
                ", chatletRequesting=" + chatletRequesting +
                ", withdrawTip='" + withdrawTip + '\'' +
                ", withdrawTime=" + withdrawTime +
                ", extendData='" + extendData + '\'' +
                '}';
    }

    @Keep
    public String getLocalFilePath() {
        return localFilePath;
    }

    @Keep
    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getLocalFileName() {
        return localFileName;
    }

    public void setLocalFileName(String localFileName) {
        this.localFileName = localFileName;
    }

    public Long getLocalFileSize() {
        return localFileSize;
    }

    public void setLocalFileSize(Long localFileSize) {
        this.localFileSize = localFileSize;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Returns the boxed value as stored, including null when it was never set.
     */
    public Boolean getChatletRequesting() {
        return chatletRequesting;
    }

    public void setChatletRequesting(Boolean chatletRequesting) {
        this.chatletRequesting = chatletRequesting;
    }

    public String getWithdrawTip() {
        return withdrawTip;
    }

    public void setWithdrawTip(String withdrawTip) {
        this.withdrawTip = withdrawTip;
    }

    public Date getWithdrawTime() {
        return withdrawTime;
    }

    public void setWithdrawTime(Date withdrawTime) {
        this.withdrawTime = withdrawTime;
    }



    /**
     * May return null as well as true or false; compare with Boolean.TRUE to treat null as false.
     */
    public Boolean getSendFromXiaohui() {
        return sendFromXiaohui;
    }

    public void setSendFromXiaohui(Boolean sendFromXiaohui) {
        this.sendFromXiaohui = sendFromXiaohui;
    }

    public String getSendSuccCallbackUrl() {
        return sendSuccCallbackUrl;
    }

    public void setSendSuccCallbackUrl(String sendSuccCallbackUrl) {
        this.sendSuccCallbackUrl = sendSuccCallbackUrl;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getMultiChatType() {
        return multiChatType;
    }

    public void setMultiChatType(String multiChatType) {
        this.multiChatType = multiChatType;
    }

    /**
     * readStatus is the local flag and netWorkReadStatus the network one; the setters accept any
     * int, so values outside 0 and 1 are stored unchanged.
     */
    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public int getNetWorkReadStatus() {
        return netWorkReadStatus;
    }

    public void setNetWorkReadStatus(int netWorkReadStatus) {
        this.netWorkReadStatus = netWorkReadStatus;
    }

    public String getQuoteMessageIdOne() {
        return quoteMessageIdOne;
    }

    public void setQuoteMessageIdOne(String quoteMessageIdOne) {
        this.quoteMessageIdOne = quoteMessageIdOne;
    }

    public String getQuoteMessageIdTwo() {
        return quoteMessageIdTwo;
    }

    public void setQuoteMessageIdTwo(String quoteMessageIdTwo) {
        this.quoteMessageIdTwo = quoteMessageIdTwo;
    }

    public String getQuoteMessageIdThree() {
        return quoteMessageIdThree;
    }

    public void setQuoteMessageIdThree(String quoteMessageIdThree) {
        this.quoteMessageIdThree = quoteMessageIdThree;
    }

    //为了把字符串转化为MessageType
    public static class MessageTypeConverter implements PropertyConverter<MessageType, String> {
        /**
         * Reading needs an exact, case-sensitive match with a constant name; a stored string that
         * matches none makes valueOf throw IllegalArgumentException, so renaming or removing a
         * constant breaks rows written under the old name.
         */
        @Override
        public MessageType convertToEntityProperty(String databaseValue) {
            return MessageType.valueOf(databaseValue);
        }

        /**
         * Writes name() rather than ordinal(), so reordering MessageType constants leaves stored
         * rows readable while renaming one does not.
         */
        @Override
        public String convertToDatabaseValue(MessageType entityProperty) {
            return entityProperty.name();
        }
    }

    /**
     * Same name-based scheme for the status column: name() on write, valueOf on read, with the
     * same rule that constant names must stay stable.
     */
    public static class IMMessageStatusConverter implements PropertyConverter<IMMessageStatus, String> {
        @Override
        public IMMessageStatus convertToEntityProperty(String databaseValue) {
            return IMMessageStatus.valueOf(databaseValue);
        }

        @Override
        public String convertToDatabaseValue(IMMessageStatus entityProperty) {
            return entityProperty.name();
        }
    }

}

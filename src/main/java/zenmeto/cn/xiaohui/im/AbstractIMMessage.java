/*
 * Base model for one chat message: identity and addressing fields fixed at construction, a mutable
 * status, read flag, withdraw data and avatar hints, plus a content object. The can* methods
 * combine the content's own permissions with message status and direction to decide the withdraw,
 * resend, forward, to-do, delete, space-forward and sticker actions. setWithdraw bundles the tip,
 * time and status change that mark a message withdrawn. clone deep-copies the content, so edits to
 * a copy's content leave the original alone.
 */
package zenmeto.cn.xiaohui.im;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Date;

import zenmeto.cn.xiaohui.im.smack.EmojiStickerContent;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.smack.IMImageContent;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

/**
 * IM消息
 */

public abstract class AbstractIMMessage implements Serializable, Cloneable {

    private String withdrawTip;
    private Date withdrawTime;
    private String targetUserAvatarUrl; // 投递对象头像地址
    private String targetUserAvatarLocalPath; // 投递对象本地头像路径
    private boolean sendFromXiaohui = false; // 是否是通过小惠发的消息

    public static final String INVITE_CANCEL_TIP = "invite_cancel_tip";
    public static final String INVITE_CANCEL_IDS = "invite_cancel_ids";
    public static final String INVITE_CANCEL_NAMES = "chat_room_names";

    /**
     * Defaults to -1; group conversations treat any value of 0 or more as a multi-chat message
     * when resolving nicknames.
     */
    private int multiChatType = -1;
    private final String userAtDomain;
    private String targetAtDomain;
    private String targetUserNickName;
    /**
     * Stored as 1 for read and 0 for unread; setReadStatus takes a boolean, and hasRead compares
     * against 1.
     */
    private int readStatus;
    /**
     * Set from the constructor's lcCreateTime and never changed afterwards, unlike createTime,
     * which has a setter.
     */
    private long localTime;
    private long createTime;
    protected IMMessageStatus imMessageStatus;
    protected IMMessageDirect imMessageDirect;
    private final String companyId;
    private final String fromAvatarUrl;
    private String messageId;

    private final String xiaoHuiId;


    private Long historyId;

    private AbstractIMMessageContent messageContent;

    /**
     * messageId is marked non-null. readStatus starts at 0 (unread), multiChatType at -1 until
     * set, and historyId stays null until assigned.
     */
    public AbstractIMMessage(AbstractIMMessageContent messageContent, String companyId, @NonNull String messageId,
                             String fromAtDomain, String targetAtDomain, String targetUserNickName,
                             long createTime, long lcCreateTime, IMMessageStatus imMessageStatus, IMMessageDirect imMessageDirect, String fromAvatarUrl,String xiaoHuiId) {
        this.userAtDomain = fromAtDomain;
        this.targetAtDomain = targetAtDomain;
        this.targetUserNickName = targetUserNickName;
        this.localTime=lcCreateTime;
        this.createTime = createTime;
        this.imMessageStatus = imMessageStatus;
        this.imMessageDirect = imMessageDirect;
        this.companyId = companyId;
        this.fromAvatarUrl = fromAvatarUrl;
        this.messageId = messageId;
        this.xiaoHuiId = xiaoHuiId;
        this.messageContent = messageContent;
    }

    public boolean hasRead() {
        return readStatus == 1;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(boolean readStatus) {
        this.readStatus = readStatus ? 1 : 0;
    }

    public int getMultiChatType() {
        return multiChatType;
    }

    public void setMultiChatType(int multiChatType) {
        this.multiChatType = multiChatType;
    }

    public @Nullable
    AbstractIMMessageContent getContent() {
        return messageContent;
    }

    public String getUserAtDomain() {
        return userAtDomain;
    }

    /**
     * Subclasses supply this; the base class stores only targetAtDomain and targetUserNickName.
     */
    public abstract String getTargetUserName();

    public String getTargetAtDomain() {
        return targetAtDomain;
    }

    public String getTargetUserNickName() {
        return targetUserNickName;
    }

    public long getLocalTime() {
        return localTime;
    }

    public IMMessageStatus getStatus() {
        return imMessageStatus;
    }

    public void setStatus(IMMessageStatus imMessageStatus) {
        this.imMessageStatus = imMessageStatus;
    }

    public IMMessageDirect getDirect() {
        return imMessageDirect;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getFromAvatarUrl() {
        return fromAvatarUrl;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getXiaoHuiId() {
        return xiaoHuiId;
    }

    public void setTargetUserNickName(String targetUserNickName) {
        this.targetUserNickName=targetUserNickName;
    }

    public Long getHistoryId() {
        return historyId;
    }

    public void setHistoryId(Long historyId) {
        this.historyId = historyId;
    }

    /**
     * Content that forbids withdrawal is checked first; null content does not block. Otherwise
     * only a successfully sent message of our own qualifies, within a window measured against the
     * server-synced clock.
     */
    public boolean canWithdraw() {
        AbstractIMMessageContent messageContent=getContent();
        if(messageContent!=null && !messageContent.isWithdrawable()){
            return false;
        }
        if (isSentFromSelf() && IMMessageStatus.send_success.equals(imMessageStatus)) {
            // 120000 ms is two minutes. Created at 1000 with now at 121000 gives 120000, which is
            // still allowed; at 121001 the difference exceeds the limit and withdrawal is refused.
            return SystemTimeService.getInstance().getAppccSystemTime() - createTime <= 120000;
        } else {
            return false;
        }
    }

    public boolean isSentFromSelf() {
        // Direction alone decides this; status is not consulted, so a failed send still counts as
        // sent from self.
        return IMMessageDirect.send.equals(imMessageDirect);
    }

    public boolean isLeftMsg() {
        return IMMessageDirect.receive.equals(this.getDirect());
    }

    /**
     * Only a failed send can be resent; direction is not checked here.
     */
    public boolean canResend() {
        return IMMessageStatus.send_fail.equals(imMessageStatus);
    }

    /**
     * Text content passes the status test whatever its status, so a failed text still qualifies;
     * other content needs send or receive success. The content's own forwardable flag then
     * applies, and null content passes that second check.
     */
    public boolean canForward() {
        AbstractIMMessageContent messageContent=getContent();
        boolean statusCanForward = IMMessageStatus.send_success.equals(imMessageStatus) ||
                IMMessageStatus.receive_success.equals(imMessageStatus) ||
                messageContent instanceof IMTextContent;
        return statusCanForward  && (messageContent==null||messageContent.isFrowardable());
    }

    //是否能添加代办
    public boolean canAddTodo(){
        AbstractIMMessageContent messageContent=this.messageContent;
        // Images from the official cloud and images that failed to send are excluded. Any other
        // content qualifies unless the message is an anonymous group message.
        if (messageContent instanceof IMImageContent
                    && (((IMImageContent)messageContent).isFromOfficalCloud() || IMMessageStatus.send_fail.equals(imMessageStatus))){
            return false;
        }
        // 是否是群匿名，群匿名不能设为代办
        return !(this instanceof GroupChatMessage && ((GroupChatMessage)this).isAnomymityEnable());
    }
    /**
     * Content may veto deletion. Otherwise, messages still in transit, just created, or already
     * withdrawn cannot be deleted.
     */
    public boolean canDelete(){
        AbstractIMMessageContent messageContent=getContent();
        if(messageContent!=null && !messageContent.isDeletable()){
            return false;
        }
        return !IMMessageStatus.send_going.equals(imMessageStatus)
                && !IMMessageStatus.receive_going.equals(imMessageStatus)
                && !IMMessageStatus.created.equals(imMessageStatus)
                && !IMMessageStatus.withdrawed.equals(imMessageStatus);
    }
    public boolean canForwardToNewSpace() {
        // Requires downloadable content with a common URL and an initialised space API. Images and
        // files must then not come from the official cloud, while other downloadable types pass.
        if (!(getContent() instanceof AbstractDownloadableContent && ((AbstractDownloadableContent) getContent()).hasCommonUrl() && ChatServerService.getInstance().isSpaceApiInited())) {
            return false;
        } else if (getContent() instanceof IMImageContent) {
            return !((IMImageContent) getContent()).isFromOfficalCloud();
        }else if (getContent() instanceof SIMFileContent) {
            return !((SIMFileContent)getContent()).isFromOfficalCloud();
        }
        return true;
    }

    /**
     * Null content fails every instanceof test, so a message without content can never be added.
     */
    public boolean canAddToEmoji() {
        final AbstractIMMessageContent messageContent=getContent();
        return messageContent instanceof IMImageContent
                || messageContent instanceof IMComplexChatletSticker
                || messageContent instanceof EmojiStickerContent;
    }

    @Override
    public @NonNull
    AbstractIMMessage clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so the Date and strings stay shared; only the
        // content gets its own copy.
        AbstractIMMessage i = (AbstractIMMessage) super.clone();
        if (messageContent != null) {
            i.messageContent = messageContent.clone();
        }
        return i;
    }

    @Override
    public String toString() {
        return "AbstractIMMessage{" +
                ", fromAvatarUrl='" + fromAvatarUrl + '\'' +
                ", xiaoHuiId='" + xiaoHuiId + '\'' +
                ", targetUserNickName='" + targetUserNickName + '\'' +
                ", userAtDomain='" + userAtDomain + '\'' +
                ", companyId='" + companyId + '\'' +
                ", targetAtDomain='" + targetAtDomain + '\'' +
                ", localTime=" + localTime +
                ", createTime=" + createTime +
                ", imMessageStatus=" + imMessageStatus +
                ", imMessageDirect=" + imMessageDirect +
                ", messageId='" + messageId + '\'' +
                ", historyId=" + historyId +
                ", messageContent=" + messageContent +
                '}';
    }


    public void setWithdrawTip(String withdrawTip) {
        this.withdrawTip = withdrawTip;
    }

    public String getWithdrawTip() {
        return withdrawTip;
    }

    public void setWithdrawTime(Date withdrawTime) {
        this.withdrawTime = withdrawTime;
    }

    public Date getWithdrawTime() {
        return withdrawTime;
    }

    /**
     * After this call, canWithdraw and canDelete both return false, since neither accepts the
     * withdrawed status.
     */
    public void setWithdraw(String withdrawTip, Date withdrawTime) {
        //内容替换
        this.setWithdrawTip(withdrawTip);
        //撤回时间
        this.setWithdrawTime(withdrawTime);
        //状态改为已撤回
        this.setStatus(IMMessageStatus.withdrawed);
    }

    /**
     * Formats the stored withdraw time, which only holds a date after setWithdraw or
     * setWithdrawTime has supplied one.
     */
    public String getWithdrawTimeString() {
        return TimeFormatUtil.formatDayTimeHumanly(getWithdrawTime(), true);
    }

    public void setTargetUserAvatarUrl(String targetUserAvatarUrl) {
        this.targetUserAvatarUrl = targetUserAvatarUrl;
    }

    public String getTargetUserAvatarUrl() {
        return targetUserAvatarUrl;
    }

    public void setTargetUserAvatarLocalPath(String targetUserAvatarLocalPath) {
        this.targetUserAvatarLocalPath = targetUserAvatarLocalPath;
    }

    public String getTargetUserAvatarLocalPath() {
        return targetUserAvatarLocalPath;
    }

    public boolean isSendFromXiaohui() {
        return sendFromXiaohui;
    }

    public void setSendFromXiaohui(boolean sendFromXiaohui) {
        this.sendFromXiaohui = sendFromXiaohui;
    }
}

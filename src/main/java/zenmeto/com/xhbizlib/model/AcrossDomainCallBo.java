/*
 * Serializable bean that holds the data for one incoming call: the current user, the sender's
 * identity, domain name and logo, whether the call is audio, its creation time, the notification
 * id and body, a room id, and position and branch strings. It has no logic. Every field is read
 * and written only through plain getters and setters, and stays false, 0 or null until it is set.
 */
package zenmeto.com.xhbizlib.model;

import java.io.Serializable;

/**
 * The class implements Serializable but declares no serialVersionUID, so the runtime derives one
 * from the class structure. Adding, removing or renaming a field makes instances serialized before
 * that change fail to deserialize.
 */
public class AcrossDomainCallBo implements Serializable {

    private boolean isAcrossDomainCall;//是否跨域音视频
    private boolean isNewCalling;
    private String currentImUserName;
    private String currentUserNickName;
    private long senderChatServerId;
    private String senderImUserName;
    private String senderNickName;
    private String senderAvatar;
    private String senderDomainName;
    private String senderDomainLogo;
    private boolean isAudio;
    private long createTime;
    private int notificationId;
    private String notificationBody;
    private String roomId;
    private String position;
    private String branchs;
    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getBranchs() {
        return branchs;
    }

    public void setBranchs(String branchs) {
        this.branchs = branchs;
    }

    /**
     * The accessors for the boolean fields drop the "is" prefix from the field name, so bean
     * introspection sees the properties acrossDomainCall, newCalling and audio.
     */
    public boolean isAcrossDomainCall() {
        return isAcrossDomainCall;
    }

    public void setAcrossDomainCall(boolean acrossDomainCall) {
        isAcrossDomainCall = acrossDomainCall;
    }

    public boolean isNewCalling() {
        return isNewCalling;
    }

    public void setNewCalling(boolean newCalling) {
        isNewCalling = newCalling;
    }

    public long getSenderChatServerId() {
        return senderChatServerId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getCurrentImUserName() {
        return currentImUserName;
    }

    public String getSenderImUserName() {
        return senderImUserName;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public String getSenderDomainName() {
        return senderDomainName;
    }

    public void setSenderDomainName(String senderDomainName) {
        this.senderDomainName = senderDomainName;
    }

    public String getSenderDomainLogo() {
        return senderDomainLogo;
    }

    /**
     * Paired with setAudio. The field is never set anywhere in this class, so it reads false until
     * a caller sets it.
     */
    public boolean isAudio() {
        return isAudio;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getCurrentUserNickName() {
        return currentUserNickName;
    }

    public void setCurrentUserNickName(String currentUserNickName) {
        this.currentUserNickName = currentUserNickName;
    }

    public String getNotificationBody() {
        return notificationBody;
    }

    public void setNotificationBody(String notificationBody) {
        this.notificationBody = notificationBody;
    }

    public void setSenderChatServerId(long senderChatServerId) {
        this.senderChatServerId = senderChatServerId;
    }

    public void setCurrentImUserName(String currentImUserName) {
        this.currentImUserName = currentImUserName;
    }

    public void setSenderImUserName(String senderImUserName) {
        this.senderImUserName = senderImUserName;
    }

    public void setSenderNickName(String senderNickName) {
        this.senderNickName = senderNickName;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public void setSenderDomainLogo(String senderDomainLogo) {
        this.senderDomainLogo = senderDomainLogo;
    }

    public void setAudio(boolean audio) {
        isAudio = audio;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }
}

/*
 * Serializable holder for the parameters of one audio or video call: the sender, the current user,
 * the target, the sender's domain and the user's role. It has no behaviour beyond getters, setters
 * and a multi-line toString.
 */
package zenmeto.cn.xiaohui.audiovideocall.model;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field makes instances serialized earlier fail to deserialize.
 */
public class CallExtra implements Serializable {
    /**
     * A primitive long, so an id that was never set reads as 0 rather than null, unlike the String
     * fields.
     */
    private long senderChatServerId;//视频发起者的chatserverId
    private String key;
    private String currentImUserName;//当前用户的登录账号
    private String currentUserAvatar;//当前用户的登录头像
    private String targetUserName;//视频对方的用户名
    private String senderName;//呼叫方用户名
    private String senderAvatar;//呼叫方头像
    private String domainName;//呼叫方所在域
    private String domainLogo;//呼叫方所在域logo
    private boolean isAcrossDomainCall;//是否跨域
    private String xhAVuserName;
    private boolean isHost;//是否是主持人
    private String branchs;//分公司id列表
    private String position;//职位
    private String targetAtDomain;//目标用户id

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getTargetAtDomain() {
        return targetAtDomain;
    }

    public void setTargetAtDomain(String targetAtDomain) {
        this.targetAtDomain = targetAtDomain;
    }

    public long getSenderChatServerId() {
        return senderChatServerId;
    }

    public void setSenderChatServerId(long senderChatServerId) {
        this.senderChatServerId = senderChatServerId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCurrentImUserName() {
        return currentImUserName;
    }

    public void setCurrentImUserName(String currentImUserName) {
        this.currentImUserName = currentImUserName;
    }

    public String getCurrentUserAvatar() {
        return currentUserAvatar;
    }

    public void setCurrentUserAvatar(String currentUserAvatar) {
        this.currentUserAvatar = currentUserAvatar;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getDomainLogo() {
        return domainLogo;
    }

    public void setDomainLogo(String domainLogo) {
        this.domainLogo = domainLogo;
    }

    /**
     * The boolean fields isAcrossDomainCall and isHost are exposed as the bean properties
     * acrossDomainCall and host, with is-style getters and setters named without the is prefix.
     */
    public boolean isAcrossDomainCall() {
        return isAcrossDomainCall;
    }

    public void setAcrossDomainCall(boolean acrossDomainCall) {
        isAcrossDomainCall = acrossDomainCall;
    }

    public String getXhAVuserName() {
        return xhAVuserName;
    }

    public void setXhAVuserName(String xhAVuserName) {
        this.xhAVuserName = xhAVuserName;
    }

    public boolean isHost() {
        return isHost;
    }

    public void setHost(boolean host) {
        isHost = host;
    }

    public String getBranchs() {
        return branchs;
    }

    public void setBranchs(String branchs) {
        // Stored as one string exactly as given; this class neither splits nor checks it.
        this.branchs = branchs;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints one bracketed field per line. branchs and position are not included, so they
        // never appear in this output.
        return "CallExtra=" + "\n" +
                "senderChatServerId[" + senderChatServerId + "]\n" +
                "key[" + key + "]\n" +
                "currentImUserName[" + currentImUserName + "]\n" +
                "currentUserAvatar[" + currentUserAvatar + "]\n" +
                "targetAtDomain[" + targetAtDomain + "]\n" +
                "targetUserName[" + targetUserName + "]\n" +
                "senderName[" + senderName + "]\n" +
                "senderAvatar[" + senderAvatar + "]\n" +
                "domainName[" + domainName + "]\n" +
                "domainLogo[" + domainLogo + "]\n" +
                "isAcrossDomainCall[" + isAcrossDomainCall + "]\n" +
                "xhAVuserName[" + xhAVuserName + "]\n" +
                "isHost[" + isHost + "]\n";
    }
}

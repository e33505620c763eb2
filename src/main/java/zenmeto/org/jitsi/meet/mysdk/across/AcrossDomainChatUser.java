/*
 * Holds one remote-domain user as returned by the getUser request. Gson maps the JSON keys onto
 * the fields, and Serializable lets the object be put into an Intent or Bundle.
 */
package zenmeto.org.jitsi.meet.mysdk.across;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AcrossDomainChatUser implements Serializable {
    /**
     * SerializedName ties each field to the server's JSON key, so a field can be renamed in code,
     * but changing an annotation value stops that key from being read.
     */
    @SerializedName("domain")
    private String targetUserDomain;
    @SerializedName("logo")
    private String domainLogo;
    @SerializedName("name")
    private String userName;
    @SerializedName("nick_name")
    private String nickName;
    /**
     * Carries the remote user's IM password exactly as the server sends it.
     */
    @SerializedName("im_user_pwd")
    private String imChatPwd;
    @SerializedName("avatar")
    private String userAvatar;
    @SerializedName("email")
    private String userEmail;
    @SerializedName("mobile")
    private String userMobile;
    /**
     * Maps the JSON key online, and a reply without that key leaves the value false.
     */
    @SerializedName("online")
    private boolean isUserOnLine;
    /**
     * branchs and position have no annotation, so Gson reads them from keys spelled exactly like
     * the field names.
     */
    private String branchs;

    public String getBranchs() {
        return branchs;
    }

    public void setBranchs(String branchs) {
        this.branchs = branchs;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * This field is declared after its accessors, and field order has no effect on Gson mapping.
     */
    private String position;

    public String getTargetUserDomain() {
        return targetUserDomain;
    }

    public void setTargetUserDomain(String targetUserDomain) {
        this.targetUserDomain = targetUserDomain;
    }

    public String getDomainLogo() {
        return domainLogo;
    }

    public void setDomainLogo(String domainLogo) {
        this.domainLogo = domainLogo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImChatPwd() {
        return imChatPwd;
    }

    public void setImChatPwd(String imChatPwd) {
        this.imChatPwd = imChatPwd;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public boolean isUserOnLine() {
        return isUserOnLine;
    }

    /**
     * The setter name drops the is prefix of the field, so it pairs with the isUserOnLine getter.
     */
    public void setUserOnLine(boolean userOnLine) {
        isUserOnLine = userOnLine;
    }
}

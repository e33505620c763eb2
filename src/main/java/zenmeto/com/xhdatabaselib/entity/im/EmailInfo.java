/*
 * Holds one mail entry as a flat set of fields: sender, summary text, image link, time, and read
 * and pinned flags, plus the ids that tie it to a chat server and to the logged-in IM account.
 * Objects come from the no-argument constructor and setters or from the all-fields constructor,
 * and nothing in the class derives or checks a value.
 */
package zenmeto.com.xhdatabaselib.entity.im;

public class EmailInfo {
    /**
     * Boxed, so null until an id is assigned.
     */
    public Long id;
    /**
     *邮件id
     */
    public String emailId;
    /**
     * Starts true, so an object made with the no-argument constructor counts as read until
     * setIsRead(false) is called; the all-fields constructor overwrites it.
     */
    public boolean isRead = true;
    /**
     *邮件接受者id
     */
    public String receiveEmailId;
    public long chatServerId;
    public String imUserId;//接收者当前登陆账户id
    public String imgUrl;
    public boolean isTop;//是否置顶
    /**
     *邮件地址
     */
    public String mailAccount;
    public String sendFrom;
    public String contentDes;
    public long time;

    public EmailInfo() {
    }

    /**
     * Parameter order does not follow field order: isTop and isRead come after time, and
     * receiveEmailId is last, so positional calls must follow this list.
     */
    public EmailInfo(Long id, String emailId, long chatServerId, String imUserId, String imgUrl, String mailAccount, String sendFrom, String contentDes, long time, boolean isTop, boolean isRead, String receiveEmailId) {
        this.id = id;
        this.emailId = emailId;
        this.chatServerId = chatServerId;
        this.imUserId = imUserId;
        this.imgUrl = imgUrl;
        this.mailAccount = mailAccount;
        this.sendFrom = sendFrom;
        this.contentDes = contentDes;
        this.time = time;
        this.isTop = isTop;
        this.isRead = isRead;
        this.receiveEmailId = receiveEmailId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getImUserId() {
        return imUserId;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMailAccount() {
        return mailAccount;
    }

    public void setMailAccount(String mailAccount) {
        this.mailAccount = mailAccount;
    }

    public String getSendFrom() {
        return sendFrom;
    }

    public void setSendFrom(String sendFrom) {
        this.sendFrom = sendFrom;
    }

    public String getContentDes() {
        return contentDes;
    }

    public void setContentDes(String contentDes) {
        this.contentDes = contentDes;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Boolean getters use the getIs prefix, so the flag is read through getIsTop rather than
     * isTop(); getIsRead follows the same pattern.
     */
    public boolean getIsTop() {
        return this.isTop;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    public boolean getIsRead() {
        return this.isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public long getChatServerId() {
        return chatServerId;
    }

    public void setChatServerId(long chatServerId) {
        this.chatServerId = chatServerId;
    }

    public String getReceiveEmailId() {
        return receiveEmailId;
    }

    public void setReceiveEmailId(String receiveEmailId) {
        this.receiveEmailId = receiveEmailId;
    }
}

/*
 * Holds the caller's details sent when a call is registered. Every field is a plain field with a
 * getter and setter, and toString prints every field as name=value.
 */
package zenmeto.cn.xiaohui.audiovideocall.model;

/**
 * The caller's card that a call registers with the calling server before it starts (personAdd):
 * where to send it, the call key and business, and who is calling.
 */
public class Person {

    private String url;
    private String bizType;
    private String key;
    /**
     * bizId is a primitive long, unlike the String fields, so it reads 0 when never set, and 0
     * cannot be told apart from absent.
     */
    private long bizId;
    private String avatar;
    private String companyName;
    /**
     * Like bizId, this is a primitive that defaults to 0.
     */
    private long chatServerId;
    private String xiaoHuiId;
    private String nickname;
    /**
     * Kept as a String, so a number keeps its leading zeros and any '+' prefix.
     */
    private String tel;
    private String department;

    public String getUrl() {
        return url;
    }

    /**
     * The setters accept any value, including null; nothing is checked here.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getBizId() {
        return bizId;
    }

    public void setBizId(long bizId) {
        this.bizId = bizId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public long getChatServerId() {
        return chatServerId;
    }

    public void setChatServerId(long chatServerId) {
        this.chatServerId = chatServerId;
    }

    public String getXiaoHuiId() {
        return xiaoHuiId;
    }

    public void setXiaoHuiId(String xiaoHuiId) {
        this.xiaoHuiId = xiaoHuiId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    @Override
    public String toString() {
        // String concatenation prints unset String fields as "null", for example "Person{url=null,
        // bizType=null, ...}". The output includes the phone number and nickname.
        return "Person{" +
                "url=" + url +
                ", bizType=" + bizType +
                ", key=" + key +
                ", bizId=" + bizId +
                ", avatar=" + avatar +
                ", companyName=" + companyName +
                ", chatServerId=" + chatServerId +
                ", xiaoHuiId=" + xiaoHuiId +
                ", nickname=" + nickname +
                ", tel=" + tel +
                ", department=" + department +
                "}";
    }
}

/*
 * Holds one associated account: its group and chat server ids, company and person display data,
 * avatar and logo references, the chat server address with its login, and unread, pinned and
 * visible state. It is a plain holder. Every field is read and written through a same-named getter
 * and setter, or set all at once by the full constructor, and nothing is validated or derived.
 */
package zenmeto.com.xhdatabaselib.entity.im;

import java.util.Date;

/**
 * An account of another enterprise associated with the signed-in user (table of AssociateAccountDao).
 */
public class AssociateAccount {
    /**
     * Boxed, so an account made with the no-argument constructor has a null id until one is set.
     */
    private Long id;
    private long groupId;
    /**
     * Kept apart from UnReadMsgCount, and no code here keeps the two in step. A caller that
     * changes one must update the other itself.
     */
    private boolean hasUnread;
    /**
     * The getter hands back this same Date object and the setter keeps the one passed in. A caller
     * that mutates either Date changes this entity's update time as well.
     */
    private Date updateTime;
    private String companyName;
    private long chatServerId;
    /**
     * The boolean accessors follow a getX pattern (getTop, getVisible, getHasUnread) rather than
     * isX.
     */
    private boolean top;
    private String xiaohuiHao;
    private String trueName;
    private String avatar;
    private String avatarUrl;
    /**
     * The field name starts with a capital letter, but its accessors are still getUnReadMsgCount
     * and setUnReadMsgCount. A long leaves room for counts far past the int range.
     */
    private long UnReadMsgCount;
    /**
     * The API address, imUser and imPwd are held as the plain strings given and returned unchanged
     * by their getters, with no encoding applied here.
     */
    private String chatServerApi;
    private String imUser;
    private String imPwd;
    private String companyLogo;
    private boolean visible;

    /**
     * Leaves id, updateTime and all strings null, the numbers 0 and every flag false.
     */
    public AssociateAccount() {
    }

    /**
     * Assigns all seventeen arguments one to one. Nulls are accepted for id, updateTime and every
     * string.
     */
    public AssociateAccount(Long id, long groupId, boolean hasUnread, Date updateTime, String companyName, long chatServerId, boolean top, String xiaohuiHao, String trueName, String avatar, String avatarUrl, long UnReadMsgCount, String chatServerApi, String imUser, String imPwd, String companyLogo, boolean visible) {
        this.id = id;
        this.groupId = groupId;
        this.hasUnread = hasUnread;
        this.updateTime = updateTime;
        this.companyName = companyName;
        this.chatServerId = chatServerId;
        this.top = top;
        this.xiaohuiHao = xiaohuiHao;
        this.trueName = trueName;
        this.avatar = avatar;
        this.avatarUrl = avatarUrl;
        this.UnReadMsgCount = UnReadMsgCount;
        this.chatServerApi = chatServerApi;
        this.imUser = imUser;
        this.imPwd = imPwd;
        this.companyLogo = companyLogo;
        this.visible = visible;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public boolean getHasUnread() {
        return hasUnread;
    }

    public void setHasUnread(boolean hasUnread) {
        this.hasUnread = hasUnread;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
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

    public boolean getTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public String getXiaohuiHao() {
        return xiaohuiHao;
    }

    public void setXiaohuiHao(String xiaohuiHao) {
        this.xiaohuiHao = xiaohuiHao;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public long getUnReadMsgCount() {
        return UnReadMsgCount;
    }

    public void setUnReadMsgCount(long UnReadMsgCount) {
        this.UnReadMsgCount = UnReadMsgCount;
    }

    public String getChatServerApi() {
        return chatServerApi;
    }

    public void setChatServerApi(String chatServerApi) {
        this.chatServerApi = chatServerApi;
    }

    public String getImUser() {
        return imUser;
    }

    public void setImUser(String imUser) {
        this.imUser = imUser;
    }

    public String getImPwd() {
        return imPwd;
    }

    public void setImPwd(String imPwd) {
        this.imPwd = imPwd;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}

/*
 * Holds one to-do item as a plain serializable value: its text or picture, reminder time, done
 * state, the chat server and IM account it belongs to, the chatlet conversation it came from, and
 * its tags. Every field has only a getter and a setter, with no checks and no defaults beyond
 * Java's own (0, false, null), so code that reads an item must cope with fields that were never
 * set. Java serialization writes the tabs list along with the other fields, so the list's runtime
 * type and every UpcomingTabBean in it must serialize too.
 */
package zenmeto.cn.xiaohui.upcoming;

import java.io.Serializable;
import java.util.List;

/**
 * A to-do (backlog) of business/user/backlog: its text or image, alarm time, status (1 not done, else done), the chat server and account it belongs to, the chatlet message it came from (type 2) and its tags.
 */
public class UpcomingBean implements Serializable {
    private String upcomingId; //待办id
    private int type; //0 手动添加, 2 来自chatlet消息
    private boolean current; //是否当前账号
    private String content; //内容
    /**
     * Stored as a long because millisecond times do not fit in an int.
     */
    private long alarmTime; //提醒时间(ms)
    /**
     * The chatlet fields from here down to chatletXmpp point back to the source conversation, and
     * nothing in this class fills or checks them.
     */
    private String chatletId;
    private String chatletChatId;
    private boolean chatGroup;
    private String chatletXmppId;
    private String chatletXmpp;
    private int status; //1 未办理
    private String imgUrl;
    private String imgThumbUrl;
    private String chatServerId;
    private String chatServerName;
    private String imUserName;
    /**
     * Kept beside imUserName so that the item carries the account it belongs to, and it is
     * serialized with the rest of the object.
     */
    private String imUserPwd;
    /**
     * Null until setTabs runs; getTabs returns this same reference, so changing the returned list
     * changes this item.
     */
    private List<UpcomingTabBean> tabs; //标签

    public String getUpcomingId() {
        return upcomingId;
    }

    public void setUpcomingId(String upcomingId) {
        this.upcomingId = upcomingId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getChatletId() {
        return chatletId;
    }

    public void setChatletId(String chatletId) {
        this.chatletId = chatletId;
    }

    public String getChatletChatId() {
        return chatletChatId;
    }

    public void setChatletChatId(String chatletChatId) {
        this.chatletChatId = chatletChatId;
    }

    public boolean isChatGroup() {
        return chatGroup;
    }

    public void setChatGroup(boolean chatGroup) {
        this.chatGroup = chatGroup;
    }

    public String getChatletXmppId() {
        return chatletXmppId;
    }

    public void setChatletXmppId(String chatletXmppId) {
        this.chatletXmppId = chatletXmppId;
    }

    public String getChatletXmpp() {
        return chatletXmpp;
    }

    public void setChatletXmpp(String chatletXmpp) {
        this.chatletXmpp = chatletXmpp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgThumbUrl() {
        return imgThumbUrl;
    }

    public void setImgThumbUrl(String imgThumbUrl) {
        this.imgThumbUrl = imgThumbUrl;
    }

    public String getChatServerId() {
        return chatServerId;
    }

    public void setChatServerId(String chatServerId) {
        this.chatServerId = chatServerId;
    }

    public String getChatServerName() {
        return chatServerName;
    }

    public void setChatServerName(String chatServerName) {
        this.chatServerName = chatServerName;
    }

    public String getImUserName() {
        return imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public String getImUserPwd() {
        return imUserPwd;
    }

    public void setImUserPwd(String imUserPwd) {
        this.imUserPwd = imUserPwd;
    }

    public List<UpcomingTabBean> getTabs() {
        return tabs;
    }

    /**
     * Stores the given list itself, not a copy, so the caller and this item share it from here on.
     */
    public void setTabs(List<UpcomingTabBean> tabs) {
        this.tabs = tabs;
    }
}

/*
 * Holds one to-do item for the home screen: whether it is selected, its business id and content, a
 * time value, its business type, the chat tied to it, and chat server and IM account fields. It is
 * a plain Serializable bean of getter and setter pairs with no logic, so it moves through Java
 * serialization as a whole. No field is derived from another, so whoever builds it must set each
 * value it needs.
 */
package zenmeto.cn.xiaohui.upcoming;

import java.io.Serializable;

/**
 * 待办事项数据入口
 */
public class HomeTodoBean implements Serializable {

    /**
     * Every field starts at its Java default (false, 0 or null) until its setter runs, so string
     * getters return null for anything never set.
     */
    private boolean current;//当前是否选中
    private int catalog;
    private String businessId;
    private String content;
    private long alarm;
    private int backlogType;//待办的业务类型
    private boolean backlogChatGroup;
    /**
     * backlogChatId and backlogChatXmppId are kept separately and nothing here keeps them
     * consistent with each other.
     */
    private String backlogChatId;//群聊ID
    private String backlogChatXmppId;
    private String chatserverId;
    private String chatserverName;
    private String imUserName;
    private String imUserPwd;
    private long assignmentDeadline;//任务截止时间

    public String getChatserverId() {
        return chatserverId;
    }

    public void setChatserverId(String chatserverId) {
        this.chatserverId = chatserverId;
    }

    public String getChatserverName() {
        return chatserverName;
    }

    public void setChatserverName(String chatserverName) {
        this.chatserverName = chatserverName;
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

    /**
     * The is-prefix getters for booleans follow the bean naming pattern that property-based tools
     * look for.
     */
    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }


    public int getCatalog() {
        return catalog;
    }

    public void setCatalog(int catalog) {
        this.catalog = catalog;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getAlarm() {
        return alarm;
    }

    public void setAlarm(long alarm) {
        this.alarm = alarm;
    }

    public int getBacklogType() {
        return backlogType;
    }

    public void setBacklogType(int backlogType) {
        this.backlogType = backlogType;
    }

    public boolean isBacklogChatGroup() {
        return backlogChatGroup;
    }

    public void setBacklogChatGroup(boolean backlogChatGroup) {
        this.backlogChatGroup = backlogChatGroup;
    }

    public String getBacklogChatId() {
        return backlogChatId;
    }

    public void setBacklogChatId(String backlogChatId) {
        this.backlogChatId = backlogChatId;
    }

    public String getBacklogChatXmppId() {
        return backlogChatXmppId;
    }

    public void setBacklogChatXmppId(String backlogChatXmppId) {
        this.backlogChatXmppId = backlogChatXmppId;
    }

    public long getAssignmentDeadline() {
        return assignmentDeadline;
    }

    public void setAssignmentDeadline(long assignmentDeadline) {
        this.assignmentDeadline = assignmentDeadline;
    }
}

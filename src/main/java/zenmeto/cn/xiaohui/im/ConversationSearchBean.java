/*
 * Holds one conversation's search result: its display data, the matched message records and the
 * total match count. ConversationSearchAdapter renders each instance as one row. The adapter reads
 * chatType to choose the row layout, refImUserName to choose the group avatar style, and iconUrl
 * or subjectId depending on the row type. It posts msgRecordList to the detail screen. The setters
 * perform no validation.
 */
package zenmeto.cn.xiaohui.im;

import java.io.Serializable;
import java.util.List;

import zenmeto.cn.xiaohui.im.search.model.SearchModelInterface;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

/**
 * Serializing an instance also requires the held message list and the EmbedmentOwnership value to
 * be serializable.
 */
public class ConversationSearchBean implements Serializable, SearchModelInterface {
    /**
     * 会话名
     */
    private String conversationName;
    /**
     * 会话头像
     */
    private String iconUrl;
    /**
     * 会话类型
     */
    private ChatType chatType;
    /**
     * 目标域名称
     */
    private String targetDomain;

    /**
     * 结果总数量
     */
    private int msgNum;
    /**
     * 消息记录
     */
    private List<AbstractIMMessage> msgRecordList;

    /**
     * This group identifier is sent as the subjectId extra when a group row is clicked. It is
     * boxed, so it may be null.
     */
    private Long subjectId;

    /**
     * 关联的ImUserName
     */
    private String refImUserName;

    /**
     * 嵌入的归属权
     */
    private EmbedmentOwnership embedmentOwnership;

    public String getRefImUserName() {
        return refImUserName;
    }

    public void setRefImUserName(String refImUserName) {
        this.refImUserName = refImUserName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * The count is shown through the searchresultnum format string and is set separately from the
     * size of msgRecordList.
     */
    public int getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public List<AbstractIMMessage> getMsgRecordList() {
        return msgRecordList;
    }

    public void setMsgRecordList(List<AbstractIMMessage> msgRecordList) {
        this.msgRecordList = msgRecordList;
    }

    public String getConversationName() {
        return conversationName;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }

    public String getTargetDomain() {
        return targetDomain;
    }

    public void setTargetDomain(String targetDomain) {
        this.targetDomain = targetDomain;
    }

    private String friendId;

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public Long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(Long subjectId) {
        this.subjectId = subjectId;
    }

    public void setEmbedmentOwnership(EmbedmentOwnership embedmentOwnership) {
        this.embedmentOwnership = embedmentOwnership;
    }

    public EmbedmentOwnership getEmbedmentOwnership() {
        return embedmentOwnership;
    }


}

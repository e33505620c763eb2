/*
 * Holds one comment: its own ids, text, author, the comment it replies to, read and deleted flags,
 * a timestamp and an image. Setters for commentId, readFlag, createTime, imageUrl, userId,
 * parentId, parentName and replyCommentId return this so they chain. The setters for id, content,
 * userName, creatorId, delFlag and deleted return void, so a chain has to end before any of them.
 */
package zenmeto.cn.xiaohui.cof.ben;

import zenmeto.cn.xiaohui.cof.base.BaseBen;

public class MessageCommentBean extends BaseBen {
    /**
     * id, commentId, parentId and replyCommentId are separate fields; none is derived from
     * another, so each must be set on its own.
     */
    private String id;
    private String content;
    private String creatorId;
    private String userName;
    private String userId;
    /**
     * delFlag and deleted are independent flags; setting one never changes the other.
     */
    private boolean delFlag;
    private boolean readFlag;
    private String parentId;
    private String parentName;
    private String replyCommentId;
    private boolean deleted;

    public String getCommentId() {
        return commentId;
    }

    /**
     * Chains with the other fluent setters, e.g. new
     * MessageCommentBean().setCommentId(c).setReadFlag(true).
     */
    public MessageCommentBean setCommentId(String commentId) {
        this.commentId = commentId;
        return this;
    }

    public boolean isReadFlag() {
        return readFlag;
    }

    public MessageCommentBean setReadFlag(boolean readFlag) {
        this.readFlag = readFlag;
        return this;
    }

    private String commentId;
    /**
     * A long, unlike the String createTime in MainMessageBean; it stays 0 when never set.
     */
    private long createTime;
    private String imageUrl;

    public long getCreateTime() {
        return createTime;
    }

    public MessageCommentBean setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public MessageCommentBean setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public MessageCommentBean setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getParentId() {
        return parentId;
    }

    public MessageCommentBean setParentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    public String getParentName() {
        return parentName;
    }

    public MessageCommentBean setParentName(String parentName) {
        this.parentName = parentName;
        return this;
    }

    public String getReplyCommentId() {
        return replyCommentId;
    }

    public MessageCommentBean setReplyCommentId(String replyCommentId) {
        this.replyCommentId = replyCommentId;
        return this;
    }

    /**
     * Leaves every field at its default: null strings, false flags and a createTime of 0.
     */
    public MessageCommentBean() {
    }

    /**
     * Sets only these five fields; userId, parentId, parentName, replyCommentId, commentId,
     * readFlag, deleted, createTime and imageUrl keep their defaults.
     */
    public MessageCommentBean(String id, String content, String userName, boolean delFlag, String creatorId) {
        this.id = id;
        this.content = content;
        this.userName = userName;
        this.delFlag = delFlag;
        this.creatorId = creatorId;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns void, so it cannot be used inside a setter chain.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public boolean isDelFlag() {
        return delFlag;
    }

    public void setDelFlag(boolean delFlag) {
        this.delFlag = delFlag;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Lists every field except deleted. String values appear in single quotes, and a null one
     * prints as 'null'.
     */
    @Override
    public String toString() {
        return "MessageCommentBean{" +
                "id='" + id + '\'' +
                ", content='" + content + '\'' +
                ", creatorId='" + creatorId + '\'' +
                ", userName='" + userName + '\'' +
                ", userId='" + userId + '\'' +
                ", delFlag=" + delFlag +
                ", readFlag=" + readFlag +
                ", parentId='" + parentId + '\'' +
                ", parentName='" + parentName + '\'' +
                ", replyCommentId='" + replyCommentId + '\'' +
                ", commentId='" + commentId + '\'' +
                ", createTime=" + createTime +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }
}

/*
 * Holds one comment entry of the kind MainMessageBean keeps in its comment list, whose size
 * getCommentSize falls back on. Its fields, constructors and accessors match MessageCommentBean's
 * one for one. Fluent setters return this for chaining, while the setters for id, content,
 * userName, creatorId, delFlag and deleted return void. No field is computed from another.
 */
package zenmeto.cn.xiaohui.cof.ben;

import zenmeto.cn.xiaohui.cof.base.BaseBen;

import org.jetbrains.annotations.NotNull;

public class NoticeMessageBean extends BaseBen {

    /**
     * id, commentId, parentId and replyCommentId are distinct fields; none is filled from another.
     */
    private String  id;
    private String content;
    private String creatorId;
    private String userName;
    private String userId;
    /**
     * delFlag and deleted are kept separately; neither setter touches the other flag.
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
     * Returns this, so it chains, e.g. new NoticeMessageBean().setCommentId(c).setUserId(u).
     */
    public NoticeMessageBean setCommentId(String commentId) {
        this.commentId = commentId;
        return this;
    }

    public boolean isReadFlag() {
        return readFlag;
    }

    public NoticeMessageBean setReadFlag(boolean readFlag) {
        this.readFlag = readFlag;
        return this;
    }

    private String commentId;
    /**
     * A long timestamp that defaults to 0 when unset; MainMessageBean holds its own createTime as
     * a String.
     */
    private long createTime;
    private  String imageUrl;

    public long getCreateTime() {
        return createTime;
    }

    public NoticeMessageBean setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public NoticeMessageBean setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public NoticeMessageBean setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getParentId() {
        return parentId;
    }

    public NoticeMessageBean setParentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    public String getParentName() {
        return parentName;
    }

    public NoticeMessageBean setParentName(String parentName) {
        this.parentName = parentName;
        return this;
    }

    public String getReplyCommentId() {
        return replyCommentId;
    }

    public NoticeMessageBean setReplyCommentId(String replyCommentId) {
        this.replyCommentId = replyCommentId;
        return this;
    }

    /**
     * Leaves all fields at their defaults: null strings, false flags and 0 for createTime.
     */
    public NoticeMessageBean() {
    }

    /**
     * Sets just these five fields; userId, parentId, parentName, replyCommentId, commentId,
     * readFlag, deleted, createTime and imageUrl stay at their defaults.
     */
    public NoticeMessageBean(String id, String content, String userName, boolean delFlag, String creatorId) {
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
     * Returns void, so it has to come outside any setter chain.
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
     * The text starts with the label MessageCommentBean, so a logged NoticeMessageBean reads the
     * same as one of that class. The deleted flag is left out, and null strings print as 'null'.
     */
    @Override
    @NotNull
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

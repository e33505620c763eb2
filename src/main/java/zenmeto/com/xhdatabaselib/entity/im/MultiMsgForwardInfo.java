/*
 * Holds one multi-message forward record as shown in a list: icon, title, the forwarded messages
 * as a JSON string, a text summary, recipients, creation time and a pinned flag. Objects come from
 * the all-fields constructor or from setters. Nothing is parsed or checked here, so content stays
 * an opaque string.
 */
package zenmeto.com.xhdatabaselib.entity.im;

public class MultiMsgForwardInfo {

    /**
     * Boxed, so null until an id is assigned.
     */
    public Long id;
    public String iconUrl;//item显示图标url
    public String title;//多条转发的标题，单条：谁和谁的聊天记录 （或谁的聊天记录）多条：聊天记录（或谁的聊天记录等）
    public long chatServerId;
    public String imUserId;
    /**
     * User and room recipients are each kept as one string and passed through unchanged.
     */
    public String toImUserNames;
    public String toRoomIds;
    public String content;//包括多条消息内容，json字符串
    public String shortContent;//摘要（此摘要为多条消息文本集合）
    public long createTime;//转发消息创建时间
    public boolean isTop;//是否置顶（转发记录）

    /**
     * Parameters follow field declaration order, eleven in all, from id to isTop.
     */
    public MultiMsgForwardInfo(Long id, String iconUrl, String title, long chatServerId, String imUserId, String toImUserNames, String toRoomIds, String content, String shortContent, long createTime, boolean isTop) {
        this.id = id;
        this.iconUrl = iconUrl;
        this.title = title;
        this.chatServerId = chatServerId;
        this.imUserId = imUserId;
        this.toImUserNames = toImUserNames;
        this.toRoomIds = toRoomIds;
        this.content = content;
        this.shortContent = shortContent;
        this.createTime = createTime;
        this.isTop = isTop;
    }

    public MultiMsgForwardInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getChatServerId() {
        return chatServerId;
    }

    public void setChatServerId(long chatServerId) {
        this.chatServerId = chatServerId;
    }

    public String getImUserId() {
        return imUserId;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    public String getToImUserNames() {
        return toImUserNames;
    }

    public void setToImUserNames(String toImUserNames) {
        this.toImUserNames = toImUserNames;
    }

    public String getToRoomIds() {
        return toRoomIds;
    }

    public void setToRoomIds(String toRoomIds) {
        this.toRoomIds = toRoomIds;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShortContent() {
        return shortContent;
    }

    public void setShortContent(String shortContent) {
        this.shortContent = shortContent;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Boolean getter is getIsTop, not isTop(), and pairs with setIsTop.
     */
    public boolean getIsTop() {
        return this.isTop;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }
}

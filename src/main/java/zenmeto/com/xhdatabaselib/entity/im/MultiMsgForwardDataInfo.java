/*
 * Holds one message inside a multi-message forward: its type, its content or link, a summary,
 * media size and storage root, the user and room recipients by id and display name, its creation
 * time, and whether forwarding it succeeded. Values come in through the all-fields constructor or
 * the setters, and the class derives nothing from them.
 */
package zenmeto.com.xhdatabaselib.entity.im;

public class MultiMsgForwardDataInfo {

    /**
     * Boxed, so null until an id is assigned.
     */
    public Long id;
    public long chatServerId;
    public String imUserId;
    /**
     * The class neither splits nor joins the recipient strings, so their format is up to whoever
     * writes them.
     */
    public String toImUserNames;
    public String toImUserTrueNames;//多条消息转发（发送给联系人）
    public String toRoomIds;
    public String toRoomTrueNames;//多条消息转发（发送给群聊）
    /**
     * Plain int code with no constants or checks here, so the set of valid values lives outside
     * this class.
     */
    public int type;
    public String content;//文本消息：文本内容（包括表情内容）、链接消息：链接url、文件消息：文件url、图片消息：缩略图url、其他消息类型：url
    public String shortContent;//消息摘要（跟多条转发图标一致）
    /**
     * Width and height are plain ints with no unit or range check here; height is read and written
     * through getHegiht and setHegiht.
     */
    public int width;
    public int height;
    public String rootUrl;
    public String rootPathName;
    public long createTime;//消息创建时间
    public boolean success;//true 该消息被转发成功   false 该消息被转发失败

    /**
     * Parameter order is not field order: toImUserTrueNames and toRoomTrueNames come last, after
     * success, so positional calls must follow this list.
     */
    public MultiMsgForwardDataInfo(Long id, long chatServerId, String imUserId, String toImUserNames, String toRoomIds, int type, String content, String shortContent, int width, int height, String rootUrl, String rootPathName, long createTime, boolean success, String toImUserTrueNames, String toRoomTrueNames) {
        this.id = id;
        this.chatServerId = chatServerId;
        this.imUserId = imUserId;
        this.toImUserNames = toImUserNames;
        this.toRoomIds = toRoomIds;
        this.type = type;
        this.content = content;
        this.shortContent = shortContent;
        this.width = width;
        this.height = height;
        this.rootUrl = rootUrl;
        this.rootPathName = rootPathName;
        this.createTime = createTime;
        this.success = success;
        this.toImUserTrueNames = toImUserTrueNames;
        this.toRoomTrueNames = toRoomTrueNames;
    }

    public MultiMsgForwardDataInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * This getter and the setter below are spelled getHegiht and setHegiht, so code that looks for
     * getHeight will not find them.
     */
    public int getHegiht() {
        return height;
    }

    public void setHegiht(int height) {
        this.height = height;
    }

    public String getRootUrl() {
        return rootUrl;
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public String getRootPathName() {
        return rootPathName;
    }

    public void setRootPathName(String rootPathName) {
        this.rootPathName = rootPathName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Boolean getter uses the get prefix, getSuccess, and pairs with setSuccess.
     */
    public boolean getSuccess() {
        return this.success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getToImUserTrueNames() {
        return toImUserTrueNames;
    }

    public void setToImUserTrueNames(String toImUserTrueNames) {
        this.toImUserTrueNames = toImUserTrueNames;
    }

    public String getToRoomTrueNames() {
        return toRoomTrueNames;
    }

    public void setToRoomTrueNames(String toRoomTrueNames) {
        this.toRoomTrueNames = toRoomTrueNames;
    }
}

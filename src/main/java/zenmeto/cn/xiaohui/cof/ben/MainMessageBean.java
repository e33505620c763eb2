/*
 * Holds one message record: author, text, attachments, space details, share data, a like list and
 * a comment list of NoticeMessageBean. Most members are plain accessors. Several fields, such as
 * accessMode, person, price and creatorId, have a getter but no setter here. Two getters compute
 * their result instead of returning the field as is: getAwesomeList never returns null, and
 * getCommentSize falls back to the size of the comment list.
 */
package zenmeto.cn.xiaohui.cof.ben;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.cof.base.BaseBen;

public class MainMessageBean extends BaseBen {

    private int fileType;
    private int accessMode;
    private boolean commentEnable;
    /**
     * No fallback applies to this list: getPerson returns null when it was never filled, unlike
     * getAwesomeList.
     */
    private List<RequestPersonBean> person;
    private String spaceUrl;
    private String spaceIconPath;
    private String spaceTitle;
    private String companyName;
    private String id;
    private String content;
    private String createTime;
    private String imageUrl;
    private String userName;
    private boolean delFlag;
    private boolean commentFlag;
    private boolean awesomeFlag;
    private int awesomeCount;
    private int commentSize;
    private int type;
    private List<String> filePath;
    private float price;
    private String creatorId;
    private boolean share;
    private String shareInfo;

    /**
     * Read through getAwesomeList, which replaces null with an empty list.
     */
    private List<MessageRaiseBean> awesomeList;

    /**
     * May be null; getCommentSize guards against that, but getComment returns it unchanged.
     */
    private List<NoticeMessageBean> comment;

    public int getFileType() {
        return fileType;
    }

    /**
     * This is the only setter in the class that returns this for chaining; the rest return void.
     */
    public MainMessageBean setFileType(int fileType) {
        this.fileType = fileType;
        return this;
    }

    public int getAccessMode() {
        return accessMode;
    }

    public boolean isCommentEnable() {
        return commentEnable;
    }

    public List<RequestPersonBean> getPerson() {
        return person;
    }

    public String getSpaceIconPath() {
        return spaceIconPath;
    }

    public String getSpaceTitle() {
        return spaceTitle;
    }

    public String getSpaceUrl() {
        return spaceUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public boolean isAwesomeFlag() {
        return awesomeFlag;
    }

    public void setAwesomeFlag(boolean awesomeFlag) {
        this.awesomeFlag = awesomeFlag;
    }

    public int getAwesomeCount() {
        return awesomeCount;
    }

    public void setAwesomeCount(int awesomeCount) {
        this.awesomeCount = awesomeCount;
    }

    public boolean isDelFlag() {
        return delFlag;
    }

    public List<String> getFilePath() {
        return filePath;
    }

    public void setFilePath(List<String> filePath) {
        this.filePath = filePath;
    }


    public List<NoticeMessageBean> getComment() {
        return comment;
    }

    public void setComment(List<NoticeMessageBean> comment) {
        this.comment = comment;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public float getPrice() {
        return price;
    }

    public List<MessageRaiseBean> getAwesomeList() {
        // The new empty list is stored in the field, not just returned. Items a caller adds to it
        // therefore stay in the bean, and later calls return that same instance.
        if(awesomeList==null){
            awesomeList=new ArrayList<>();
        }
        return awesomeList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isShare() {
        return share;
    }

    public String getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(String shareInfo) {
        this.shareInfo = shareInfo;
    }

    public int getCommentSize() {
        // Zero counts as not set. With commentSize 0 and three comments, the result is 3. With
        // commentSize 0 and comment null, it is 0. With commentSize 5, it is 5 however many
        // comments the list holds.
        if(this.commentSize==0){
            return comment==null?0:comment.size();
        }
        return commentSize;
    }

    /**
     * Setting 0 does not force a zero result; the getter then reports the size of the comment
     * list.
     */
    public void setCommentSize(int commentSize) {
        this.commentSize = commentSize;
    }
}

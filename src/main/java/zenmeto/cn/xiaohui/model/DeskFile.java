/*
 * Represents a desktop file entry as a cloud account. It adds desktop and file fields mapped from
 * snake_case JSON keys by Gson's @SerializedName, and overrides the display, sharing and
 * default-source hooks of AbstractCloudAccount. The sender nickname and mobile are stored twice,
 * once through the parent's setters and once copied into a FromBean created on first use, so both
 * views agree after each set call. The snake_case getters such as getSrc_id only forward to
 * inherited camel-case getters.
 */
package zenmeto.cn.xiaohui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount;

public class DeskFile extends AbstractCloudAccount implements Serializable {

    @SerializedName("desktop_name")
    private String desktopName;


    /**
     * Calls the parent first, then creates the FromBean only if none exists, so a later
     * setFromMobile fills the same bean instead of replacing it; setFrom below can swap in another
     * bean without touching the parent's copy.
     */
    @Override
    public void setFromNickName(String fromNickName) {
        super.setFromNickName(fromNickName);
        if (from == null) {
            from = new FromBean();
        }
        from.setNickname(fromNickName);
    }

    @Override
    public void setFromMobile(String fromMobile) {
        super.setFromMobile(fromMobile);
        if (from == null) {
            from = new FromBean();
        }
        from.setMobile(fromMobile);
    }

    public static class FromBean implements Serializable{
        private String mobile;
        private String nickname;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }

    /**
     * Returned by getDefaultSrcId as this type's default source id.
     */
    public static final int SRC_MANUAL = 1;

    private FromBean from;

    @Override
    protected int getDefaultSrcId() {
        return SRC_MANUAL;
    }

    @SerializedName("desktop_id")
    private int desktopId;

    @SerializedName("desktop_username")
    private String desktopUsername;

    @SerializedName("file_path")
    private String filePath;

    @SerializedName("file_name")
    private String fileName;

    @SerializedName("allow_share")
    private boolean allowShare;
    private boolean share;

    @SerializedName("being_shared")
    private boolean beingShare;
    /**
     * Boxed so that null, meaning never set, stays distinct from false; unboxing a null into a
     * boolean throws NullPointerException.
     */
    private Boolean select;


    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isAllowShare() {
        return allowShare;
    }

    public void setAllowShare(boolean allowShare) {
        this.allowShare = allowShare;
    }

    /**
     * Name and description both return fileName, so a null fileName yields null for both.
     */
    @Override
    public String getDisplayName() {
        return fileName;
    }

    @Override
    public String getDisplayDesc() {
        return fileName;
    }

    @Override
    public boolean isShared(){
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public String getDesktopName() {
        return desktopName;
    }

    public void setDesktopName(String desktopName) {
        this.desktopName = desktopName;
    }

    public String getDesktopUsername() {
        return desktopUsername;
    }

    public void setDesktopUsername(String desktopUsername) {
        this.desktopUsername = desktopUsername;
    }

    public boolean isBeingShare() {
        return beingShare;
    }

    public void setBeingShare(boolean beingShare) {
        this.beingShare = beingShare;
    }

    /**
     * Snake_case aliases that only forward to the inherited getters and return their values
     * unchanged.
     */
    public int getSrc_id(){
        return getSrcId();
    }

    public FromBean getFrom() {
        return from;
    }

    public void setFrom(FromBean from) {
        this.from = from;
    }

    public int getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(int desktopId) {
        this.desktopId = desktopId;
    }

    public long getValid_from(){
        return getValidFrom();
    }

    public long getValid_until(){
        return getValidUntil();
    }



    private String desktopFileId;

    public String getDesktopFileId() {
        return desktopFileId;
    }

    public void setDesktopFileId(String desktopFileId) {
        this.desktopFileId = desktopFileId;
    }


    public Boolean getSelect() {
        return select;
    }

    public void setSelect(Boolean select) {
        this.select = select;
    }
}

/*
 * Describes one sticker package: its id, name, URL, creation and update times, two flags, and the
 * stickers it contains. It is Serializable, so writing a packet also writes its stickerList. Each
 * EmojiPacketDetailBean element in that list must therefore be serializable too.
 */
package zenmeto.cn.xiaohui.bean.emoji;

import java.io.Serializable;
import java.util.List;

public class EmojiPacketBean implements Serializable {
    private int stickerPkgId;
    private String stickerPkgName;
    private String stickerPkgUrl;
    /**
     * Creation and update times are kept as plain strings, so no parsing or time-zone handling
     * happens here.
     */
    private String stickerPkgCreateTime;
    private String stickerPkgUpdateTime;
    private boolean stickerState;
    private boolean userIsAdd;
    /**
     * Reached through getList and setList even though the field is named stickerList. toString
     * also labels it list.
     */
    private List<EmojiPacketDetailBean> stickerList;

    public int getStickerPkgId() {
        return stickerPkgId;
    }

    public void setStickerPkgId(int stickerPkgId) {
        this.stickerPkgId = stickerPkgId;
    }

    public String getStickerPkgName() {
        return stickerPkgName;
    }

    public void setStickerPkgName(String stickerPkgName) {
        this.stickerPkgName = stickerPkgName;
    }

    public String getStickerPkgUrl() {
        return stickerPkgUrl;
    }

    public void setStickerPkgUrl(String stickerPkgUrl) {
        this.stickerPkgUrl = stickerPkgUrl;
    }

    public String getStickerPkgCreateTime() {
        return stickerPkgCreateTime;
    }

    public void setStickerPkgCreateTime(String stickerPkgCreateTime) {
        this.stickerPkgCreateTime = stickerPkgCreateTime;
    }

    public String getStickerPkgUpdateTime() {
        return stickerPkgUpdateTime;
    }

    public void setStickerPkgUpdateTime(String stickerPkgUpdateTime) {
        this.stickerPkgUpdateTime = stickerPkgUpdateTime;
    }

    public boolean isStickerState() {
        return stickerState;
    }

    public void setStickerState(boolean stickerState) {
        this.stickerState = stickerState;
    }

    public List<EmojiPacketDetailBean> getList() {
        return stickerList;
    }

    public void setList(List<EmojiPacketDetailBean> list) {
        this.stickerList = list;
    }

    public boolean isUserIsAdd() {
        return userIsAdd;
    }

    public void setUserIsAdd(boolean userIsAdd) {
        this.userIsAdd = userIsAdd;
    }

    /**
     * Prints stickerList through the list's own toString, so a package with many stickers gives
     * long output.
     */
    @Override
    public String toString() {
        return "EmojiPacketBean{" +
                "stickerPkgId=" + stickerPkgId +
                ", stickerPkgName='" + stickerPkgName + '\'' +
                ", stickerPkgUrl='" + stickerPkgUrl + '\'' +
                ", stickerPkgCreateTime='" + stickerPkgCreateTime + '\'' +
                ", stickerPkgUpdateTime='" + stickerPkgUpdateTime + '\'' +
                ", stickerState=" + stickerState +
                ", list=" + stickerList +
                '}';
    }
}

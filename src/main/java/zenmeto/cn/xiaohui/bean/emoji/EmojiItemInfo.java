/*
 * Holds one grid cell's data in plain getters and setters with no logic, so every rule about which
 * fields are set for which itemType lives in the code that fills the cell.
 */
package zenmeto.cn.xiaohui.bean.emoji;

/**
 * One cell of an emoji grid: a collected or packet emoji, or the add button (by item type and resource).
 */
public class EmojiItemInfo {
    private int id;
    private String url;
    private String remark;
    /**
     * Kept apart from url, so a cell can carry both a remote address and a device path.
     */
    private String localUrl;
    /**
     * Reads 0 until set; 0 is never a valid Android resource id.
     */
    private int resId;
    private int itemType;
    /**
     * check and edit both start out false on a new cell.
     */
    private boolean check;
    private boolean edit;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }
}

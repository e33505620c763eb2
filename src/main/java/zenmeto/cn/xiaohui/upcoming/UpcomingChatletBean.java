/*
 * Describes one chatlet that to-do items can be taken from: its full and short names, its icon, a
 * sort key, a type and an enable flag, all plain settable fields. enable starts as false, so a
 * bean built without setEnable counts as switched off.
 */
package zenmeto.cn.xiaohui.upcoming;

import java.io.Serializable;

/**
 * A chatlet whose messages can be added to the to-do list, and whether that is on.
 */
public class UpcomingChatletBean implements Serializable {
    private String chatletId;
    private String fullName;
    private String shortName;
    private String iconUrl;
    /**
     * A plain int with no comparator in this class, so any ordering by it is done by whoever sorts
     * the beans.
     */
    private int sortCatalog;
    private int type;
    private boolean enable;

    public String getChatletId() {
        return chatletId;
    }

    public void setChatletId(String chatletId) {
        this.chatletId = chatletId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getSortCatalog() {
        return sortCatalog;
    }

    public void setSortCatalog(int sortCatalog) {
        this.sortCatalog = sortCatalog;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}

/*
 * Adds the three display fields shared by chatlet entries (click URL, display name and icon URL)
 * to ChatkitViewBean; ChatletService fills them when it converts cached or JSON list data into
 * view beans.
 */
package zenmeto.cn.xiaohui.im.chatlet;

import zenmeto.cn.xiaohui.im.ChatkitViewBean;

/**
 * 通用的 ChatLet 视图实体基类，继承自 {@link ChatkitViewBean}。
 * <p>
 * 包含 ChatLet 共有的属性：点击跳转 URL、显示名称、图标 URL。
 */
public class CommonChatletViewBean extends ChatkitViewBean {

    /** 点击后跳转的 URL */
    private String onclickUrl;
    /** ChatLet 显示名称 */
    private String chatkitDisplayName;
    /** ChatLet 图标地址 */
    private String iconUrl;

    public String getOnclickUrl() {
        return onclickUrl;
    }

    public void setOnclickUrl(String onclickUrl) {
        this.onclickUrl = onclickUrl;
    }

    public String getChatkitDisplayName() {
        return chatkitDisplayName;
    }

    public void setChatkitDisplayName(String chatkitDisplayName) {
        this.chatkitDisplayName = chatkitDisplayName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public String toString() {
        // Only these three fields are printed; fields inherited from the parent class are not
        // included.
        return "CommonChatletViewBean{" +
                ", onclickUrl='" + onclickUrl + '\'' +
                ", chatkitDisplayName='" + chatkitDisplayName + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                '}';
    }
}

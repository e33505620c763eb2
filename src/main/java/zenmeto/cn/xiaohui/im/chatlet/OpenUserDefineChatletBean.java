package zenmeto.cn.xiaohui.im.chatlet;

import zenmeto.cn.xiaohui.im.ChatkitViewBean;

/**
 * Chat panel entry that opens the user's own chatlet settings: a label and a drawable icon.
 */
public class OpenUserDefineChatletBean extends ChatkitViewBean {

    private final String nameStr;
    private final int iconDrawable;

    public OpenUserDefineChatletBean(String nameStr, int iconDrawable) {
        this.nameStr = nameStr;
        this.iconDrawable = iconDrawable;
    }

    public String getNameStr() {
        return nameStr;
    }

    public int getIconDrawable() {
        return iconDrawable;
    }
}

package zenmeto.cn.xiaohui.im.bean;

import java.io.Serializable;

/**
 * One chatlet of the user's chatlet list, as the chat server sends it (keys id, name, url, token,
 * icon, chatScope, chatCategory).
 */
public class UserChatletListDataBean implements Serializable {
    private String id;
    private String name;
    private String url;
    private String token;
    private String icon;
    private int chatScope;
    private int chatCategory;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }

    public String getIcon() {
        return icon;
    }

    public int getChatScope() {
        return chatScope;
    }

    public int getChatCategory() {
        return chatCategory;
    }
}

package zenmeto.cn.xiaohui.im.chatlet;

/**
 * A simple chatlet of the chat panel: a web page opened with the chatlet's own token appended
 * to its URL.
 */
public class SimpleChatletViewBean extends CommonChatletViewBean {

    /** Token handed to the chatlet page as the "token" query parameter */
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

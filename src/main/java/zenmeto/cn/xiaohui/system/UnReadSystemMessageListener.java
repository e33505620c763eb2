package zenmeto.cn.xiaohui.system;

/**
 * Receives the unread count of system messages once it is known.
 */
public interface UnReadSystemMessageListener {
    void callback(int code);
}

package zenmeto.cn.xiaohui.im.smack;

/**
 * How a message leaves the client: REMOTE goes out over XMPP, LOCAL is only stored and shown on
 * this device.
 */
public enum SendType {
    LOCAL,
    REMOTE
}

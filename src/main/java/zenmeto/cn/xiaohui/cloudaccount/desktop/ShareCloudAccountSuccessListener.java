package zenmeto.cn.xiaohui.cloudaccount.desktop;

/**
 * Receives a share made through the chat: the new share's id and the time it is valid until.
 */
public interface ShareCloudAccountSuccessListener {
    void callback(long shareId, long validUntil);
}

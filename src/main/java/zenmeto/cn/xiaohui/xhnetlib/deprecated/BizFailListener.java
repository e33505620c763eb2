package zenmeto.cn.xiaohui.xhnetlib.deprecated;

/**
 * Receives a business failure: the server's (or transport's) code and message.
 */
public interface BizFailListener {
    void callback(int code, String msg);
}

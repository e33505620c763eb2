package zenmeto.cn.xiaohui.xhnetlib.deprecated;

/**
 * Receives the raw body text of a completed request.
 */
public interface ReqRawCallback {
    void callback(String response);
}

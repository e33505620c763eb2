package zenmeto.cn.xiaohui.xhnetlib.deprecated;

/**
 * Receives the parsed body of a request, on success or on failure.
 */
public interface ReqCallback {
    void callback(JsonRestResponse response);
}

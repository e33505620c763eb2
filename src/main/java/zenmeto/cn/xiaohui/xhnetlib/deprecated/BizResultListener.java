package zenmeto.cn.xiaohui.xhnetlib.deprecated;

/**
 * Receives the result of a successful request.
 */
public interface BizResultListener<T> {
    void callback(T result);
}

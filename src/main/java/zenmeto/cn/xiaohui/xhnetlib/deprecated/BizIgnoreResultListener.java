package zenmeto.cn.xiaohui.xhnetlib.deprecated;

/**
 * Told that a request succeeded, when the caller needs no result data.
 */
public interface BizIgnoreResultListener {
    void callback();
}

package zenmeto.cn.xiaohui.xhnetlib.deprecated;

/**
 * Receives a failed request's code and message.
 */
public interface ReqCallBackFail {
    void callback(int code, String message);
}

package zenmeto.cn.xiaohui.cof.http;

/**
 * Turns a local failure (no network, unreadable reply) into an ApiException with its message.
 */
public class CustomException {
    public static final int UNKNOWN = 1000;

    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        return new ApiException(UNKNOWN, e == null ? "" : e.getMessage());
    }
}

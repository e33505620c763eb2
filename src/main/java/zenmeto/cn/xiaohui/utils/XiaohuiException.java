/*
 * Checked exception that can carry an int code and an ErrorCode next to its message, plus a helper
 * that runs a JobListener and logs any Exception instead of rethrowing it.
 */
package zenmeto.cn.xiaohui.utils;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.system.ErrorCode;

public class XiaohuiException extends Exception{
    private int code;
    private ErrorCode errorCode;

    public XiaohuiException() {
    }

    public XiaohuiException(int code , String message) {
        super(message);
        this.code = code;
    }


    public XiaohuiException(String message) {
        super(message);
    }

    /**
     * A null ErrorCode gives an empty message and code -1; constructors without a code leave code
     * at 0.
     */
    public XiaohuiException(ErrorCode errorCode) {
        super(errorCode != null ? errorCode.msg() : "");
        this.errorCode = errorCode;
        this.code = errorCode != null ? errorCode.code() : -1;
    }


    public int getCode() {
        return code;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public XiaohuiException(String message, Throwable cause) {
        super(message, cause);
    }

    public XiaohuiException(Throwable cause) {
        super(cause);
    }

    /**
     * Only Exception is caught, so Errors still propagate; the logged message may be null.
     */
    public static void tryCatch(JobListener listener){
        try {
            listener.callback();
        }catch (Exception e){
            Log.e(XiaohuiException.class.getSimpleName(),e.getMessage(),e);
        }
    }
}

package zenmeto.cn.xiaohui.system;

/**
 * Errors the app raises itself (through XiaohuiException). Each has a code and a default message;
 * ThirdPartyEncryptService prefers a string resource named after the constant in lower case.
 */
public enum ErrorCode {
    ERROR_API_FAILED(10001, "接口请求失败"),
    ERROR_NO_CHATROOM_FOUND(10002, "未找到该聊天室"),
    ERROR_JSON_FORMAT_ERROR(10003, "数据格式错误"),
    ERROR_NO_SITE_ACCOUNT_INFO(10004, "未找到站点账号信息");

    private final int code;
    private final String msg;

    ErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int code() {
        return code;
    }

    public String msg() {
        return msg;
    }
}

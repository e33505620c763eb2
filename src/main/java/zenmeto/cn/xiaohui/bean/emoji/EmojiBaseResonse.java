package zenmeto.cn.xiaohui.bean.emoji;

/**
 * The emoji server's plain answer: a result code (0 success) and message.
 */
public class EmojiBaseResonse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

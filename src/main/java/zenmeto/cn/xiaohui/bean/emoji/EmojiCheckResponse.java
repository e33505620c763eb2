package zenmeto.cn.xiaohui.bean.emoji;

/**
 * The answer to the packet check: which packets to keep, update and delete.
 */
public class EmojiCheckResponse {
    private int code;
    private String msg;
    private EmojiCheckRespBean data;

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

    public EmojiCheckRespBean getData() {
        return data;
    }

    public void setData(EmojiCheckRespBean data) {
        this.data = data;
    }
}

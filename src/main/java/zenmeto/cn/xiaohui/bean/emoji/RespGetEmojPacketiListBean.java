/*
 * Wraps a packet list response: the result code, the message and the page of packets as data, with
 * a getter and setter for each.
 */
package zenmeto.cn.xiaohui.bean.emoji;

/**
 * A page of emoji packets.
 */
public class RespGetEmojPacketiListBean {
    private int code;
    private String msg;
    /**
     * Stays null when never set, so a missing page reads as null, not as an empty one.
     */
    private GetEmojiPacketDataBean data;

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

    public GetEmojiPacketDataBean getData() {
        return data;
    }

    public void setData(GetEmojiPacketDataBean data) {
        this.data = data;
    }
}

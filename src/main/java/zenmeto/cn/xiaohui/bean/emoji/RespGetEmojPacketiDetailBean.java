/*
 * Wraps a packet detail response: the result code, the message and the packet as data, with a
 * getter and setter for each.
 */
package zenmeto.cn.xiaohui.bean.emoji;

/**
 * One emoji packet with its stickers.
 */
public class RespGetEmojPacketiDetailBean {
    private int code;
    private String msg;
    /**
     * Stays null when never set, for example when the response carries no packet.
     */
    private EmojiPacketBean data;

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

    public EmojiPacketBean getData() {
        return data;
    }

    public void setData(EmojiPacketBean data) {
        this.data = data;
    }
}

/*
 * Wraps the reply to adding an emoji: an integer code and the single EmojiBean that was added,
 * with no paging data.
 */
package zenmeto.cn.xiaohui.bean.emoji;

import java.io.Serializable;

public class ResponseAddEmojiBean implements Serializable {

    /**
     * An int, so a missing code reads as 0.
     */
    private int code;
    private EmojiBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public EmojiBean getData() {
        return data;
    }

    public void setData(EmojiBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ResponseAddEmojiInfo{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }
}

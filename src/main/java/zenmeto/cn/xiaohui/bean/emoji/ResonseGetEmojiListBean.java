/*
 * Wraps an emoji list response as an integer code and a GetEmojiDataBean payload that holds the
 * page itself.
 */
package zenmeto.cn.xiaohui.bean.emoji;

import java.io.Serializable;

public class ResonseGetEmojiListBean implements Serializable {

    /**
     * An int, so it reads 0 when never set; this class gives no meaning to any value.
     */
    private int code;
    private GetEmojiDataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public GetEmojiDataBean getData() {
        return data;
    }

    public void setData(GetEmojiDataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ResonseGetEmojiListBean{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }
}

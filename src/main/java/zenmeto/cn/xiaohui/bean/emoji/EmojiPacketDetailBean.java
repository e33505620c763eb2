/*
 * A plain serializable record of one sticker in a packet, with a getter and setter for its id,
 * name and image address.
 */
package zenmeto.cn.xiaohui.bean.emoji;

import java.io.Serializable;

/**
 * One sticker of an emoji packet.
 */
public class EmojiPacketDetailBean implements Serializable {
    /**
     * A fixed version id keeps serialized copies readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private int stickerId;
    private String stickerName;
    private String stickerUrl;

    public int getStickerId() {
        return stickerId;
    }

    public void setStickerId(int stickerId) {
        this.stickerId = stickerId;
    }

    public String getStickerName() {
        return stickerName;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    public String getStickerUrl() {
        return stickerUrl;
    }

    public void setStickerUrl(String stickerUrl) {
        this.stickerUrl = stickerUrl;
    }
}

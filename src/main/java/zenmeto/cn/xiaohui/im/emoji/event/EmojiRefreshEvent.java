/*
 * Holds refresh flags for the emoji views in one shared instance that callers read and set;
 * refresh starts true, while packet and mustRefresh start false.
 */
package zenmeto.cn.xiaohui.im.emoji.event;

/**
 *
 *
 * 文件名：EmojiRefreshEvent$
 * 功能描述:
 * 该类用于消息自动刷新标志
 *
 */
public class EmojiRefreshEvent {
    private static EmojiRefreshEvent emojiRefreshEvent = new EmojiRefreshEvent();
    public static EmojiRefreshEvent getInstance(){
        return emojiRefreshEvent;
    }
    private EmojiRefreshEvent(){

    }
    /**
     * Public as well as exposed through accessors, so it can also be changed directly on the
     * shared instance.
     */
    public boolean refresh = true;

    public boolean isRefresh() {
        return refresh;
    }
    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    /**
     * Replaces the object getInstance returns; code that kept the old instance keeps seeing that
     * instance's flags.
     */
    public static void setInstance(EmojiRefreshEvent emojiRefreshEvent) {
        EmojiRefreshEvent.emojiRefreshEvent = emojiRefreshEvent;
    }
    private boolean packet;
    // 是否必须刷新网络表情包
    private boolean mustRefresh ;

    public boolean isPacket() {
        return packet;
    }

    public void setPacket(boolean packet) {
        this.packet = packet;
    }

    public boolean isMustRefresh() {
        return mustRefresh;
    }

    public void setMustRefresh(boolean mustRefresh) {
        this.mustRefresh = mustRefresh;
    }
}

package zenmeto.cn.xiaohui.im.emoji.callback;

/**
 * Progress of saving a sticker packet: onProcess(total, position) after each sticker is fetched,
 * onError when the packet cannot be saved.
 */
public interface EmojiDownLoadCallBack {
    void onProcess(int max, int process);

    void onError();
}

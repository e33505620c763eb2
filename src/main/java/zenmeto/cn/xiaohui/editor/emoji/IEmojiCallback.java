package zenmeto.cn.xiaohui.editor.emoji;

/** Told what the emoji drawer's user did: picked an emoji, or went back. */
public interface IEmojiCallback {
    void onEmojiClick(String emojiUnicode);

    void onBackClick();
}

package zenmeto.cn.xiaohui.im.emoji.callback;

/**
 * Result of an EmojiApiHelper request: onStart before the request goes out, then either
 * onComplete with the result or onError with a message or error code.
 */
public interface EmojiCallBack<T> {
    void onStart();

    void onComplete(T result);

    void onError(String error);
}

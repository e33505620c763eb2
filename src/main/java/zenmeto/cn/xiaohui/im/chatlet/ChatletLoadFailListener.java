/*
 * Singleton failure listener that forwards a chatlet load failure's code and message to
 * ChatletService's simple-chatlet failure logging.
 */
package zenmeto.cn.xiaohui.im.chatlet;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

public final class ChatletLoadFailListener implements BizFailListener {
    public static final ChatletLoadFailListener INSTANCE = new ChatletLoadFailListener();

    private ChatletLoadFailListener() {
    }

    @Override
    public final void callback(int code, String message) {
        ChatletService.logSimpleChatletFailed(code, message);
    }
}

package zenmeto.cn.xiaohui.im.groupchat;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * Stateless BizFailListener shared through INSTANCE. A failed background refresh of the cached chat
 * rooms goes to GroupChatService.onChatRoomRefreshFailed, which ignores it.
 */
public final class ChatRoomRefreshFailListener implements BizFailListener {
    public static final ChatRoomRefreshFailListener INSTANCE = new ChatRoomRefreshFailListener();

    private ChatRoomRefreshFailListener() {
    }

    @Override
    public final void callback(int code, String message) {
        GroupChatService.onChatRoomRefreshFailed(code, message);
    }
}

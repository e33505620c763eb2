package zenmeto.cn.xiaohui.im.groupchat.discuss;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;

/**
 * Stateless listener shared through INSTANCE. It passes each result code and message unchanged to
 * the matching static method on GroupChatInfoActivity.
 */
public final /* synthetic */ class _$$Lambda$GroupChatInfoActivity$G6Y2yGjtjsJ9z3UQhHU8AII6_UY implements AbstractIMMessageService.MessageResultListener {

    /**
     * Single shared instance. The class holds no state, so it can be reused across callers.
     */
    public static final /* synthetic */ _$$Lambda$GroupChatInfoActivity$G6Y2yGjtjsJ9z3UQhHU8AII6_UY INSTANCE = new _$$Lambda$GroupChatInfoActivity$G6Y2yGjtjsJ9z3UQhHU8AII6_UY();

    private /* synthetic */ _$$Lambda$GroupChatInfoActivity$G6Y2yGjtjsJ9z3UQhHU8AII6_UY() {
    }

    @Override // zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService.MessageResultListener
    public final void callback(int i, AbstractIMMessage abstractIMMessage) {
        GroupChatInfoActivity._lambda$G6Y2yGjtjsJ9z3UQhHU8AII6_UY(i, abstractIMMessage);
    }
}

package zenmeto.cn.xiaohui.im.groupchat.discuss;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;

/**
 * Stateless listener shared through INSTANCE. It passes each result code and message unchanged to
 * the matching static method on GroupChatInfoActivity.
 */
public final /* synthetic */ class _$$Lambda$GroupChatInfoActivity$3wzwhl2CLW62GX8mwttp2sVH39I implements AbstractIMMessageService.MessageResultListener {

    /**
     * Single shared instance. The class holds no state, so it can be reused across callers.
     */
    public static final /* synthetic */ _$$Lambda$GroupChatInfoActivity$3wzwhl2CLW62GX8mwttp2sVH39I INSTANCE = new _$$Lambda$GroupChatInfoActivity$3wzwhl2CLW62GX8mwttp2sVH39I();

    private /* synthetic */ _$$Lambda$GroupChatInfoActivity$3wzwhl2CLW62GX8mwttp2sVH39I() {
    }

    @Override // zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService.MessageResultListener
    public final void callback(int i, AbstractIMMessage abstractIMMessage) {
        GroupChatInfoActivity._lambda$3wzwhl2CLW62GX8mwttp2sVH39I(i, abstractIMMessage);
    }
}

package zenmeto.cn.xiaohui.im.groupchat.discuss;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;

/**
 * Stateless listener shared through INSTANCE. The send result of the anonymity-disabled tip goes to
 * GroupChatInfoActivity.onAnonymityDisableTipResult, which ignores it.
 */
public final class AnonymityDisableTipResultListener implements AbstractIMMessageService.MessageResultListener {

    /**
     * Single shared instance. The class holds no state, so it can be reused across callers.
     */
    public static final AnonymityDisableTipResultListener INSTANCE = new AnonymityDisableTipResultListener();

    private AnonymityDisableTipResultListener() {
    }

    @Override // zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService.MessageResultListener
    public final void callback(int status, AbstractIMMessage message) {
        GroupChatInfoActivity.onAnonymityDisableTipResult(status, message);
    }
}

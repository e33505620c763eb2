package zenmeto.cn.xiaohui.im.groupchat.discuss;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;

/**
 * Stateless listener shared through INSTANCE. The send result of the anonymity-enabled tip goes to
 * GroupChatInfoActivity.onAnonymityEnableTipResult, which ignores it.
 */
public final class AnonymityEnableTipResultListener implements AbstractIMMessageService.MessageResultListener {

    /**
     * Single shared instance. The class holds no state, so it can be reused across callers.
     */
    public static final AnonymityEnableTipResultListener INSTANCE = new AnonymityEnableTipResultListener();

    private AnonymityEnableTipResultListener() {
    }

    @Override // zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService.MessageResultListener
    public final void callback(int status, AbstractIMMessage message) {
        GroupChatInfoActivity.onAnonymityEnableTipResult(status, message);
    }
}

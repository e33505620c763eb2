/*
 * Stateless MessageResultListener shared through INSTANCE; each callback passes its status and
 * message straight to CommonMessageService.ignoreResendResult.
 */
package zenmeto.cn.xiaohui.im.smack;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;

public final class IgnoredResendResultListener implements AbstractIMMessageService.MessageResultListener {
    public static final IgnoredResendResultListener INSTANCE = new IgnoredResendResultListener();

    /**
     * Private, so INSTANCE stays the only object of this class.
     */
    private IgnoredResendResultListener() {
    }

    @Override
    public final void callback(int status, AbstractIMMessage message) {
        CommonMessageService.ignoreResendResult(status, message);
    }
}

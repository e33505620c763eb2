/*
 * Handles a sent message that timed out or failed by checking its age: it goes back to the
 * SmackClient failed queue for resend, or it is reported as failed. The age is app system time
 * minus the create_time in the message's xh-data extension, compared with
 * ReSendProcessor.resendTimeoutMillis. Exceptions thrown while requeueing or reporting are handled
 * by XiaohuiException.tryCatch.
 */
package zenmeto.cn.xiaohui.im.smack;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.XiaohuiException;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;

public abstract class AbstractNormalXMPPMessageListener extends BaseXMPPMessageListener {
    private static final String TAG = "AbstractNormalXMPPMessageListener";
    @Override
    public void timeout() {
        handleFailure();
    }

    /**
     * Returns false when there is no DataExtension or no create time. E.g. create time 1000 and
     * now 5000 give 4000, which resends only if 4000 <= resendTimeoutMillis.
     */
    public boolean isNecessaryToResend() {
        Message message = getMessage();
        ExtensionElement extensionElement = message.getExtension("xh-data", "jabber:client");
        if (extensionElement instanceof DataExtension) {
            String extendData = ((DataExtension) extensionElement).getData();
            ExtendData extendDataModel = new ExtendData(extendData);
            long now = SystemTimeService.getInstance().getAppccSystemTime();
            Long createTime = extendDataModel.getCreateTime();
            if (createTime != null) {
                long pastTime = now - createTime.longValue();
                return pastTime <= ReSendProcessor.resendTimeoutMillis;
            } else {
                Log.e(TAG, "the createTime is empty");
            }
        }
        return false;
    }

    @Override
    public void sendFailedWithTryAgainOrNot() {
        handleFailure();
    }

    private void handleFailure() {
        XiaohuiException.tryCatch(this::requeueOrFail);
    }


    private void requeueOrFail() throws Exception {
        SmackClient smackClient = CommonMessageService.getInstance().getSmackClient();
        if (isNecessaryToResend()) {
            smackClient.addFailedQueueForResend(this);
        } else {
            // 超过两分钟则直接判为失败
            Message message = getMessage();
            smackClient.sendFailed(message.getStanzaId(), message, "timeout to resend this message if beyound 2 min");
        }
    }

}

/*
 * Logs the code and message of a failed "scanned" notice through AbstractScanActivity; both sends
 * there pass this one shared instance.
 */
package zenmeto.cn.xiaohui.scan;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

public final class SendScannedFailListener implements BizFailListener {
    public static final SendScannedFailListener INSTANCE = new SendScannedFailListener();

    /**
     * Private, so INSTANCE stays the only one.
     */
    private SendScannedFailListener() {
    }

    @Override
    public final void callback(int code, String message) {
        AbstractScanActivity.logSendScannedFailed(code, message);
    }
}

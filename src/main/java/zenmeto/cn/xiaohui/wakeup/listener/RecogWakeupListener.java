/*
 * A wake-up listener that runs the parent's onSuccess handling first, then sends a message with
 * what value 7001 to the Handler given at construction, once for each successful wake-up.
 */
package zenmeto.cn.xiaohui.wakeup.listener;

import android.os.Handler;

import zenmeto.cn.xiaohui.recog.IStatus;
import zenmeto.cn.xiaohui.wakeup.WakeUpResult;

public class RecogWakeupListener extends SimpleWakeupListener implements IStatus {
    private static final String TAG = "RecogWakeupListener";

    private Handler handler;

    public RecogWakeupListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(String word, WakeUpResult result) {
        super.onSuccess(word, result);
        handler.sendMessage(handler.obtainMessage(7001));
    }
}

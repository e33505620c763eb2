package zenmeto.cn.xiaohui.recog.listener;

import android.os.Handler;
import android.os.Message;

import zenmeto.cn.xiaohui.recog.IStatus;

/**
 * Passes the recognition's progress to a Handler: each state as a message whose what and arg1
 * are the status (IStatus), the final text in obj of the finished message, and the volume as a
 * STATUS_VOLUME message (arg1 percent, obj volume).
 */
public class MessageStatusRecordListener implements IRecogListener, IStatus {

    private final Handler handler;
    private String finalResult;

    public MessageStatusRecordListener(Handler handler) {
        this.handler = handler;
    }

    private void send(int status, Object obj) {
        if (handler != null) {
            Message message = handler.obtainMessage(status, status, 0, obj);
            handler.sendMessage(message);
        }
    }

    @Override
    public void onAsrReady() {
        finalResult = null;
        send(STATUS_READY, null);
    }

    @Override
    public void onAsrBegin() {
        send(STATUS_SPEAKING, null);
    }

    @Override
    public void onAsrEnd() {
        send(STATUS_RECOGNITION, null);
    }

    @Override
    public void onAsrPartialResult(String[] results) {
        if (results != null && results.length > 0) {
            send(STATUS_RECOGNITION, results[0]);
        }
    }

    @Override
    public void onAsrFinalResult(String[] results) {
        finalResult = results != null && results.length > 0 ? results[0] : "";
    }

    @Override
    public void onAsrFinish() {
        send(STATUS_FINISHED, finalResult == null ? "" : finalResult);
    }

    @Override
    public void onAsrFinishError(int errorCode, String errorMessage) {
        send(STATUS_FINISHED, null);
    }

    @Override
    public void onAsrVolume(int volumePercent, int volume) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(STATUS_VOLUME, volumePercent, 0, volume));
        }
    }

    @Override
    public void onAsrExit() {
        send(STATUS_NONE, null);
    }
}

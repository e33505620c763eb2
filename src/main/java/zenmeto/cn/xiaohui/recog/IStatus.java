package zenmeto.cn.xiaohui.recog;

/**
 * The states of a speech recognition, as the recognizer reports them to its listeners (in
 * Message.what and arg1): none, ready for speech, speaking, recognizing, finished, plus the
 * wake-up word heard.
 */
public interface IStatus {
    int STATUS_NONE = 2;
    int STATUS_READY = 3;
    int STATUS_SPEAKING = 4;
    int STATUS_RECOGNITION = 5;
    int STATUS_FINISHED = 6;
    int STATUS_STOPPED = 10;
    int STATUS_WAITING_READY = 8001;
    int STATUS_WAKEUP_SUCCESS = 7001;
    int STATUS_WAKEUP_EXIT = 7003;
    /** Message.what of a volume report: arg1 the percent, obj the volume. */
    int STATUS_VOLUME = 4004;
}

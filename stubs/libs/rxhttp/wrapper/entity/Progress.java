package rxhttp.wrapper.entity;

/**
 * Stand-in for RxHttp's Progress (com.ljx.rxhttp:rxhttp, not served): how far an upload has got.
 */
public class Progress {
    private final int progress;

    public Progress(int progress) {
        this.progress = progress;
    }

    /** 0 to 100. */
    public int getProgress() {
        return progress;
    }
}

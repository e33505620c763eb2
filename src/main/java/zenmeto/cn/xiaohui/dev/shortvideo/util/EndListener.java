package zenmeto.cn.xiaohui.dev.shortvideo.util;

/** Told when a short-video recording ends: the remark typed, the video file and its cover photo. */
public interface EndListener {
    void finish(String remark, String videoUri, String photoUri);

    /** The recording was left without a video. */
    default void cancel() {
    }
}

package zenmeto.cn.xiaohui.dev.shortvideo.util;

/** Told when a short-video recording ends: the remark typed, the video file and its cover photo; or that it was cancelled. */
public interface EndListener {
    void finish(String remark, String videoUri, String photoUri);

    void cancel();
}

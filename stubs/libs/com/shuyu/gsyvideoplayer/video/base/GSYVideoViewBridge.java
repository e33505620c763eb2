/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): the playback controls a video view
 * hands out (times in milliseconds).
 */
package com.shuyu.gsyvideoplayer.video.base;

public interface GSYVideoViewBridge {
    void start();

    void pause();

    void stop();

    void seekTo(long time);

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();
}

/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): playback progress, a few times a second
 * while playing: percent played, percent buffered, position and duration in milliseconds.
 */
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    void onProgress(long progress, long secProgress, long currentPosition, long duration);
}

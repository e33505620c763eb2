/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): the one media player the video views
 * share (an android.media.MediaPlayer). A view prepares a url on it and becomes its listener; the
 * player draws on that view's surface and reports back to it. releaseAllVideos frees it.
 */
package com.shuyu.gsyvideoplayer;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.io.IOException;

public class GSYVideoManager implements GSYVideoViewBridge {
    private static GSYVideoManager instance;

    private MediaPlayer player;
    private GSYMediaPlayerListener listener;
    private boolean prepared;

    public static synchronized GSYVideoManager instance() {
        if (instance == null) {
            instance = new GSYVideoManager();
        }
        return instance;
    }

    public static void releaseAllVideos() {
        instance().release();
    }

    /** Starts loading url for listener, dropping whatever played before. */
    public void prepare(String url, GSYMediaPlayerListener listener, Surface surface) {
        release();
        this.listener = listener;
        // The stub always plays through the platform MediaPlayer, while GSYVideoPlayer's manager
        // builds its player through a chosen player manager, with IjkPlayer as the default.
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());
        mp.setOnPreparedListener(p -> {
            prepared = true;
            if (listener() != null) listener().onPrepared();
        });
        mp.setOnCompletionListener(p -> {
            if (listener() != null) listener().onAutoCompletion();
        });
        mp.setOnBufferingUpdateListener((p, percent) -> {
            if (listener() != null) listener().onBufferingUpdate(percent);
        });
        mp.setOnSeekCompleteListener(p -> {
            if (listener() != null) listener().onSeekComplete();
        });
        mp.setOnInfoListener((p, what, extra) -> {
            if (listener() != null) listener().onInfo(what, extra);
            return true;
        });
        mp.setOnErrorListener((p, what, extra) -> {
            if (listener() != null) listener().onError(what, extra);
            return true;
        });
        try {
            mp.setDataSource(url);
            if (surface != null) mp.setSurface(surface);
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            if (listener != null) listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    public GSYMediaPlayerListener listener() {
        return listener;
    }

    /** The surface the listener's view shows; the player draws on it. */
    public void setDisplay(GSYMediaPlayerListener owner, Surface surface) {
        if (owner == listener && player != null) {
            player.setSurface(surface);
        }
    }

    /** Frees the player; its listener hears onCompletion. */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        GSYMediaPlayerListener last = listener;
        listener = null;
        if (last != null) last.onCompletion();
    }

    @Override
    public void start() {
        if (player != null && prepared) player.start();
    }

    @Override
    public void pause() {
        if (player != null && prepared && player.isPlaying()) player.pause();
    }

    /** Halts playback and goes back to the start. */
    @Override
    public void stop() {
        if (player != null && prepared) {
            player.pause();
            player.seekTo(0);
        }
    }

    @Override
    public void seekTo(long time) {
        if (player != null && prepared) player.seekTo((int) time);
    }

    @Override
    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }
}

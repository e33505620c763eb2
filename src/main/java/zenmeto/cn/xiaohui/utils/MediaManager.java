/*
 * Plays voice clips through one Android MediaPlayer held in a static field behind a singleton, and
 * swaps a chat bubble icon between a static image and a frame animation while a clip plays.
 * playSound goes through startPlayer, which creates or resets the player, points it at the path
 * and prepares asynchronously. The prepared callback starts playback and the animation; completion
 * resets the icon before calling the caller's listener. When the player reports error code 1 on a
 * clip not already fetched through the retry path, the source path goes to FileDownloadUtils and
 * the local path it returns is played through playDownloadFile.
 */
package zenmeto.cn.xiaohui.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.apkfuns.logutils.LogUtils;

import java.io.IOException;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.VoiceMsgDisplayViewHolder;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

public class MediaManager {
    /**
     * Shared by every caller in the process; created lazily in startPlayer and set back to null by
     * release.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Set only by pause while playing, and cleared by startPlayer and resume; resume restarts
     * playback only while it is true.
     */
    private static boolean paused;
    private static final String logTag = MediaManager.class.getSimpleName();
    /**
     * Path of the latest startPlayer call, reused by handleError as the source to fetch again.
     */
    private String sourcePath = "";
    /**
     * Replaced only by the first playSound overload, so the stream-type overload animates
     * whichever bubble was set last.
     */
    private VoiceMsgDisplayViewHolder.AudioProgressControlHolder progressHolder;
    private static final MediaManager instance = new MediaManager();
    /**
     * @see #playAfterDownload(int, MediaPlayer.OnCompletionListener, String)
     */
    private boolean fromDownload;

    private MediaManager() {
    }

    public static MediaManager getInstance() {
        return instance;
    }

    /**
     * @param path     音频资源路径
     * @param listener Called when media file is the end and is played successfully.
     */
    public void playSound(String path, VoiceMsgDisplayViewHolder.AudioProgressControlHolder holder, MediaPlayer.OnCompletionListener listener) {
        // Runs before the holder is replaced, so the previous bubble's animation is stopped and
        // its static icon restored.
        resetIcon();
        this.progressHolder = holder;
        startPlayer(path, AudioManager.STREAM_MUSIC, listener);
    }

    public void playSound(String path, int streamType, MediaPlayer.OnCompletionListener listener) {
        resetIcon();
        startPlayer(path, streamType, listener);
    }

    private void startPlayer(String path, int streamType, MediaPlayer.OnCompletionListener listener) {
        // When the audio service is unavailable, routing is skipped and playback still goes ahead.
        AudioManager audioManager = (AudioManager) XiaohuiApp.getApp().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(true);//使用外音箱
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        sourcePath = path;
        // The error listener is set on every call, so retries use the stream type and listener of
        // the current call.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            // reset returns a reused player to the idle state, which setDataSource requires.
            mediaPlayer.reset();
        }
        mediaPlayer.setOnErrorListener((mp, what, extra) -> handleError(streamType, listener, mp, what, extra));
        paused = false;
        try {
            // Marks this clip as a first attempt, which lets handleError try one download.
            fromDownload = false;
            mediaPlayer.setWakeMode(XiaohuiApp.getApp(), PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setAudioStreamType(streamType);
            mediaPlayer.setOnCompletionListener(mediaPlayer -> finishPlayback(listener, mediaPlayer));
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(this::startWhenPrepared);
            // prepareAsync returns at once; startWhenPrepared runs later when preparation
            // finishes.
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            LogUtils.e(logTag, e.getMessage());
            e.printStackTrace();
            // A synchronous failure such as a bad path or wrong player state is reported to the
            // caller as a finished playback, with the icon reset.
            finishPlayback(listener, mediaPlayer);
        }
    }

    /**
     * Resets the shared player on every error and returns false.
     */
    private boolean handleError(int streamType, MediaPlayer.OnCompletionListener listener, MediaPlayer mp, int what, int extra) {
        mediaPlayer.reset();
        // Only error code 1 (MediaPlayer's unknown-error code) triggers a download; other codes
        // just leave the player reset.
        if (what == 1) {//播放发生未知错误，尝试当时文件损坏，尝试重新下载
            // A clip that came from playDownloadFile has fromDownload set, so a failure on it does
            // not start another download.
            if (!fromDownload) {
                FileDownloadUtils.getInstance().getMediaFileLocalPath(sourcePath,
                        path -> playAfterDownload(streamType, listener, path),
                        MediaManager::logMessage);
            }
        }
        return false;
    }

    /**
     * Skipped when release cleared the player while the download was running.
     */
    private void playAfterDownload(int streamType, MediaPlayer.OnCompletionListener listener, String path) {
        if (mediaPlayer != null) {
            playDownloadFile(path, streamType, listener);
        }
    }

    /**
     * The first argument is ignored; only the message is logged.
     */
    private static void logMessage(int $, String message) {
        LogUtils.i(MediaManager.class.getSimpleName(), message);
    }

    private void finishPlayback(MediaPlayer.OnCompletionListener listener, MediaPlayer mediaPlayer) {
        resetIcon();
        listener.onCompletion(mediaPlayer);
    }

    private void startWhenPrepared(MediaPlayer mediaPlayer) {
        MediaManager.mediaPlayer.start();
        startAnimation();
    }

    /**
     * Unlike startPlayer, it needs an existing player from an earlier startPlayer call with no
     * release since. It keeps the audio routing and error listener from that call, and a
     * synchronous exception is only logged without calling the listener.
     */
    public void playDownloadFile(String fileName, int streamType, MediaPlayer.OnCompletionListener listener) {
        try {
            mediaPlayer.reset();
            // A later error code 1 on this file then skips the download path in handleError.
            fromDownload = true;
            mediaPlayer.setWakeMode(XiaohuiApp.getApp(), PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setAudioStreamType(streamType);
            mediaPlayer.setOnCompletionListener(mediaPlayer -> MediaManager.this.finishDownloadPlayback(listener, mediaPlayer));
            mediaPlayer.setDataSource(fileName);
            mediaPlayer.setOnPreparedListener(mediaPlayer -> MediaManager.this.startDownloadWhenPrepared(mediaPlayer));
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            LogUtils.e(logTag, e.getMessage());
            e.printStackTrace();
        }
    }

    private void finishDownloadPlayback(MediaPlayer.OnCompletionListener listener, MediaPlayer mediaPlayer) {
        resetIcon();
        listener.onCompletion(mediaPlayer);
    }

    private void startDownloadWhenPrepared(MediaPlayer mediaPlayer) {
        MediaManager.mediaPlayer.start();
        startAnimation();
    }

    /**
     * Picks the receiver or sender animation from the icon view's id, then casts the background,
     * so both drawables must be AnimationDrawable.
     */
    private void startAnimation() {
        if (progressHolder != null) {
            if (progressHolder.icon.getId() == R.id.iv_receive_audio) {
                progressHolder.icon.setBackgroundResource(R.drawable.play_voice_anim_receiver);
            } else {
                progressHolder.icon.setBackgroundResource(R.drawable.play_voice_anim_sender);
            }
            AnimationDrawable animationDrawable = (AnimationDrawable) progressHolder.icon.getBackground();
            animationDrawable.start();
        }
    }

    /**
     * Stops any running frame animation before swapping in the static receiver or sender icon
     * chosen by the view id.
     */
    private void resetIcon() {
        if (progressHolder != null) {
            int iconId = progressHolder.icon.getId();
            Drawable drawable = progressHolder.icon.getBackground();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                animationDrawable.stop();
            }
            if (iconId == R.id.iv_receive_audio) {
                progressHolder.icon.setBackgroundResource(R.drawable.icon_chat_msg_audio_receiver);
            } else {
                progressHolder.icon.setBackgroundResource(R.drawable.icon_chat_msg_audio_send);
            }
        }
    }

    public void pause() {
        // Does nothing while the player is still preparing, so paused stays false then.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    public void resume() {
        if (mediaPlayer != null && paused) {
            mediaPlayer.start();
            paused = false;
        }
    }

    public void stop() {
        resetIcon();
        // Leaves paused as it is; the next playSound resets the player before reuse.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Cleared so the next startPlayer builds a new player.
            mediaPlayer = null;
        }
    }

    /**
     * The position goes straight to seekTo, which takes milliseconds. While playing, it pauses,
     * seeks and resumes; if already paused, the resume restarts playback; if neither playing nor
     * paused, pause and resume do nothing and only the seek happens.
     */
    public void locate(int progressIndex) {
        if (mediaPlayer != null) {
            if (!paused) {
                pause();
            }
            mediaPlayer.seekTo(progressIndex);
            resume();
        }
    }
}

/*
 * A single MediaPlayer renders into this view's surface, and the video path and the surface can
 * arrive in either order. openVideo attaches the surface if it already exists, and
 * onSurfaceTextureAvailable attaches it if the player came first. The prepared flag is set only by
 * the asynchronous prepare callback and is cleared by stop and release. It gates every control and
 * query method, so calls made before preparation do nothing and the getters return 0. Detaching
 * the view from its window releases the player.
 */
package zenmeto.cn.xiaohui.im.video.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

import zenmeto.cn.xiaohui.utils.LogUtils;

/**
 * Plays one video file into a TextureView, so the current frame can be read back with
 * getBitmap. The player is prepared as soon as both the path and the surface are there; the
 * OnPreparedListener is called then, and playback starts on start().
 */
public class SurfaceVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "SurfaceVideoView";

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private String videoPath;
    private boolean prepared;
    private MediaPlayer.OnPreparedListener onPreparedListener;

    public SurfaceVideoView(Context context) {
        this(context, null);
    }

    public SurfaceVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurfaceVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setVideoPath(String path) {
        this.videoPath = path;
        openVideo();
    }

    private void openVideo() {
        if (videoPath == null) {
            return;
        }
        // Calling setVideoPath again drops the previous player here, so only one player exists at
        // a time and prepared starts false for the new one.
        release();
        mediaPlayer = new MediaPlayer();
        // The surface may not exist yet; in that case onSurfaceTextureAvailable hands it to the
        // player once the texture is ready.
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        mediaPlayer.setOnPreparedListener(mp -> {
            // The flag is set before the listener runs, so the listener can already call start(),
            // getDuration() or seekTo().
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
        });
        try {
            mediaPlayer.setDataSource(videoPath);
            // This returns at once, and the listener above fires once preparation finishes.
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            // After a failure the player stays unprepared, so every control is ignored and every
            // getter returns 0 until another setVideoPath.
            LogUtils.e(TAG, e);
        }
    }

    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        // pause runs only while the video is playing, so calling it in any other state does
        // nothing.
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
            // A stopped MediaPlayer needs preparing again, so clearing the flag turns start() into
            // a no-op until setVideoPath reopens the video.
            prepared = false;
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
    }

    public void seekTo(int millis) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(millis);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    /** Length in ms, 0 until the video is prepared */
    public int getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getVideoWidth() {
        return mediaPlayer != null && prepared ? mediaPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return mediaPlayer != null && prepared ? mediaPlayer.getVideoHeight() : 0;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // This wraps the new texture; a player created later picks up this same Surface in
        // openVideo.
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            // The player is detached before the Surface is released, so it never draws into a
            // released Surface.
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        // The player is released before the view detaches, so a view that is removed stops
        // playback and frees the decoder.
        release();
        super.onDetachedFromWindow();
    }
}

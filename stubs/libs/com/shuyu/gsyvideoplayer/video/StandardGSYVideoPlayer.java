/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): a video view with a title bar (back,
 * title) and a control bar (play/pause, position, seek bar, duration, full screen). It plays its
 * url on the shared GSYVideoManager, shows the picture on a TextureView, and reports each event to
 * its VideoAllCallBack and progress listener. A tap on the picture shows or hides the bars; with
 * touch gestures on, a horizontal swipe seeks.
 */
package com.shuyu.gsyvideoplayer.video;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.util.Locale;

public class StandardGSYVideoPlayer extends FrameLayout implements GSYMediaPlayerListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView titleTextView;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private final ImageView startButton;
    private final TextView currentTime;
    private final TextView totalTime;
    private final SeekBar seekBar;
    private final View topBar;
    private final View bottomBar;
    private Surface surface;
    private String url;
    private String title = "";
    private int state = CURRENT_STATE_NORMAL;
    private long seekOnStart;
    private long lastPosition;
    private boolean startAfterPrepared = true;
    private boolean releaseWhenLossAudio = true;
    private boolean needShowWifiTip = true;
    private boolean touchWidget = true;
    private int bufferPercent;
    private float downX;
    private boolean swiping;
    private VideoAllCallBack callBack;
    private GSYVideoProgressListener progressListener;

    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (state == CURRENT_STATE_PLAYING) handler.postDelayed(this, 300);
        }
    };

    private final AudioManager.OnAudioFocusChangeListener audioFocus = change -> {
        if (change == AudioManager.AUDIOFOCUS_LOSS) {
            if (releaseWhenLossAudio) GSYVideoManager.releaseAllVideos();
            else onVideoPause();
        } else if (change == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            onVideoPause();
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        TextureView texture = new TextureView(context);
        texture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
                surface = new Surface(st);
                GSYVideoManager.instance().setDisplay(StandardGSYVideoPlayer.this, surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                GSYVideoManager.instance().setDisplay(StandardGSYVideoPlayer.this, null);
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {
            }
        });
        addView(texture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        int pad = dp(8);
        LinearLayout top = bar();
        backButton = icon(android.R.drawable.ic_menu_revert);
        titleTextView = label();
        titleTextView.setPadding(pad, 0, pad, 0);
        top.addView(backButton);
        top.addView(titleTextView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        topBar = top;

        LinearLayout bottom = bar();
        startButton = icon(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(v -> onStartClick());
        currentTime = label();
        totalTime = label();
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                handler.removeCallbacks(progressTicker);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                GSYVideoViewBridge manager = getGSYVideoManager();
                manager.seekTo(manager.getDuration() * bar.getProgress() / 100);
                if (callBack != null) callBack.onClickSeekbar(url, title, StandardGSYVideoPlayer.this);
                progressTicker.run();
            }
        });
        // The full-screen button gets no click handler in this stub, so a tap does nothing unless
        // a listener is set on it through getFullscreenButton. GSYVideoPlayer's own button opens
        // the video in a full-screen window.
        fullscreenButton = icon(android.R.drawable.ic_menu_zoom);
        bottom.addView(startButton);
        bottom.addView(currentTime);
        bottom.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bottom.addView(totalTime);
        bottom.addView(fullscreenButton);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bottomBar = bottom;
        updateProgress();
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private LinearLayout bar() {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x66000000);
        return bar;
    }

    private ImageView icon(int res) {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(res);
        int pad = dp(8);
        icon.setPadding(pad, pad, pad, pad);
        return icon;
    }

    private TextView label() {
        TextView tv = new TextView(getContext());
        tv.setTextColor(Color.WHITE);
        tv.setSingleLine(true);
        return tv;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public GSYVideoViewBridge getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    /**
     * The stub ignores cacheWithPlay and always streams the url directly. GSYVideoPlayer's setUp
     * with it set to true plays through its caching proxy, so the video is saved to disk as it
     * plays.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.title = title == null ? "" : title;
        titleTextView.setText(this.title);
        state = CURRENT_STATE_NORMAL;
        updateStartButton();
        return true;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        this.progressListener = listener;
    }

    /** Where playback starts once the video is ready, in milliseconds. */
    public void setSeekOnStart(long seekOnStart) {
        this.seekOnStart = seekOnStart;
    }

    /** False leaves the video paused once ready, until the play button. */
    public void setStartAfterPrepared(boolean startAfterPrepared) {
        this.startAfterPrepared = startAfterPrepared;
    }

    /** When another app takes the audio for good: true frees the player, false pauses it. */
    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        this.releaseWhenLossAudio = releaseWhenLossAudio;
    }

    /** True asks before playing over a metered (mobile) network. */
    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        this.needShowWifiTip = needShowWifiTip;
    }

    /** True lets a horizontal swipe on the picture seek. */
    public void setIsTouchWiget(boolean touchWidget) {
        this.touchWidget = touchWidget;
    }

    public int getCurrentPositionWhenPlaying() {
        return state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE ? (int) getGSYVideoManager().getCurrentPosition() : 0;
    }

    public int getDuration() {
        return (int) getGSYVideoManager().getDuration();
    }

    /** Starts loading the url, after asking when on a metered network and the tip is on. */
    public void startPlayLogic() {
        if (url == null) {
            return;
        }
        if (needShowWifiTip && isMetered()) {
            new AlertDialog.Builder(getContext()).setMessage("当前为非WiFi网络，是否继续播放？")
                    .setPositiveButton("继续播放", (d, w) -> prepareVideo())
                    .setNegativeButton("取消", null).show();
        } else {
            prepareVideo();
        }
    }

    private boolean isMetered() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null || cm.getActiveNetwork() == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && !caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                && !caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
    }

    private void prepareVideo() {
        if (callBack != null) callBack.onStartPrepared(url, title, this);
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            audio.requestAudioFocus(audioFocus, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        state = CURRENT_STATE_PREPAREING;
        updateStartButton();
        GSYVideoManager.instance().prepare(url, this, surface);
    }

    private void onStartClick() {
        GSYVideoViewBridge manager = getGSYVideoManager();
        switch (state) {
            case CURRENT_STATE_PLAYING:
                manager.pause();
                state = CURRENT_STATE_PAUSE;
                if (callBack != null) callBack.onClickStop(url, title, this);
                break;
            case CURRENT_STATE_PAUSE:
                manager.start();
                state = CURRENT_STATE_PLAYING;
                if (callBack != null) callBack.onClickResume(url, title, this);
                progressTicker.run();
                break;
            case CURRENT_STATE_ERROR:
                if (callBack != null) callBack.onClickStartError(url, title, this);
                startPlayLogic();
                break;
            case CURRENT_STATE_PREPAREING:
                break;
            default:
                if (callBack != null) callBack.onClickStartIcon(url, title, this);
                startPlayLogic();
                break;
        }
        updateStartButton();
    }

    private void updateStartButton() {
        startButton.setImageResource(state == CURRENT_STATE_PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void updateProgress() {
        GSYVideoViewBridge manager = getGSYVideoManager();
        boolean mine = GSYVideoManager.instance().listener() == this;
        long position = mine ? manager.getCurrentPosition() : 0;
        long duration = mine ? manager.getDuration() : 0;
        int percent = duration > 0 ? (int) (position * 100 / duration) : 0;
        seekBar.setProgress(percent);
        seekBar.setSecondaryProgress(bufferPercent);
        currentTime.setText(time(position));
        totalTime.setText(time(duration));
        if (progressListener != null && mine && state == CURRENT_STATE_PLAYING) {
            progressListener.onProgress(percent, bufferPercent, position, duration);
        }
    }

    private static String time(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Pauses playback when this view's video is playing, e.g. from the activity's onPause. */
    public void onVideoPause() {
        if (state == CURRENT_STATE_PLAYING && GSYVideoManager.instance().listener() == this) {
            lastPosition = getGSYVideoManager().getCurrentPosition();
            getGSYVideoManager().pause();
            state = CURRENT_STATE_PAUSE;
            updateStartButton();
        }
    }

    @Override
    public void onVideoResume() {
        onVideoResume(true);
    }

    /** Resumes a paused video, first going back to where it was paused when seek is set. */
    @Override
    public void onVideoResume(boolean seek) {
        if (state == CURRENT_STATE_PAUSE && GSYVideoManager.instance().listener() == this) {
            if (seek) getGSYVideoManager().seekTo(lastPosition);
            getGSYVideoManager().start();
            state = CURRENT_STATE_PLAYING;
            updateStartButton();
            progressTicker.run();
        }
    }

    @Override
    public void onPrepared() {
        GSYVideoViewBridge manager = getGSYVideoManager();
        if (seekOnStart > 0) {
            manager.seekTo(seekOnStart);
            seekOnStart = 0;
        }
        if (startAfterPrepared) {
            manager.start();
            state = CURRENT_STATE_PLAYING;
            progressTicker.run();
        } else {
            state = CURRENT_STATE_PAUSE;
        }
        updateStartButton();
        updateProgress();
        if (callBack != null) callBack.onPrepared(url, title, this);
    }

    @Override
    public void onAutoCompletion() {
        state = CURRENT_STATE_AUTO_COMPLETE;
        handler.removeCallbacks(progressTicker);
        updateStartButton();
        if (callBack != null) callBack.onAutoComplete(url, title, this);
    }

    @Override
    public void onCompletion() {
        state = CURRENT_STATE_NORMAL;
        handler.removeCallbacks(progressTicker);
        updateStartButton();
        updateProgress();
        if (callBack != null) callBack.onComplete(url, title, this);
    }

    @Override
    public void onBufferingUpdate(int percent) {
        bufferPercent = percent;
    }

    @Override
    public void onSeekComplete() {
        updateProgress();
    }

    @Override
    public void onError(int what, int extra) {
        state = CURRENT_STATE_ERROR;
        handler.removeCallbacks(progressTicker);
        updateStartButton();
        if (callBack != null) callBack.onPlayError(url, title, this);
    }

    /**
     * The stub drops info events. GSYVideoPlayer uses buffering start and end here to enter and
     * leave a buffering state.
     */
    @Override
    public void onInfo(int what, int extra) {
    }

    /** There is no separate full-screen window here, so there is nothing to go back from. */
    @Override
    public void onBackFullscreen() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                swiping = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal movement counts in this stub. With touch gestures on,
                // GSYVideoPlayer also turns a vertical swipe into a brightness change on the left
                // half and a volume change on the right half, and reports them through
                // onTouchScreenSeekLight and onTouchScreenSeekVolume; this stub never calls
                // either.
                if (touchWidget && Math.abs(event.getX() - downX) > dp(16)) swiping = true;
                return true;
            case MotionEvent.ACTION_UP:
                if (swiping && (state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE)) {
                    GSYVideoViewBridge manager = getGSYVideoManager();
                    long delta = (long) ((event.getX() - downX) / getWidth() * manager.getDuration());
                    manager.seekTo(Math.max(0, Math.min(manager.getDuration(), manager.getCurrentPosition() + delta)));
                    if (callBack != null) callBack.onTouchScreenSeekPosition(url, title, this);
                } else {
                    int visibility = topBar.getVisibility() == VISIBLE ? GONE : VISIBLE;
                    topBar.setVisibility(visibility);
                    bottomBar.setVisibility(visibility);
                    if (callBack != null) callBack.onClickBlank(url, title, this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(progressTicker);
        super.onDetachedFromWindow();
    }
}

/*
 * Playback controls for a SurfaceVideoView: a play/pause button, a seek bar measured in percent, a
 * current/total time label, and cancel and finish buttons forwarded to a MediaListener.
 * setSurfaceVideoView must be called before the pause button or getDuration is used. While
 * playing, updatePlayTimeAndProgress refreshes the label and bar and posts message 1 to the
 * handler, which calls it again 200 ms later, forming a polling loop. Pausing, starting a drag or
 * detaching from the window removes message 1 to stop that loop.
 */
package zenmeto.cn.xiaohui.im.video.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Locale;

import zenmeto.cn.xiaohui.R;

public class MediaController extends LinearLayout {

    @BindView(R.id.bar)
    SeekBar seekBar;
    @BindView(R.id.pause)
    ImageView ivPause;
    @BindView(R.id.time)
    TextView tvTime;
    @BindView(R.id.layout)
    View layout;

    private SurfaceVideoView surfaceVideoView;
    private Handler handler;
    /**
     * Passed to setOrientation, where 1 is LinearLayout.VERTICAL.
     */
    private final int orientation = 1;
    private MediaListener mediaListener;

    public MediaController(Context context) {
        this(context, null);
    }

    public MediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @OnClick({R.id.cancel, R.id.finish, R.id.pause})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.pause:
                // Pausing removes the pending message 1 so the time and bar stop updating.
                // Resuming restarts that loop by calling updatePlayTimeAndProgress directly.
                if (surfaceVideoView.isPlaying()) {
                    surfaceVideoView.pause();
                    handler.removeMessages(1);
                    ivPause.setImageResource(R.drawable.video_play);
                } else {
                    ivPause.setImageResource(R.drawable.video_pause);
                    surfaceVideoView.start();
                    updatePlayTimeAndProgress();
                    // onFocusChange is reported only when playback resumes from this button, not
                    // on pause.
                    if (mediaListener != null) mediaListener.onFocusChange();
                }
                break;
            case R.id.cancel:
                if (mediaListener != null) mediaListener.cancel();
                break;
            case R.id.finish:
                if (mediaListener != null) mediaListener.finish();
                break;
        }
    }

    public void setSurfaceVideoView(SurfaceVideoView surfaceVideoView) {
        this.surfaceVideoView = surfaceVideoView;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_media_controller, this, true);
        ButterKnife.bind(this);
        setOrientation(orientation);
        ivPause.setImageResource(R.drawable.video_play);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (surfaceVideoView != null) {
                        // Only progress values divisible by 3 seek during a drag, which thins out
                        // seeks. The exact final position is applied in onStopTrackingTouch.
                        // Example: progress 30 on a 90000 ms video seeks to 90000 * 30 / 100 =
                        // 27000 ms.
                        if (progress % 3 == 0)
                            surfaceVideoView.seekTo(surfaceVideoView.getDuration() * progress / 100);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing and stopping the loop keeps the polling from moving the thumb under the
                // user's finger.
                if (surfaceVideoView != null) surfaceVideoView.pause();
                ivPause.setImageResource(R.drawable.video_play);
                handler.removeMessages(1);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (surfaceVideoView != null) {
                    // Seeks to where the thumb was released, then restarts playback. The icon and
                    // the polling loop restart even if no video view is set.
                    int pos = seekBar.getProgress();
                    surfaceVideoView.seekTo(surfaceVideoView.getDuration() * pos / 100);
                    surfaceVideoView.start();
                }
                ivPause.setImageResource(R.drawable.video_pause);
                updatePlayTimeAndProgress();
            }
        });

        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);

        // Handler() binds to the looper of the thread building this view, so the update messages
        // run there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    updatePlayTimeAndProgress();
                }
            }
        };
    }

    /**
     * 更新播放时间与进度
     */
    public void updatePlayTimeAndProgress() {
        if (surfaceVideoView != null) {
            int current = surfaceVideoView.getCurrentPosition();
            int duration = surfaceVideoView.getDuration();
            // A duration of 0 skips the update and posts nothing, so the loop ends until something
            // calls this method again.
            if (duration != 0) {
                String playTime = formatDuration(current) + "/" + formatDuration(duration);
                tvTime.setText(playTime);
                // Converts the position to percent for the bar. Example: 45000 ms of 180000 ms
                // gives 25.
                int pos = current * 100 / duration;
                seekBar.setProgress(pos);
                handler.sendEmptyMessageDelayed(1, 200);
            }
        }
    }

    /**
     * The minutes do not wrap after an hour, so 65000 ms gives "01:05" and 3725000 ms gives "62:05".
     */
    public String formatDuration(int time) {
        return String.format(Locale.US, "%02d:%02d", time / 60000, time / 1000 % 60);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop so the handler does not keep touching views after this control leaves the
        // window.
        handler.removeMessages(1);
    }

    public long getDuration() {
        return surfaceVideoView.getDuration();
    }

    /**
     * cancel and finish come from their buttons. onFocusChange fires only when the pause button
     * resumes playback.
     */
    public interface MediaListener {
        void cancel();

        void finish();

        void onFocusChange();
    }
}

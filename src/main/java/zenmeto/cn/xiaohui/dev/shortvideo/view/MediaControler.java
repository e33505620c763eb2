/*
 * Playback controls for a SurfaceVideoView plus a description field: the play button toggles pause
 * and start, a seek bar jumps within the video, and finish or cancel are reported through
 * MediaListener. While playing, updatePlayTimeAndProgress redraws the time text and bar and posts
 * message 1 to itself every 200 ms; pausing, starting a drag or removeAllMessage removes that
 * message to stop the loop. The control layout is shown only while paused, and its visibility also
 * records whether playback should resume after a seek. setSurfaceVideoView must be called before
 * any button or the bar is used.
 */
package zenmeto.cn.xiaohui.dev.shortvideo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import zenmeto.cn.xiaohui.dev.shortvideo.R;
import zenmeto.cn.xiaohui.dev.shortvideo.util.RecordToastUtils;
import zenmeto.cn.xiaohui.dev.shortvideo.util.StringUtils;
import zenmeto.cn.xiaohui.im.video.view.SurfaceVideoView;

public class MediaControler extends LinearLayout {

  private static final int STATE_IDLE = 0;    //空闲
  private static final int STATE_STARTED = 1; //播放监听
  private static final int STATE_PAUSED = 2;  //暂停
  private TextView timeText;
  private ImageView playButton;
  private SeekBar seekBar;
  private String durationText;
  private int position;
  private EditText contentEdit;
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Message 1 is the only one handled; each update posts the next, forming the 200 ms refresh
      // loop.
      if (msg.what == 1) {
        updatePlayTimeAndProgress();
      }
    }

  };
  private SurfaceVideoView videoView;
  private View controlLayout;
  private MediaListener mediaListener;

  public MediaControler(Context context) {
    this(context, null);
  }

  public MediaControler(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MediaControler(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  private void initViews() {
    LayoutInflater.from(getContext()).inflate(R.layout.mediacontroller, this, true);
    setOrientation(VERTICAL);
    seekBar = findViewById(R.id.seekBar);
    playButton = findViewById(R.id.iv_puase);
    timeText = findViewById(R.id.tv_time);
    this.contentEdit = findViewById(R.id.content);
    controlLayout = findViewById(R.id.layout);
    playButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Pausing stops the refresh loop and shows the controls; starting hides them and begins
        // the loop with an immediate update.
        if (videoView.isPlaying()) {
          videoView.pause();
          handler.removeMessages(1);
          playButton.setImageResource(R.mipmap.new_play_video);
          controlLayout.setVisibility(VISIBLE);
        } else {
          playButton.setImageResource(R.mipmap.new_pause_video);
          videoView.start();
          controlLayout.setVisibility(GONE);
          updatePlayTimeAndProgress();
          contentEdit.clearFocus();
          if (mediaListener != null) {
            mediaListener.onFocusChange();
          }
        }
      }
    });
    findViewById(R.id.finish).setOnClickListener(this::onFinishClicked);
    findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mediaListener.cancel();
      }
    });
    initViewDisplay();
    seekBar.setOnSeekBarChangeListener(seekListener);
  }

  //完成拍摄 给予用户提示
  private void onFinishClicked(View v) {
    // An empty description is refused, and the field's hint is shown as a toast instead of
    // finishing.
    if (StringUtils.isEmpty(contentEdit.getText().toString())) {
      RecordToastUtils.s(contentEdit.getHint().toString());
    } else {
      mediaListener.finish(contentEdit.getText().toString());
    }
  }

  public void updateSeekBarSecondProgress(int percent) {
    seekBar.setSecondaryProgress(percent);
  }

  public void setDuration(int duration) {
    String durationStr = formatDuration(duration);
    this.durationText = durationStr;
    timeText.setText("00:00/" + durationStr);
  }

  //00:00
  public String formatDuration(int duration) {
    String time;
    // Minutes are not wrapped at 60, so 125000 ms gives 02:05 and 3725000 ms gives 62:05.
    time = String.format(Locale.US, "%02d:%02d", duration / 60000, duration / 1000 % 60);
    return time;
  }

  public void updatePlayTimeAndProgress() {
    int duration = videoView.getDuration();
    // A zero duration returns without posting the next message, which ends the refresh loop.
    if (duration == 0) {
      return;
    }
    setDuration(duration);

    int currentPosition = videoView.getCurrentPosition();

    String formatDuration = formatDuration(currentPosition);
    timeText.setText(formatDuration + "/" + durationText);
    // Integer percent on the same 0 to 100 scale that onStopTrackingTouch maps back, so 30000 ms
    // into 120000 ms gives 25.
    int percent = currentPosition * 100 / duration;
    seekBar.setProgress(percent);
    handler.sendEmptyMessageDelayed(1, 200);
  }

  public void removeAllMessage() {
    handler.removeCallbacksAndMessages(null);
  }

  public void setPosition(int postion) {
    this.position = postion;
  }

  public void setSurfaceVideoView(SurfaceVideoView videoView) {
    this.videoView = videoView;
  }

  public void initViewDisplay() {
    playButton.setImageResource(R.mipmap.new_play_video);
    seekBar.setProgress(0);
    seekBar.setSecondaryProgress(0);
  }

  public void setMediaListener(MediaListener mediaListener) {
    this.mediaListener = mediaListener;
  }

  public interface MediaListener {

    void onFocusChange();

    void finish(String desc);    //完成拍摄

    void cancel();
  }

  //滚动条监听播放 跳转到滚动条的位置进行播放,起始就是seekto
  private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

    public void onStopTrackingTouch(SeekBar seekBar) {             //滚动条的控制类
      int progress = seekBar.getProgress();
      // Maps the percent back to milliseconds, so 25 of 120000 ms seeks to 30000; playback resumes
      // only if the controls were hidden, meaning it was running before the drag.
      int currentPlaytime = videoView.getDuration() * progress / 100;
      videoView.seekTo(currentPlaytime);
      if (controlLayout.getVisibility() == View.GONE) {
        videoView.start();
        updatePlayTimeAndProgress();
      }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
      // Dragging pauses playback and stops the refresh loop so updates do not overwrite the bar
      // while it is being dragged.
      videoView.pause();
      handler.removeMessages(1);
    }

    public void onProgressChanged(SeekBar seekBar, int progress,    //进度控制条
        boolean fromUser) {
    }
  };


}

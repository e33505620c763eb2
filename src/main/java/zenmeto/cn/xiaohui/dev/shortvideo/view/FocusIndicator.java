/*
 * Draws a camera-focus marker driven by a three-state cycle: focus grows it from idle,
 * focusSuccess or focusFail shrinks it back with a result image, and 200 ms after that animation
 * ends the Disappear runnable clears the image and returns to idle. Calls made out of order are
 * ignored, so a new focus only starts once the cycle has finished or focusCancel has forced it
 * back to idle.
 */
package zenmeto.cn.xiaohui.dev.shortvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.dev.shortvideo.R;

public class FocusIndicator extends View {

  private static final int STATE_IDLE = 0;
  private static final int STATE_FOCUSING = 1;
  private static final int STATE_FOCUSED = 2;

  private static final int FOCUS_DURATION = 1000;
  private static final int RESULT_DURATION = 200;
  private static final int DISAPPEAR_DELAY = 200;

  private int state;
  private Runnable disappearAction = new Disappear();
  private Runnable endAction = new EndAction();

  public FocusIndicator(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public void focus() {
    if (state == STATE_IDLE) {
      setBackgroundResource(R.mipmap.ic_focus_focusing);
      animate().withLayer().setDuration(FOCUS_DURATION).scaleX(1.5f).scaleY(1.5f);
      state = STATE_FOCUSING;
    }
  }

  public void focusSuccess() {
    if (state == STATE_FOCUSING) {
      setBackgroundResource(R.mipmap.ic_focus_focused);
      animate().withLayer().setDuration(RESULT_DURATION).scaleX(1f).scaleY(1f).withEndAction(endAction);
      state = STATE_FOCUSED;
    }
  }

  public void focusFail() {
    if (state == STATE_FOCUSING) {
      setBackgroundResource(R.mipmap.ic_focus_failed);
      animate().withLayer().setDuration(RESULT_DURATION).scaleX(1f).scaleY(1f).withEndAction(endAction);
      state = STATE_FOCUSED;
    }
  }

  public void focusCancel() {
    // Stops the animation, drops any pending delayed clear and clears at once, so the view ends
    // idle and unscaled whatever state it was in.
    animate().cancel();
    removeCallbacks(disappearAction);
    disappearAction.run();
    setScaleX(1f);
    setScaleY(1f);
  }

  private class EndAction implements Runnable {
    @Override
    public void run() {
      // Runs when the shrink animation ends; the delay leaves the result image visible briefly.
      postDelayed(disappearAction, DISAPPEAR_DELAY);
    }
  }

  private class Disappear implements Runnable {
    @Override
    public void run() {
      setBackgroundDrawable(null);
      state = STATE_IDLE;
    }
  }
}

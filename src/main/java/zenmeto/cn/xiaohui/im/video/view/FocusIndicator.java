/*
 * Draws a focus marker that cycles idle, focusing, focused, then idle again. focus() enlarges the
 * marker. focusSuccess or focusFail swaps the image and shrinks it back, and when that animation
 * ends a delayed Disappear clears the image and returns to idle. Calls out of this order are
 * ignored: focus only starts from idle, and a result applies only while focusing.
 */
package zenmeto.cn.xiaohui.im.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.R;

public class FocusIndicator extends View {

    /**
     * state starts at 0, which equals stateIdle, because int fields default to zero.
     */
    private int state, stateIdle = 0, stateFocusing = 1, stateFocused = 2;
    private final int focusingDuration = 1000;
    private final int resultDuration = 200;
    private final int disappearDelay = 200;

    private Runnable disappearAction = new Disappear();
    private Runnable endAction = new EndAction();

    public FocusIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void focus() {
        if(state == stateIdle) {
            setBackgroundResource(R.mipmap.ic_focus_focusing);
            // Grows the marker to 1.5 times its size over 1000 ms, so a result that arrives
            // earlier shrinks it from part way.
            animate().withLayer().setDuration(focusingDuration).scaleX(1.5f).scaleY(1.5f);
            state = stateFocusing;
        }
    }

    public void focusSuccess() {
        if(state == stateFocusing) {
            setBackgroundResource(R.mipmap.ic_focus_focused);
            // 成功对焦时，图案收缩至原始比例
            animate().withLayer().setDuration(resultDuration).scaleX(1).scaleY(1).
                    withEndAction(endAction);
            state = stateFocused;
        }
    }

    public void focusFail() {
        if(state == stateFocusing) {
            setBackgroundResource(R.mipmap.ic_focus_failed);
            // 对焦失败时，图案同样收缩至原始比例
            animate().withLayer().setDuration(resultDuration).scaleX(1).scaleY(1).
                    withEndAction(endAction);
            state = stateFocused;
        }
    }

    /**
     * Works in any state: it stops the animation and any pending Disappear, clears the image and
     * scale at once, and leaves state idle.
     */
    public void focusCancel() {
        animate().cancel();
        removeCallbacks(disappearAction);
        disappearAction.run();
        setScaleX(1);
        setScaleY(1);
    }

    private class Disappear implements Runnable {
        @Override
        public void run() {
            setBackgroundDrawable(null);
            state = stateIdle;
        }
    }

    private class EndAction implements Runnable {
        @Override
        public void run() {
            // Keeps the result image on screen for 200 ms after the shrink before it is cleared.
            postDelayed(disappearAction, disappearDelay);
        }
    }
}

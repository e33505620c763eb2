/*
 * Turns a press, hold and slide gesture into speech-input callbacks. A press reports onActionDown.
 * Releasing reports onActionUp, or onActionCancel if the finger's last move was further than
 * cancelThreshold vertically from the press point. Crossing that threshold in either direction
 * reports the change once. Each callback is preceded by a protected hook that does nothing here,
 * and hooks and callbacks run only when a listener is set.
 */
package zenmeto.cn.xiaohui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import zenmeto.cn.xiaohui.cof.util.DisplayUtil;

public class SpeechRecognizerGestureView extends ConstraintLayout {
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean cancelling;
    /**
     * 110dp converted to pixels in initView, and compared only with vertical distance.
     */
    public float cancelThreshold;
    private static final String TAG = "SpeechRecognizerGestureView";

    private OnSpeechRecognizerGestureListener listener;

    public interface OnSpeechRecognizerGestureListener {
        void onActionDown();

        void onActionUp();

        void onActionCancel();

        void onTouchCancelRangeChanged(boolean inCancelRange);

        void onRecognizedFinished(String text);

        void onAsrVolume(int volumePercent, int volume);
    }

    public SpeechRecognizerGestureView(Context context) {
        super(context);
        initView();
    }

    public SpeechRecognizerGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SpeechRecognizerGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        cancelThreshold = DisplayUtil.dp2px(getContext(), 110f);
        // onTouchEvent also returns true for every event, so the whole gesture is delivered here.
        setClickable(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction keeps pointer-index bits, so secondary-finger events do not match the cases
        // and fall to default.
        int action = event.getAction();
        float nowX = event.getX();
        float nowY = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = nowX;
                downY = nowY;
                lastX = nowX;
                lastY = nowY;
                // Reset on every press, so a new gesture never inherits the cancel state.
                cancelling = false;
                if (this.listener != null) {
                    onPressStart();
                    listener.onActionDown();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (this.listener != null) {
                    // Uses the state from the last MOVE; the release position itself is not
                    // checked.
                    if (cancelling) {
                        onPressCancel();
                        listener.onActionCancel();
                    } else {
                        onPressEnd();
                        listener.onActionUp();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                lastX = nowX;
                lastY = nowY;
                // With a 330px threshold and a press at y 900, moving to 560 (340 away) sets
                // cancelling and reports it once, and further moves out there are silenced by the
                // break. Returning to 600 (300 away) clears it and reports again.
                if (Math.abs(downY - lastY) > cancelThreshold) {
                    if (cancelling) {
                        break;
                    }
                    cancelling = true;
                } else {
                    if (!cancelling) {
                        break;
                    }
                    cancelling = false;
                }
                if (this.listener != null) {
                    onCancelStateChanged(cancelling);
                    listener.onTouchCancelRangeChanged(cancelling);
                }
                break;
            // A gesture cancelled by the system is always reported as a cancel, whatever the slide
            // distance.
            case MotionEvent.ACTION_CANCEL:
                if (this.listener != null) {
                    onPressCancel();
                    listener.onActionCancel();
                }
                break;

            default:
                break;
        }
        return true;
    }

    public void setOnSpeechRecognizerGestureListener(OnSpeechRecognizerGestureListener onSpeechRecognizerListener) {
        listener = onSpeechRecognizerListener;
    }

    /**
     * Hooks run just before the listener call of the same step, and only when a listener is set.
     */
    protected void onCancelStateChanged(boolean inCancelRange) {

    }

    protected void onPressStart() {

    }

    protected void onPressEnd() {
    }

    protected void onPressCancel() {

    }
}

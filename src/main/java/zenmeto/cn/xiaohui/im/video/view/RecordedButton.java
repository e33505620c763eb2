/*
 * Turns touches into three callbacks and draws its own state. ACTION_DOWN schedules longPress
 * after LONG_PRESS_MS; if the finger is still down then, recording begins and onLongPressStart
 * fires. The later UP or CANCEL, or an outside call to finishRecord, fires onLongPressEnd once per
 * recording, because finishRecord acts only while recording is true. An UP that comes before the
 * delay cancels the runnable and counts as a click. onDraw sizes the circles and the arc from the
 * recording flag and the progress set by the owner.
 */
package zenmeto.cn.xiaohui.im.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The shutter of the camera recorder: a tap takes a photo, a press held longer than
 * LONG_PRESS_MS records until it is released or the maximum length is reached. While recording,
 * a ring shows the part of the maximum length used.
 */
public class RecordedButton extends View {
    /**
     * A release at 400 ms is a tap; holding for 600 ms means recording began at 500 ms.
     */
    private static final long LONG_PRESS_MS = 500;

    public interface OnGestureListener {
        void onClick();

        void onLongPressStart();

        void onLongPressEnd();
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private OnGestureListener gestureListener;
    private boolean longPressEnabled = true;
    private boolean pressing;
    private boolean recording;
    private float progress;
    /**
     * The flags are checked when the runnable runs: with long press disabled it does nothing,
     * pressing stays true, and the eventual UP counts as a tap.
     */
    private final Runnable longPress = () -> {
        if (pressing && longPressEnabled) {
            recording = true;
            invalidate();
            if (gestureListener != null) {
                gestureListener.onLongPressStart();
            }
        }
    };

    public RecordedButton(Context context) {
        this(context, null);
    }

    public RecordedButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setColor(Color.parseColor("#CCFFFFFF"));
        dotPaint.setColor(Color.WHITE);
        progressPaint.setColor(Color.parseColor("#1AAD19"));
        progressPaint.setStyle(Paint.Style.STROKE);
        setClickable(true);
    }

    public void setOnGestureListener(OnGestureListener listener) {
        this.gestureListener = listener;
    }

    /** With false, a held press is only a tap: for the photo-only mode */
    public void setLongPressEnabled(boolean enabled) {
        this.longPressEnabled = enabled;
    }

    /** Part of the maximum recording length used, from 0 to 1 */
    public void setProgress(float progress) {
        // Clamped to the 0..1 range, so 1.2 becomes 1 and -0.1 becomes 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public boolean isRecording() {
        return recording;
    }

    /** Ends a recording, e.g. when the maximum length is reached */
    public void finishRecord() {
        if (recording) {
            recording = false;
            // Clearing pressing means a finger lifted after a recording has ended at the maximum
            // length does not also count as a click.
            pressing = false;
            progress = 0;
            invalidate();
            if (gestureListener != null) {
                gestureListener.onLongPressEnd();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false leaves events unconsumed while the button is disabled.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressing = true;
                postDelayed(longPress, LONG_PRESS_MS);
                // Consuming DOWN is required for the later UP and CANCEL events to arrive.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                boolean wasRecording = recording;
                boolean wasPressing = pressing;
                pressing = false;
                if (wasRecording) {
                    finishRecord();
                } else if (wasPressing && event.getActionMasked() == MotionEvent.ACTION_UP && gestureListener != null) {
                    performClick();
                    gestureListener.onClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // Idle, the ring is drawn at 80% of the radius and the dot at 60%; while recording, the
        // ring grows to full size and the dot shrinks to 40%. For a 200 px square view (radius
        // 100), that is 80/60 idle and 100/40 recording.
        float ring = recording ? radius : radius * 0.8f;
        canvas.drawCircle(cx, cy, ring, ringPaint);
        canvas.drawCircle(cx, cy, recording ? radius * 0.4f : radius * 0.6f, dotPaint);
        if (recording) {
            float stroke = radius * 0.1f;
            progressPaint.setStrokeWidth(stroke);
            // The bounds are inset by half the stroke width so the stroke stays inside the view.
            // The arc starts at the top (-90°) and sweeps 360 × progress degrees clockwise, so a
            // progress of 0.5 draws 180°.
            arcBounds.set(cx - radius + stroke / 2, cy - radius + stroke / 2, cx + radius - stroke / 2, cy + radius - stroke / 2);
            canvas.drawArc(arcBounds, -90, 360 * progress, false, progressPaint);
        }
    }
}

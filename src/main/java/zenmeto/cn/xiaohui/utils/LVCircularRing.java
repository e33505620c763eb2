/*
 * Custom View that draws a loading indicator: a faint full ring with a white 90-degree arc on top,
 * whose start angle is driven by a ValueAnimator. startAnim replaces any running animator,
 * stopAnim cancels it, and detaching from the window stops it too. Each animation frame stores the
 * angle and invalidates, so onDraw repaints the arc there.
 */
package zenmeto.cn.xiaohui.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading spinner: a quarter arc turning on a faint full ring while the animation runs.
 */
public class LVCircularRing extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ValueAnimator animator;
    private float startAngle;

    public LVCircularRing(Context context) {
        this(context, null);
    }

    public LVCircularRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3 dp converted to pixels and shared by both paints, so the arc covers the ring exactly.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        // An alpha of 0x40 out of 0xFF makes the ring about a quarter opaque white.
        ringPaint.setColor(Color.argb(0x40, 0xFF, 0xFF, 0xFF));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Prefers a 40 dp square. resolveSize keeps an exact size from the parent and caps the
        // size at an AT_MOST limit.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = arcPaint.getStrokeWidth();
        // Subtracting the stroke keeps half the stroke inside each edge: a 120 px view with a 9 px
        // stroke gets a 111 px circle starting at 4.5 px.
        float diameter = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - diameter) / 2f;
        float top = (getHeight() - diameter) / 2f;
        bounds.set(left, top, left + diameter, top + diameter);
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        // Angles start at 3 o'clock and run clockwise, so the arc sweeps 90 degrees from
        // startAngle.
        canvas.drawArc(bounds, startAngle, 90, false, arcPaint);
    }

    public void startAnim() {
        // Cancelling first keeps two animators from both driving startAngle.
        stopAnim();
        animator = ValueAnimator.ofFloat(0f, 360f);
        // One full turn per 1000 ms at constant speed, repeated until cancelled.
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            startAngle = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            // startAngle is not reset, so the arc stays drawn where it stopped.
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the infinite animator would keep invalidating a view that is no longer
        // shown.
        stopAnim();
        super.onDetachedFromWindow();
    }
}

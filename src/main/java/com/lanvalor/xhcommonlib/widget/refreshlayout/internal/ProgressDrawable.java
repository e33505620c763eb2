/*
 * Draws a 270° arc whose start angle comes from a ValueAnimator sweeping 0 to 360 once a second,
 * at constant speed and repeating without end. Each animation frame stores the angle and
 * invalidates the drawable, so draw runs again with the new angle.
 */
package com.lanvalor.xhcommonlib.widget.refreshlayout.internal;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * A turning three-quarter ring in one colour; start() and stop() run the turn.
 */
public class ProgressDrawable extends Drawable implements Animatable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    /**
     * Degrees, 0 until the animator first updates. In Canvas.drawArc, 0 is the 3 o'clock position
     * and angles grow clockwise.
     */
    private float angle;

    public ProgressDrawable() {
        paint.setColor(0xffaaaaaa);
        paint.setStyle(Paint.Style.STROKE);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidateSelf();
        });
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The stroke is a tenth of the smaller side, at least 1 px: 60 px bounds give a 6 px
        // stroke.
        float stroke = Math.max(1f, Math.min(b.width(), b.height()) / 10f);
        paint.setStrokeWidth(stroke);
        // A stroke is centred on the oval's edge, so insetting by the stroke width keeps the whole
        // ring inside the bounds.
        oval.set(b.left + stroke, b.top + stroke, b.right - stroke, b.bottom - stroke);
        canvas.drawArc(oval, angle, 270, false, paint);
    }

    @Override
    public void start() {
        // Without the check, a second start would restart the turn from 0 and the ring would jump.
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        // cancel leaves angle where it stopped, so the arc stays drawn at that angle until the
        // next start.
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

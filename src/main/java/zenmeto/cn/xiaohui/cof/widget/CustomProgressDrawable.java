/*
 * A refresh spinner drawable. A ValueAnimator keeps moving the angle through 0–360 degrees, and
 * draw uses it to rotate either the given bitmap or a 270° stroked arc. Each step redraws the
 * drawable and its parent view. start, stop and isRunning map directly onto the animator, and the
 * alpha and colour filter are applied through the shared paint.
 */
package zenmeto.cn.xiaohui.cof.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Refresh spinner of the notice board: an arc in the accent colour, or the bitmap given through
 * setBitmap, turning while the refresh runs; the host view is redrawn on every step.
 */
public class CustomProgressDrawable extends Drawable implements Animatable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * One turn every 1000 ms, repeated without end at constant speed because of the linear
     * interpolator.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    private final View parent;
    private float angle;
    private Bitmap bitmap;

    public CustomProgressDrawable(Context context, View parent) {
        this.parent = parent;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // A 3 dp stroke: at density 2 this is 6 px.
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        // An opaque blue is used until setAlpha or setColorFilter changes the paint.
        paint.setColor(0xff37a8f1);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        // invalidateSelf only reaches a Callback that has been set, so the parent view is also
        // invalidated directly to make sure the host redraws.
        animator.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidateSelf();
            if (this.parent != null) {
                this.parent.invalidate();
            }
        });
    }

    /** Turns this bitmap, scaled into the bounds, instead of the arc. */
    public void setBitmap(Bitmap bitmap) {
        // Passing null switches back to the arc.
        this.bitmap = bitmap;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (bitmap != null) {
            canvas.save();
            // The canvas turns about the centre of the bounds, so the bitmap spins in place.
            canvas.rotate(angle, b.exactCenterX(), b.exactCenterY());
            // A null source rectangle draws the whole bitmap scaled into the bounds, using the
            // paint's alpha and filter.
            canvas.drawBitmap(bitmap, null, b, paint);
            canvas.restore();
            return;
        }
        // The inset is twice the stroke width, so the round-capped stroke stays inside the bounds:
        // a 6 px stroke gives a 12 px inset.
        float inset = paint.getStrokeWidth() * 2;
        oval.set(b.left + inset, b.top + inset, b.right - inset, b.bottom - inset);
        // A 270° arc starts at the current angle, leaving a 90° gap that turns with it.
        canvas.drawArc(oval, angle, 270, false, paint);
    }

    @Override
    public void start() {
        // The guard stops a second start from restarting the spin at 0°.
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        // Cancelling leaves the angle at its last value, so the next draw shows the spinner where
        // it stopped.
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
        // The drawable reports itself as translucent, since both the arc and a scaled bitmap leave
        // parts of the bounds uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}

package zenmeto.cn.xiaohui.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

//环形控件
public class LVCircularRing extends View {
    // ring size
    private float ringSize = 0;
    // ring inset
    private float inset = 0;
    // ring start angle
    private float startAngle = 0;
    // ring paint
    private Paint paint;


    public LVCircularRing(Context context) {
        this(context, null);
    }

    public LVCircularRing(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LVCircularRing(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getMeasuredWidth() > getHeight()) {
            ringSize = getMeasuredHeight();
        } else {
            ringSize = getMeasuredWidth();
        }

        // A 5 px inset is more than half the 8 px stroke, which is 4 px, so the stroke is not
        // clipped at the edges.
        inset = 5f;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // draw circle
        paint.setColor(Color.argb(100, 255, 255, 255));
        // The circle is centred in the top-left ringSize square. For example, ringSize 100 gives
        // centre (50, 50) and radius 45.
        canvas.drawCircle(ringSize / 2, ringSize / 2, ringSize / 2 - inset, paint);
        // draw ring
        paint.setColor(Color.WHITE);
        RectF rect = new RectF(inset, inset, ringSize - inset, ringSize - inset);
        // Draws a fixed 100-degree arc. Only startAngle changes, so the arc appears to spin.
        // Android measures angles clockwise from three o'clock.
        canvas.drawArc(rect, startAngle, 100, false, paint);
    }


    /**
     * init paint
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(8);
    }


    /**
     * Stays null until startAnim is called, so calling stopAnim first does nothing.
     */
    ValueAnimator animator;

    public void startAnim() {
        // Stopping first keeps repeated calls from leaving an older animator running alongside the
        // new one.
        stopAnim();
        // Values from 0 to 1 over 1000 ms, multiplied by 360, give one full turn per second.
        createAnimator(0f, 1f, 1000);
    }

    public void stopAnim() {
        if (animator != null) {
            clearAnimation();
            animator.setRepeatCount(1);
            animator.cancel();
            animator.end();
        }
    }


    private ValueAnimator createAnimator(float start, float end, long duration) {
        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        // A repeat count of -1 is ValueAnimator.INFINITE, so the ring spins until stopAnim is
        // called.
        animator.setRepeatCount(-1);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                startAngle = value * 360;
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        if (!animator.isRunning()) {
            animator.start();
        }
        return animator;
    }
}

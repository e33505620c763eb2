/*
 * Turns raw touch events on a sticker view into dragging, pinch scaling and twist rotation, and
 * springs the view back when it is released outside its allowed area. onTouch keeps a mode in
 * touchMode. With one finger the view moves by raw-coordinate deltas. A second finger switches to
 * scaling from the spacing between the first two pointers and rotating by the change in their
 * angle. Values captured at ACTION_DOWN and ACTION_POINTER_DOWN are the baseline that later
 * ACTION_MOVE events are measured against, so those events must arrive first.
 */
package zenmeto.cn.xiaohui.editor.sticker;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import zenmeto.cn.xiaohui.editor.ui.sticker.AbstractStickerView;

public class StickerFingerTouchHelper {
    private final AbstractStickerView view;
    private float startScale = 1f;
    private float startSpacing;
    private float startAngle;
    private float translateX;
    private float translateY;
    /**
     * 0 means idle, 1 means a one-finger drag, and 2 means two-finger scale and rotate.
     */
    private int touchMode;
    private float lastRawX;
    private float lastRawY;
    /**
     * Accumulated rotation in degrees; it is kept here across gestures instead of being read back
     * from the view.
     */
    private float rotation;
    private float downTranslationX;
    private float downTranslationY;

    public StickerFingerTouchHelper(AbstractStickerView view) {
        this.view = view;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchMode = 1;
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                // Baseline for pinch scaling; the later ratio of pointer spacings is multiplied
                // onto this value.
                startScale = view.getScale();
                downTranslationX = v.getTranslationX();
                downTranslationY = v.getTranslationY();
                translateX = downTranslationX;
                translateY = downTranslationY;
                break;

            case MotionEvent.ACTION_UP:
                // When the drag left the sticker outside its area, the position saved at
                // ACTION_DOWN is animated back; either way control falls through to the next case,
                // which ends the mode.
                if (view.isMoveToOutside()) {
                    translateX = downTranslationX;
                    translateY = downTranslationY;
                    animateBack(v, translateX, translateY);
                }
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 0;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                touchMode = 2;
                startSpacing = calculateSpacing(event);
                startAngle = calculateAngle(event);
                break;

            case MotionEvent.ACTION_MOVE:
                view.invalidateParent();
                if (touchMode == 1) {
                    // Raw screen coordinates are used so the delta is not skewed by the view's own
                    // translation moving under the finger.
                    translateX = translateX + event.getRawX() - lastRawX;
                    translateY = translateY + event.getRawY() - lastRawY;
                    v.setTranslationX(translateX);
                    v.setTranslationY(translateY);
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                } else if (touchMode == 2) {
                    float newSpacing = calculateSpacing(event);
                    // For example, a start scale of 1 with the spacing growing from 200 to 300
                    // pixels gives 1.5.
                    float scale = startScale * newSpacing / startSpacing;
                    view.setScale(scale);

                    float angle = calculateAngle(event);
                    // Only the angle change since the previous move is added, because startAngle
                    // is moved forward on each move; the total is then kept between -360 and 360.
                    rotation = rotation + angle - startAngle;
                    startAngle = angle;
                    if (rotation > 360) {
                        rotation -= 360;
                    }

                    if (rotation < -360) {
                        rotation += 360;
                    }
                    view.setRotation(rotation);

                }
                break;
        }

        // Every event is consumed so the view keeps receiving the rest of the gesture.
        return true;
    }

    private float calculateSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private float calculateAngle(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * 反弹
     */
    private void animateBack(View target, float targetX, float targetY) {
        final float startY = target.getTranslationY();
        final float startX = target.getTranslationX();
        // Only Y is animated; X is computed from the animated Y on each frame.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(target.getTranslationY(), targetY);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                view.invalidateParent();
                target.setTranslationY(animatedValue);
                // X follows the straight line from the start to the target position
                float x = targetY == startY
                        ? startX + (targetX - startX) * animation.getAnimatedFraction()
                        : (animatedValue - startY) * (targetX - startX) / (targetY - startY) + startX;
                // For a start of (100, 50) and a target of (0, 0), an animated Y of 25 gives x =
                // (25 - 50) * (0 - 100) / (0 - 50) + 100 = 50; when both Y values are equal the
                // slope cannot be formed, so the animated fraction is used instead.
                target.setTranslationX(x);
            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        valueAnimator.start();
    }
}

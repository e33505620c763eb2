/*
 * Runs a time-based scale animation from one factor to another, in the pattern of a Scroller.
 * startScale records the start time, endpoints, focus point and interpolator and derives the
 * duration; the caller then calls computeScrollOffset on each frame and reads getCurScale and the
 * focus point while it returns true.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget;

import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class ScaleHelper {
    private float curScale;
    private float beginScale;
    private float endScale;
    private long startTime;
    private int duration;
    private Interpolator interpolator;
    /**
     * Starts true so computeScrollOffset returns false until startScale is called.
     */
    private boolean finished;
    //缩放圆点
    private int startX;
    private int startY;

    public ScaleHelper() {
        finished = true;
    }


    /**
     * 开始缩放
     *
     * @param start        开始的缩放量
     * @param end          结束的缩放量
     * @param focusX       中心点的X
     * @param focusY       重心点的Y
     * @param interpolator 加速器
     */
    public void startScale(float start, float end, int focusX, int focusY, Interpolator interpolator) {
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.interpolator = interpolator;
        curScale = start;
        beginScale = start;
        endScale = end;
        startX = focusX;
        startY = focusY;

        //based on the ratio between start and end scale calculate the scale duration
        //duration = sqrt(c * 3600) + 220, with the ratio c capped at 4
        float c = end > start ? end / start : start / end;
        if (c > 4f) {
            c = 4f;
        }
        // If start is 0 and end is larger, end / start is infinite and the cap turns it into 4.
        duration = (int) (Math.sqrt(c * 3600) + 220);

        finished = false;
    }


    public boolean computeScrollOffset() {
        if (isFinished()) {
            return false;
        }

        long systemClock = AnimationUtils.currentAnimationTimeMillis();
        long timePassed = systemClock - startTime;

        if (timePassed < duration) {
            //当前时间/动画需要总时间
            float sc = (float) timePassed / duration;
            //当前缩放比例+位移，平滑过程
            curScale = beginScale + (interpolator.getInterpolation(sc)) * (endScale - beginScale);
        } else {
            // On the frame the time runs out, the scale snaps to the end value and true is still
            // returned, so the caller draws the final scale once before later calls return false.
            curScale = endScale;
            finished = true;
        }
        return true;
    }


    private boolean isFinished() {
        return finished;
    }

    public float getCurScale() {
        return curScale;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }
}

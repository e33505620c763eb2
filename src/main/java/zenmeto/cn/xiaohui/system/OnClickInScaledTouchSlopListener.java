/*
 * Touch listener that calls onClick when a finger goes down and comes up again within the system's
 * scaled touch slop, measured on each axis on its own.
 */
package zenmeto.cn.xiaohui.system;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class OnClickInScaledTouchSlopListener implements View.OnTouchListener {
    private float downX;
    private float downY;

    public abstract void onClick(View view);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // DOWN returns true so the view keeps receiving the rest of the gesture, while UP and
        // every other action return false.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();

                if(isWithinTouchSlop(v, downX, upX, downY, upY)) {
                    onClick(v);
                }
                break;
        }
        return false;
    }

    private boolean isWithinTouchSlop(View v, float x1, float x2, float y1, float y2) {
        ViewConfiguration vc = ViewConfiguration.get(v.getContext());
        int touchSlop = vc.getScaledTouchSlop();
        float dx = Math.abs(x1 - x2);
        float dy = Math.abs(y1 - y2);
        // With a slop of 24, a down at (100,100) and an up at (120,90) give dx 20 and dy 10, which
        // counts as a click. An up at (130,100) gives dx 30, which does not. A distance exactly
        // equal to the slop still counts as a click.
        return !(dx > touchSlop || dy > touchSlop);
    }
}

/*
 * ViewPager that takes over a gesture once the finger has moved horizontally by at least slop
 * pixels from where it went down; smaller moves stay with the children.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import zenmeto.cn.xiaohui.system.XiaohuiApp;

public class GridViewPager extends ViewPager {
    private int columns = 3;
    private float startX;
    /**
     * Computed once per instance from columns through the app's dp2pixel, so XiaohuiApp must be
     * available when the view is built.
     */
    private int slop = XiaohuiApp.getApp().dp2pixel(columns);

    public GridViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewPager(@NonNull Context context) {
        this(context, null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down position is saved and the event still falls through to super, so the pager also
        // sees the start of the gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startX = ev.getX();
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return Math.abs(ev.getX() - startX) < slop ? false : true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}

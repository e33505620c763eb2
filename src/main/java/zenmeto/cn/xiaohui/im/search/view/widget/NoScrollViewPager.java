/*
 * ViewPager whose swiping can be switched off. When noScroll is set, touch events are neither
 * handled nor intercepted, so the pager ignores swipe gestures and touches fall to its children.
 * Pages can still be changed in code with setCurrentItem. The extra scrollable flag also gates
 * touch handling and the nested-scroll check in canScroll.
 */
package zenmeto.cn.xiaohui.im.search.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 禁止滑动的ViewPager
 */
public class NoScrollViewPager extends ViewPager {
    /**
     * Set through setNoScroll; while true, both touch methods return false without asking the
     * ViewPager.
     */
    private boolean noScroll = false;
    private boolean scrollable = true;
    private boolean defaultFlag = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll)
            return false;
        else
            return scrollable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll)
            return false;
        else {
            // An IllegalArgumentException thrown by the ViewPager's intercept logic is logged and
            // the event is left unintercepted, instead of crashing the touch dispatch.
            try {
                return scrollable && super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }


    /**
     * When scrollable is false, child views are reported as unable to scroll, so the pager does
     * not treat them as nested scrollers.
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return scrollable && super.canScroll(v, checkV, dx, x, y);
    }


    @Override
    public void removeView(View view) {
        super.removeView(view);
    }
}

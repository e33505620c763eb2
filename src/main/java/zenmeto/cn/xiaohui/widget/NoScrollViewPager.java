/*
 * ViewPager whose swiping can be switched off: while noScroll is true it neither intercepts nor
 * handles touch events, so touches reach only the pages' children, and setCurrentItem still
 * changes pages from code.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可禁止滑动的viewpager
 */

public class NoScrollViewPager extends ViewPager {
    /**
     * Starts true, so swiping stays off until setNoScroll(false) is called.
     */
    private boolean noScroll = true;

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

    // noScroll为true时不处理触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for the down event means the pager receives no further events of that
        // gesture.
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(event);
    }

    // noScroll为true时不拦截事件，交给子view处理
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(event);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

}

/*
 * ViewPager that logs and swallows IllegalArgumentException from its touch handling, returning
 * false for that event. While scrolling is off, onTouchEvent consumes every event without paging
 * and onInterceptTouchEvent never intercepts, so child views still receive their touches.
 */
package zenmeto.cn.xiaohui.system;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.utils.LogUtils;

/**
 * 捕获触摸事件处理中的 IllegalArgumentException 异常，并可通过 setScroll 禁止滑动的 ViewPager
 */
public class ViewPagerFixed extends ViewPager {
    private String logTag="ViewPagerFixed";
    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Returning true while disabled claims the event, so the ViewPager's own paging logic
            // never runs on it.
            return scrollEnabled ? super.onTouchEvent(event) : true;
        } catch (IllegalArgumentException ex) {
            Log.w(logTag, ex.getMessage(), ex);
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return scrollEnabled ? super.onInterceptTouchEvent(ev) : false;
        } catch (IllegalArgumentException e) {
            Log.w(logTag, e.getMessage(), e);
            LogUtils.e(logTag,e);
            return false;
        }

    }

    /**
     * Read on every touch event, so a call to setScroll takes effect from the next event; it
     * defaults to swiping enabled.
     */
    private boolean scrollEnabled = true;

    public void setScroll(boolean scroll){
        scrollEnabled = scroll;
    }
}

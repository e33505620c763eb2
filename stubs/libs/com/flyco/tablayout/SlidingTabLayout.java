/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout): tabs titled from a ViewPager's pages, with a
 * line under the current one. Tapping a tab turns the pager; turning the pager moves the tab.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class SlidingTabLayout extends TabStrip {
    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // A null pager fails here with NullPointerException, while the library checks for it and
        // throws IllegalStateException.
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        CharSequence[] titles = new CharSequence[adapter.getCount()];
        for (int i = 0; i < titles.length; i++) {
            CharSequence title = adapter.getPageTitle(i);
            titles[i] = title != null ? title : "";
        }
        setTitles(titles);
        setCurrentTab(pager.getCurrentItem());
        // Only page selection is followed, so the line jumps between tabs, while the library also
        // follows scrolling and slides it.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentTab(position);
            }
        });
    }

    @Override
    public void setCurrentTab(int position) {
        super.setCurrentTab(position);
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    protected void drawIndicator(Canvas canvas, Rect tab) {
        int inset = tab.width() / 4;
        canvas.drawRect(tab.left + inset, tab.bottom - dp(2), tab.right - inset, tab.bottom, indicatorPaint);
    }
}

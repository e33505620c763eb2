/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout): the row of text tabs the tab layouts share.
 * Tabs split the width evenly; the current one is drawn in the indicator colour and marked by the
 * subclass. A tap on another tab selects it and reports onTabSelect, a tap on the current one
 * onTabReselect.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

abstract class TabStrip extends LinearLayout {
    static final int UNSELECTED_TEXT_COLOR = 0xFF666666;

    protected final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int indicatorColor = 0xFF1E88E5;
    private int currentTab;
    private OnTabSelectListener listener;

    /**
     * Only LinearLayout reads attrs here. The tl_ styling attributes that FlycoTabLayout's tab
     * layouts read from XML are ignored, so colours and sizes come from the fixed defaults and the
     * setters.
     */
    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    void setTitles(CharSequence[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(dp(8), dp(8), dp(8), dp(8));
            tab.setOnClickListener(v -> onTabClick(position));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        currentTab = Math.max(0, Math.min(currentTab, titles.length - 1));
        updateTabs();
    }

    private void onTabClick(int position) {
        if (position == currentTab) {
            if (listener != null) listener.onTabReselect(position);
        } else {
            setCurrentTab(position);
            if (listener != null) listener.onTabSelect(position);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        updateTabs();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        currentTab = position;
        updateTabs();
    }

    protected int selectedTextColor() {
        return indicatorColor;
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == currentTab ? selectedTextColor() : UNSELECTED_TEXT_COLOR);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(currentTab);
        if (tab != null) {
            indicatorPaint.setColor(indicatorColor);
            drawIndicator(canvas, new Rect(tab.getLeft(), tab.getTop(), tab.getRight(), tab.getBottom()));
        }
    }

    /** Marks the current tab, whose bounds are given. */
    protected abstract void drawIndicator(Canvas canvas, Rect tab);
}

/*
 * Stand-in for CalendarView (com.haibin.calendarview): one week in a row, drawn through the same
 * hooks as MonthView without the row offset.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * This stub's CalendarView never builds a week view. In the library, CalendarView uses one, named
 * by the week_view attribute, for its week mode.
 */
public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), mItemHeight);
    }

    @Override
    int indexAt(float x, float y) {
        return mItemWidth <= 0 || x < getPaddingLeft() ? -1 : (int) ((x - getPaddingLeft()) / mItemWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        onPreviewHook();
        for (int i = 0; i < items.size() && i < 7; i++) {
            Calendar day = items.get(i);
            int x = getPaddingLeft() + i * mItemWidth;
            boolean selected = isSelected(day);
            boolean scheme = day.hasScheme();
            if (scheme) {
                if (!selected || onDrawSelected(canvas, day, x, true)) {
                    if (day.getSchemeColor() != 0) mSchemePaint.setColor(day.getSchemeColor());
                    onDrawScheme(canvas, day, x);
                }
            } else if (selected) {
                onDrawSelected(canvas, day, x, false);
            }
            onDrawText(canvas, day, x, scheme, selected);
        }
    }
}

/*
 * Stand-in for CalendarView (com.haibin.calendarview): one month, a week per row. For each day
 * it calls the subclass's hooks: onLoopStart, then onDrawSelected and onDrawScheme as the day is
 * selected or carries a scheme (the scheme is drawn for a selected day only when onDrawSelected
 * returns true), then onDrawText.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    /** Called for each cell, before it is drawn, with its top-left corner. */
    protected void onLoopStart(int x, int y) {
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    int rows() {
        return (items.size() + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), rows() * mItemHeight);
    }

    @Override
    int indexAt(float x, float y) {
        if (mItemWidth <= 0 || x < getPaddingLeft()) {
            return -1;
        }
        int col = (int) ((x - getPaddingLeft()) / mItemWidth);
        int row = (int) (y / mItemHeight);
        return col < 7 ? row * 7 + col : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        onPreviewHook();
        for (int i = 0; i < items.size(); i++) {
            Calendar day = items.get(i);
            int x = getPaddingLeft() + (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            onLoopStart(x, y);
            if (isHidden(day)) {
                continue;
            }
            boolean selected = isSelected(day);
            boolean scheme = day.hasScheme();
            if (scheme) {
                if (!selected || onDrawSelected(canvas, day, x, y, true)) {
                    if (day.getSchemeColor() != 0) mSchemePaint.setColor(day.getSchemeColor());
                    onDrawScheme(canvas, day, x, y);
                }
            } else if (selected) {
                onDrawSelected(canvas, day, x, y, false);
            }
            onDrawText(canvas, day, x, y, scheme, selected);
        }
    }
}

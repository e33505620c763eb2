/*
 * Stand-in for CalendarView (com.haibin.calendarview): the month view used when the layout names
 * none: a filled circle behind the selected day, a dot under a day with a scheme.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

final class DefaultMonthView extends MonthView {

    DefaultMonthView(Context context) {
        super(context);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) * 0.4f, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight - dp(6), dp(2.5f), mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        String text = String.valueOf(calendar.getDay());
        float cx = x + mItemWidth / 2f;
        float baseline = y + mTextBaseLine;
        if (isSelected) {
            canvas.drawText(text, cx, baseline, mSelectTextPaint);
        } else if (calendar.isCurrentDay()) {
            canvas.drawText(text, cx, baseline, mCurDayTextPaint);
        } else {
            canvas.drawText(text, cx, baseline, calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }
}

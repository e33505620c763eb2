package zenmeto.cn.xiaohui.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

public class XiaohuiWeekView extends WeekView {
    private int radius;

    public XiaohuiWeekView(Context context) {
        super(context);
    }

    @Override
    protected void onPreviewHook() {
        // Same two-fifths radius as the month view: mItemWidth 100 and mItemHeight 80 give 32.
        radius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setStyle(Paint.Style.STROKE);

    }


    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // No row offset is added here: the circle centre is mItemHeight/2 and the text baseline is
        // mTextBaseLine, whatever the row.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, radius, mSelectedPaint);
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        canvas.drawCircle(cx, cy, radius, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {

        int cx = x + mItemWidth / 2;
        float baselineY = this.mTextBaseLine;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mSelectTextPaint);
        } else if (hasScheme) {
            // A scheme day draws with mCurDayTextPaint when it is today, otherwise with
            // mSchemeTextPaint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mSchemeTextPaint : mSchemeTextPaint);

        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mCurMonthTextPaint);

        }
    }
}

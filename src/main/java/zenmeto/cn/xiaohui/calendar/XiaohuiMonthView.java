/*
 * Custom day-cell renderer for the haibin CalendarView month grid. onPreviewHook sizes a circle
 * radius and configures the paints once before drawing. The base class then calls onDrawSelected,
 * onDrawScheme and onDrawText for each day cell, passing the cell's top-left x and y. Selected
 * days get a stroked ring and scheme days a filled disc of the same radius. onDrawText picks the
 * day-number paint from selection, the scheme string, today and current-month state.
 */
package zenmeto.cn.xiaohui.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

import zenmeto.cn.xiaohui.R;

public class XiaohuiMonthView extends MonthView {
    /**
     * White bold centred text paint for days whose scheme is "status", or any scheme other than
     * "holiday".
     */
    private Paint statusPaint = new Paint();
    /**
     * Grey bold centred text paint, used only for days whose scheme is exactly "holiday".
     */
    private Paint holidayPaint = new Paint();
    private int circleRadius;
    public XiaohuiMonthView(Context context) {
        super(context);
    }

    @Override
    protected void onPreviewHook() {
        // Integer division runs first: with mItemWidth 100 and mItemHeight 80, 80/5 is 16, times 2 gives a radius of
        // 32. The draw methods reuse this cached value.
        circleRadius = Math.min(mItemWidth,mItemHeight)/5*2;
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setStyle(Paint.Style.STROKE);

        statusPaint.setAntiAlias(true);
        statusPaint.setStyle(Paint.Style.FILL);
        statusPaint.setTextAlign(Paint.Align.CENTER);
        statusPaint.setColor(0xffffffff);
        statusPaint.setFakeBoldText(true);
        statusPaint.setTextSize(dpToPx(getContext(), 14));


        holidayPaint.setAntiAlias(true);
        holidayPaint.setStyle(Paint.Style.FILL);
        holidayPaint.setTextAlign(Paint.Align.CENTER);
        holidayPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_999999));
        holidayPaint.setFakeBoldText(true);
        holidayPaint.setTextSize(dpToPx(getContext(), 14));


    }

    /**
     * Rounds half up by adding 0.5 before the int cast: 14 dp at density 2.625 gives 36.75 + 0.5 =
     * 37.25, which truncates to 37 px.
     */
    private int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x+mItemWidth/2, y+mItemHeight/2,circleRadius,mSelectedPaint);
        // Returning false tells the MonthView base class not to also run onDrawScheme for a
        // selected cell, so a selected scheme day shows only the stroked ring and no filled disc.
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        canvas.drawCircle(x+mItemWidth/2,y+mItemHeight/2,circleRadius,mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // The baseline is this.mTextBaseLine shifted by the cell's top y.
        float baselineY = this.mTextBaseLine + y;
        // Selection takes precedence over scheme and today colouring, so a selected day always
        // draws with mSelectTextPaint.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()),cx,baselineY, mSelectTextPaint);
        } else if (hasScheme) {
            Paint paint;
            // A null or unrecognised scheme fails both equals checks and falls through to
            // statusPaint.
            if ("status".equals(calendar.getScheme())) {
                paint = statusPaint;
            } else if ("holiday".equals(calendar.getScheme())) {
                paint = holidayPaint;
            } else {
                paint = statusPaint;
            }
            canvas.drawText(String.valueOf(calendar.getDay()), cx,baselineY, paint);
        } else {
            // 高亮今日日期
            if (calendar.isCurrentDay()) {
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mCurDayTextPaint);
            } else if (calendar.isCurrentMonth()) {
                // 当前月日期
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mCurMonthTextPaint);
            } else {
                // 其他月日期（上个月/下个月）
                canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, this.mOtherMonthTextPaint);
            }

        }
    }

    /**
     * Nothing needs resetting per drawing pass, because all sizing and paint setup happens in
     * onPreviewHook.
     */
    @Override
    protected void onLoopStart(int w, int h) {
    }
}

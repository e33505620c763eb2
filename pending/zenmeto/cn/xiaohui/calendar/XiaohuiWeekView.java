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
    protected void e() {
        // Same two-fifths radius as the month view: w 100 and v 80 give 32.
        radius = Math.min(w, v) / 5 * 2;
        n.setStyle(Paint.Style.FILL);
        o.setStyle(Paint.Style.STROKE);

    }


    @Override
    protected boolean a(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // No row offset is added here: the circle centre is v/2 and the text baseline is this.x,
        // whatever the row.
        canvas.drawCircle(x + w / 2, v / 2, radius, o);
        return false;
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x) {
        int cx = x + w / 2;
        int cy = v / 2;
        canvas.drawCircle(cx, cy, radius, n);
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {

        int cx = x + w / 2;
        float baselineY = this.x;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, q);
        } else if (hasScheme) {
            // A scheme day draws with r when it is today, otherwise with p.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? r : calendar.isCurrentMonth() ? p : p);

        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY,
                    calendar.isCurrentDay() ? r : calendar.isCurrentMonth() ? h : h);

        }
    }
}

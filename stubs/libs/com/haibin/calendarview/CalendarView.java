/*
 * Stand-in for CalendarView (com.haibin.calendarview): a week-day bar over one month. The month
 * view class comes from the layout's month_view attribute (a plain one when absent), the selected
 * day's text colour from selected_text_color (white when absent). A tap picks a day;
 * scrollToPre/scrollToNext or a horizontal fling turn the month, which selects its first day
 * (today in the current month). Listeners hear of each selection, month and year change.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {
    /**
     * The week always starts on Sunday in this stub, while the library lets the layout choose the
     * first day of the week.
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private final MonthView monthView;
    private final GestureDetector flingDetector;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private int year;
    private int month;
    private Calendar selected;
    boolean onlyCurrentMode;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    private OnYearChangeListener yearChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        String monthClass = a.getString(R.styleable.CalendarView_month_view);
        int selectedTextColor = a.getColor(R.styleable.CalendarView_selected_text_color, 0xFFFFFFFF);
        a.recycle();
        monthView = TextUtils.isEmpty(monthClass) ? new DefaultMonthView(context) : newMonthView(context, monthClass);
        monthView.mSelectTextPaint.setColor(selectedTextColor);
        monthView.calendarView = this;

        LinearLayout weekBar = new LinearLayout(context);
        for (String name : WEEK_DAYS) {
            TextView label = new TextView(context);
            label.setText(name);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(0xFF999999);
            weekBar.addView(label, new LayoutParams(0, monthView.dp(32), 1f));
        }
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The library turns months by paging its month view pager. This stub shows a single month
        // view and turns it only on a mostly horizontal fling, with no paging animation.
        flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY) * 2) {
                    if (velocityX < 0) scrollToNext();
                    else scrollToPre();
                    return true;
                }
                return false;
            }
        });

        java.util.Calendar now = java.util.Calendar.getInstance();
        year = now.get(java.util.Calendar.YEAR);
        month = now.get(java.util.Calendar.MONTH) + 1;
        selected = day(year, month, now.get(java.util.Calendar.DAY_OF_MONTH), true);
        fillMonth();
    }

    private static MonthView newMonthView(Context context, String className) {
        try {
            return (MonthView) Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("month_view " + className + " is not a MonthView with a (Context) constructor", e);
        }
    }

    private Calendar day(int y, int m, int d, boolean inMonth) {
        java.util.Calendar today = java.util.Calendar.getInstance();
        Calendar c = new Calendar();
        c.setYear(y);
        c.setMonth(m);
        c.setDay(d);
        c.setCurrentMonth(inMonth);
        c.setCurrentDay(y == today.get(java.util.Calendar.YEAR) && m == today.get(java.util.Calendar.MONTH) + 1
                && d == today.get(java.util.Calendar.DAY_OF_MONTH));
        Calendar scheme = schemes.get(c.toString());
        if (scheme != null) {
            c.setScheme(scheme.getScheme());
            c.setSchemeColor(scheme.getSchemeColor());
        }
        return c;
    }

    /** Lays out the shown month from its first week to its last, with the days of the months around it. */
    private void fillMonth() {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        int lead = cal.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = cal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        cal.add(java.util.Calendar.DAY_OF_MONTH, -lead);
        int cells = (lead + days + 6) / 7 * 7;
        monthView.items.clear();
        for (int i = 0; i < cells; i++) {
            int y = cal.get(java.util.Calendar.YEAR);
            int m = cal.get(java.util.Calendar.MONTH) + 1;
            monthView.items.add(day(y, m, cal.get(java.util.Calendar.DAY_OF_MONTH), y == year && m == month));
            cal.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        monthView.requestLayout();
        monthView.invalidate();
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    public void setOnlyCurrentMode() {
        onlyCurrentMode = true;
        monthView.invalidate();
    }

    /** Marks the days whose yyyyMMdd keys the map holds with those days' scheme and colour. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes.clear();
        if (schemeDates != null) {
            for (Calendar c : schemeDates.values()) {
                schemes.put(c.toString(), c);
            }
        }
        selected = day(selected.getYear(), selected.getMonth(), selected.getDay(), true);
        fillMonth();
    }

    /** Reports the current selection at once, then every later one. */
    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
        if (listener != null) {
            listener.onCalendarSelect(selected, false);
        }
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearChangeListener = listener;
    }

    /**
     * Jumps to the month at once, while the library can scroll its pager there smoothly.
     */
    public void scrollToPre() {
        showMonth(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1, -1, false);
    }

    public void scrollToNext() {
        showMonth(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1, -1, false);
    }

    void onDayClick(Calendar day) {
        if (day.isCurrentMonth()) {
            selected = day;
            monthView.invalidate();
            if (selectListener != null) selectListener.onCalendarSelect(day, true);
        } else {
            showMonth(day.getYear(), day.getMonth(), day.getDay(), true);
        }
    }

    /** Shows the month and selects dayOfMonth in it, or its first day (today in this month) when -1. */
    private void showMonth(int newYear, int newMonth, int dayOfMonth, boolean isClick) {
        boolean yearChanged = newYear != year;
        year = newYear;
        month = newMonth;
        if (dayOfMonth < 0) {
            java.util.Calendar now = java.util.Calendar.getInstance();
            boolean thisMonth = now.get(java.util.Calendar.YEAR) == year && now.get(java.util.Calendar.MONTH) + 1 == month;
            dayOfMonth = thisMonth ? now.get(java.util.Calendar.DAY_OF_MONTH) : 1;
        }
        selected = day(year, month, dayOfMonth, true);
        fillMonth();
        if (monthChangeListener != null) monthChangeListener.onMonthChange(year, month);
        if (yearChanged && yearChangeListener != null) yearChangeListener.onYearChange(year);
        if (selectListener != null) selectListener.onCalendarSelect(selected, isClick);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        flingDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    public interface OnCalendarSelectListener {
        /**
         * Never called by this stub, which sets no date range. The library calls it when a day
         * outside the range set on the view is picked.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }
}

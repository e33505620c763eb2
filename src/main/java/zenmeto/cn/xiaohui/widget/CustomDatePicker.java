/*
 * The constructor fixes the allowed range, the setters store options, and show builds the dialog
 * on first use, then moves the wheels to the requested time. Year and month changes call
 * updateDays to fit the day wheel to that month's length, and OK turns the wheel values back into
 * milliseconds through selectedTime, which clamps them into the range again. Options read by build
 * (year-month only, looping, animation) take effect only when set before the first show;
 * cancelable is applied on every show.
 */
package zenmeto.cn.xiaohui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * A bottom dialog of year / month / day / hour / minute wheels between a start and an end time;
 * "OK" hands the picked time (ms) to the callback. With only year and month shown, the day and
 * time wheels are hidden.
 */
public class CustomDatePicker {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private final Context context;
    private final Callback callback;
    private final Calendar begin = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private boolean cancelable = true;
    private boolean onlyShowYearMonth;
    private boolean scrollLoop = true;
    private boolean canShowAnim = true;
    private boolean hideNoLimit;
    private Dialog dialog;
    private NumberPicker year;
    private NumberPicker month;
    private NumberPicker day;
    private NumberPicker hour;
    private NumberPicker minute;

    public CustomDatePicker(Context context, Callback callback, long beginTime, long endTime) {
        this.context = context;
        this.callback = callback;
        begin.setTimeInMillis(beginTime);
        // An end before the start is raised to the start, so the range is never inverted; with
        // both equal every pick returns that one instant.
        end.setTimeInMillis(Math.max(beginTime, endTime));
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnlyShowYearMonth(boolean onlyShowYearMonth) {
        this.onlyShowYearMonth = onlyShowYearMonth;
    }

    public void setScrollLoop(boolean scrollLoop) {
        this.scrollLoop = scrollLoop;
    }

    public void setCanShowAnim(boolean canShowAnim) {
        this.canShowAnim = canShowAnim;
    }

    /** Hides the "no limit" choice (this picker always picks a time). */
    public void hideNoLimitTv(boolean hide) {
        this.hideNoLimit = hide;
    }

    /** Opens the dialog at this time (kept between the start and end). */
    public void show(long time) {
        Calendar at = Calendar.getInstance();
        // The requested time is clamped into the range first, e.g. a time before begin opens the
        // wheels at begin.
        at.setTimeInMillis(Math.max(begin.getTimeInMillis(), Math.min(end.getTimeInMillis(), time)));
        if (dialog == null) {
            build();
        }
        // Year and month are set and updateDays runs before the day is placed, so the day wheel
        // already has this month's length when its value is set.
        year.setValue(at.get(Calendar.YEAR));
        // Calendar months count from 0 while the wheel shows 1 to 12.
        month.setValue(at.get(Calendar.MONTH) + 1);
        updateDays();
        day.setValue(Math.min(at.get(Calendar.DAY_OF_MONTH), day.getMaxValue()));
        hour.setValue(at.get(Calendar.HOUR_OF_DAY));
        minute.setValue(at.get(Calendar.MINUTE));
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    private NumberPicker wheel(LinearLayout row, int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // With looping the wheel rolls from its last value round to its first.
        picker.setWrapSelectorWheel(scrollLoop);
        // Blocking descendant focus keeps the picker's text field from taking focus, so touching a
        // wheel does not bring up the keyboard.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Zero width with weight 1 shares the row equally among the visible wheels; GONE wheels
        // take no share, so in year-month mode those two split the row.
        row.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void build() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dialog.dismiss());
        Button ok = new Button(context);
        ok.setText("确定");
        // OK dismisses and then reports the time; cancel only dismisses and never calls the
        // callback.
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            callback.onTimeSelected(selectedTime());
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        LinearLayout row = new LinearLayout(context);
        // Only the year wheel follows the range; months, days, hours and minutes have fixed
        // ranges, so an out-of-range time can be picked and is clamped by selectedTime.
        year = wheel(row, begin.get(Calendar.YEAR), end.get(Calendar.YEAR));
        month = wheel(row, 1, 12);
        day = wheel(row, 1, 31);
        hour = wheel(row, 0, 23);
        minute = wheel(row, 0, 59);
        // Only year and month change how many days the month has, so only they refit the day
        // wheel.
        NumberPicker.OnValueChangeListener relimit = (picker, oldVal, newVal) -> updateDays();
        year.setOnValueChangedListener(relimit);
        month.setOnValueChangedListener(relimit);
        if (onlyShowYearMonth) {
            day.setVisibility(android.view.View.GONE);
            hour.setVisibility(android.view.View.GONE);
            minute.setVisibility(android.view.View.GONE);
        }
        root.addView(row);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (!canShowAnim) {
                // 0 removes the window animation, so the dialog appears and disappears at once.
                window.setWindowAnimations(0);
            }
        }
    }

    /**
     * Sets the day wheel's maximum to the selected month's length, e.g. 29 for February 2024 and
     * 28 for February 2023; clear starts from a blank calendar so no field of the current time
     * leaks into the count, and NumberPicker lowers a day above the new maximum down to it.
     */
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * The wheels are read as local time with seconds and milliseconds zero; in year-month mode the
     * day is the 1st at 00:00. The clamp returns begin or end for picks outside: with begin 10 May
     * 2020, picking May 2020 in year-month mode gives 1 May, which is before begin, so begin comes
     * back.
     */
    private long selectedTime() {
        Calendar c = Calendar.getInstance();
        c.clear();
        if (onlyShowYearMonth) {
            c.set(year.getValue(), month.getValue() - 1, 1, 0, 0);
        } else {
            c.set(year.getValue(), month.getValue() - 1, day.getValue(), hour.getValue(), minute.getValue());
        }
        long t = c.getTimeInMillis();
        return Math.max(begin.getTimeInMillis(), Math.min(end.getTimeInMillis(), t));
    }
}

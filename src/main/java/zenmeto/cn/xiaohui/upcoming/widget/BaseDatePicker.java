/*
 * Dialog picker with day, hour and minute wheels that keeps the chosen moment in selectedCalendar.
 * The constructor fixes the allowed range from now to the same date one year later. A subclass
 * must then call initView, which builds the dialog, binds the wheels, runs the onDialogReady hook
 * and fills the wheel lists. Only then is initialized set. Wheel changes arrive through onSelect
 * and update selectedCalendar one field at a time. Day labels are mapped back to year-month-day
 * values through parallel lists. Public methods do nothing until the picker is both initialized
 * and holds a dialog. Calling Callback is left to subclasses.
 */
package zenmeto.cn.xiaohui.upcoming.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.DateUtil;
import zenmeto.cn.xiaohui.widget.DateFormatUtils;

public class BaseDatePicker implements UpcomingPickerView.OnSelectListener {
    protected Calendar selectedCalendar;
    protected Context context;
    protected Dialog dialog;
    protected Callback callback;
    private UpcomingPickerView dayPicker, hourPicker, minutePicker;
    /**
     * The three day lists are parallel: index i in each refers to the same day. Display items and
     * keys hold identical labels, and values hold unpadded "year-month-day" strings such as
     * "2024-3-5".
     */
    private List<String> dayDisplayItems = new ArrayList<>();
    private List<String> dayDisplayKeys = new ArrayList<>();
    private List<String> dayValues = new ArrayList<>();
    private List<String> hourItems = new ArrayList<>();
    private List<String> minuteItems = new ArrayList<>();
    private int maxYear, maxMonth, maxDay, currentYear, currentMonth;
    protected Calendar minCalendar, maxCalendar;
    /**
     * Passed to DateFormatUtils.str2Long when a string time is parsed. It is false until
     * setCanShowPreciseTime changes it.
     */
    private boolean showPreciseTime;
    protected boolean initialized;

    /***********************************Public methods*********************************/

    public BaseDatePicker(Context context, Callback callback) {
        // With a null context or callback the picker stays uninitialized, and every guarded public
        // method silently returns.
        if (context == null || callback == null) {
            initialized = false;
            return;
        }
        this.context = context;
        this.callback = callback;
        initDateRange();
    }

    public void show(String dateTime) {
        if (!isReady() || TextUtils.isEmpty(dateTime)) return;
        // setSelectedTime(long) returns true whenever the picker is ready, so the dialog is then
        // always shown. It only moves selectedCalendar; the wheels keep their current positions.
        if (setSelectedTime(dateTime)) dialog.show();
    }

    public void show(long dateTime) {
        if (!isReady()) return;
        if (setSelectedTime(dateTime)) dialog.show();
    }

    public void setCancelable(boolean cancelable) {
        if (!isReady()) return;
        dialog.setCancelable(cancelable);
    }

    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        if (!isReady()) return;
        if (canShowPreciseTime) {
            hourPicker.setVisibility(View.VISIBLE);
            minutePicker.setVisibility(View.VISIBLE);
        } else {
            // Hiding the wheels does not reset the hour and minute already held in
            // selectedCalendar.
            hourPicker.setVisibility(View.GONE);
            minutePicker.setVisibility(View.GONE);
        }
        showPreciseTime = canShowPreciseTime;
    }

    public boolean setSelectedTime(String dateTime) {
        if (!isReady() || TextUtils.isEmpty(dateTime)) return false;
        return setSelectedTime(DateFormatUtils.str2Long(dateTime, showPreciseTime));
    }

    public boolean setSelectedTime(long timestamp) {
        if (!isReady()) return false;
        // Clamps into the range from minCalendar to maxCalendar. For example, timestamp 0 becomes
        // the moment the picker was constructed.
        if (timestamp < minCalendar.getTimeInMillis()) {
            timestamp = minCalendar.getTimeInMillis();
        } else if (timestamp > maxCalendar.getTimeInMillis()) {
            timestamp = maxCalendar.getTimeInMillis();
        }
        selectedCalendar.setTimeInMillis(timestamp);
        return true;
    }

    /**
     * 上下滑动是否要无限循环
     */
    public void setScrollLoop(boolean canLoop) {
        if (!isReady()) return;
        dayPicker.setCanScrollLoop(canLoop);
        hourPicker.setCanScrollLoop(canLoop);
        minutePicker.setCanScrollLoop(canLoop);
    }

    public void onDestroy() {
        // Clearing dialog makes isReady false afterwards. The wheels are destroyed only when a
        // dialog existed, so a second call does nothing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            dayPicker.onDestroy();
            hourPicker.onDestroy();
            minutePicker.onDestroy();
        }
    }

    /***********************************Init & set*******************************************/

    protected void initView(int layoutRes, int windowGravity, int style) {
        // Order matters: the dialog must exist before its window and wheels are touched, and the
        // wheels must be bound before the hook and initSelection fill them.
        createDialog(layoutRes);
        setWindowGravity(windowGravity);
        initPickers(style);
        onDialogReady();
        initSelection();
    }

    private void createDialog(int layoutRes) {
        dialog = new Dialog(context, R.style.date_picker_dialog);
        // Window features must be requested before content is set, so this call precedes
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutRes);
    }

    private void initPickers(int style) {
        dayPicker = dialog.findViewById(R.id.dpv_day);
        dayPicker.setTextAlign(Paint.Align.RIGHT);
        // Only the day wheel receives the style value as its horizontal offset.
        dayPicker.setOffSetX(style);
        dayPicker.setOnSelectListener(this);
        hourPicker = dialog.findViewById(R.id.dpv_hour);
        hourPicker.setOnSelectListener(this);
        minutePicker = dialog.findViewById(R.id.dpv_minute);
        minutePicker.setOnSelectListener(this);
    }

    private void setWindowGravity(int gravity) {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = gravity;
            window.setWindowAnimations(R.style.AnimBottom);
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
    }

    private void initDateRange() {
        long timestamp = System.currentTimeMillis();
        Calendar _current = Calendar.getInstance();
        _current.setTimeInMillis(timestamp);
        //当前日期往后一年
        Calendar _max = Calendar.getInstance();
        // Copies today's month and day into next year. The lenient Calendar turns February 29 into
        // March 1 of a non-leap year. The time of day is taken from a second clock read, so it is
        // essentially now.
        _max.set(Calendar.YEAR, _current.get(Calendar.YEAR) + 1);
        _max.set(Calendar.MONTH, _current.get(Calendar.MONTH));
        _max.set(Calendar.DAY_OF_MONTH, _current.get(Calendar.DAY_OF_MONTH));
        long endTime = _max.getTimeInMillis();
        //无论该时间是上午或者下午，最小时间设置为当前时间
        minCalendar = Calendar.getInstance();
        minCalendar.setTimeInMillis(timestamp);
        //当前时间的下一年
        maxCalendar = Calendar.getInstance();
        maxCalendar.setTimeInMillis(endTime);
        //默认当前时间或指定日期
        selectedCalendar = Calendar.getInstance();
    }

    @Override
    public void onSelect(View view, String content) {
        if (view == null) return;
        // Hour and minute content must be a plain number, as produced by refreshHourItems and
        // refreshMinuteItems. Otherwise parseInt throws.
        switch (view.getId()) {
            case R.id.dpv_day:
                onDaySelected(content);
                break;
            case R.id.dpv_hour:
                selectedCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(content));
                break;
            case R.id.dpv_minute:
                selectedCalendar.set(Calendar.MINUTE, Integer.parseInt(content));
                break;
        }
    }

    private void onDaySelected(String content) {
        if (dayDisplayKeys != null) {
            // Linear search that maps a shown label to its stored value. The loop does not stop at
            // a match, so a later equal label would overwrite an earlier one.
            for (int i = 0; i < dayDisplayKeys.size(); i++) {
                String key = dayDisplayKeys.get(i);
                if(TextUtils.isEmpty(key)) continue;
                if (TextUtils.equals(content, key)) {
                    setDayFromValue(dayValues.get(i));
                }
            }
        }
    }

    private void setDayFromValue(String value) {
        if(TextUtils.isEmpty(value))return;
        String[] strs = value.split("-");
        if (strs != null && strs.length == 3) {
            // The month is moved with add after the year is set, and the day is set last. For
            // example, selected 2024-12-20 with value "2025-1-5" gives 2025-12-20, then 2025-1-20
            // after adding -11 months, then 2025-1-5. Hour and minute are untouched.
            selectedCalendar.set(Calendar.YEAR, Integer.parseInt(strs[0]));
            int month = selectedCalendar.get(Calendar.MONTH) + 1;
            int newMonth = Integer.parseInt(strs[1]);
            selectedCalendar.add(Calendar.MONTH, newMonth - month);
            selectedCalendar.set(Calendar.DATE, Integer.parseInt(strs[2]));
        }
    }

    private void initSelection() {
        // The selection starts at the range minimum, which is the construction time including its
        // seconds and milliseconds.
        selectedCalendar.setTimeInMillis(minCalendar.getTimeInMillis());
        currentYear = minCalendar.get(Calendar.YEAR);
        currentMonth = minCalendar.get(Calendar.MONTH) + 1;
        maxYear = maxCalendar.get(Calendar.YEAR);
        maxMonth = maxCalendar.get(Calendar.MONTH) + 1;
        maxDay = maxCalendar.get(Calendar.DAY_OF_MONTH);
        refreshPickers();   // 刷新数据
        initialized = true;
    }

    /**
     * Builds a label such as "3月5日" followed by four tabs and the weekday name from DateUtil. Only
     * the current day of currentYear and currentMonth gets the today label instead.
     */
    private String getPlusImmediately(int year, int month, int day) {
        String leftDay = month + "月" + day + "日";
        String leftWeek = "\t\t\t\t" + DateUtil.getDayInWeek(DateUtil.getInstance()
                .getWeekDay(year, month, day));
        return day == DateUtil.getInstance().getCurrentDay() && year == currentYear && month == currentMonth
                ? " 今天" : leftDay + leftWeek;
    }

    /**
     * The currentYear parameter shadows the field. One entry per day is appended to each of the
     * three lists, with both ends inclusive.
     */
    private void getDayItems(int currentYear, int month, int startDay, int endDay) {
        for (int day = startDay; day <= endDay; day++) {
            // 年-月-日
            dayDisplayItems.add(getPlusImmediately(currentYear, month, day));
            dayDisplayKeys.add(getPlusImmediately(currentYear, month, day));
            dayValues.add(currentYear + "-" + month + "-" + day);
        }
    }

    private void refreshDayItems() {
        dayDisplayItems.clear();
        dayDisplayKeys.clear();
        dayValues.clear();
        // The range runs from today to December 31 of currentYear, then from January 1 of maxYear
        // through the day before maxDay in maxMonth. Today 2024-3-5 gives 2024-3-5 to 2024-12-31,
        // then 2025-1-1 to 2025-3-4.
        for (int month = currentMonth; month <= 12; month++) { // 当前日期之后的日期月
            int monthCount = DateUtil.getInstance().getMonthOfDays(currentYear, month);
            if (month == currentMonth) {
                // 当前月从今天开始
                int currentDay = DateUtil.getInstance().getCurrentDay();
                getDayItems(currentYear, currentMonth, currentDay, monthCount);
            } else {
                getDayItems(currentYear, month, 1, monthCount);
            }
        }
        for (int month = 1; month <= maxMonth; month++) { // 当前日期一年后的日期月
            int monthCount = DateUtil.getInstance().getMonthOfDays(maxYear, month);
            if (month == maxMonth) {
                // When maxDay is 1 the end is 0, so the final month adds no days.
                getDayItems(maxYear, maxMonth, 1, maxDay - 1);
            } else {
                getDayItems(maxYear, month, 1, monthCount);
            }
        }
    }

    private void refreshHourItems() {
        hourItems.clear();
        for (int i = 0; i <= 23; i++) {
            hourItems.add(String.valueOf(i));
        }
    }

    private void refreshMinuteItems() {
        minuteItems.clear();
        for (int y = 0; y <= 59; y++) {
            minuteItems.add(String.valueOf(y));
        }
    }

    private void refreshPickers() {
        refreshDayItems();
        refreshHourItems();
        refreshMinuteItems();
        dayPicker.setDataList(dayDisplayItems);
        // Index 0 is today. Hour and minute lists start at 0, so the current hour and minute also
        // serve as their indices.
        dayPicker.setSelected(0);
        hourPicker.setDataList(hourItems);
        hourPicker.setSelected(DateUtil.getInstance().getCurrentHours());
        minutePicker.setDataList(minuteItems);
        minutePicker.setSelected(DateUtil.getInstance().getCurrentMinute());

        updateScrollState();
    }

    private void updateScrollState() {
        // A wheel with one entry or none cannot scroll.
        dayPicker.setCanScroll(dayDisplayItems.size() > 1);
        hourPicker.setCanScroll(hourItems.size() > 1);
        minutePicker.setCanScroll(minuteItems.size() > 1);
    }

    private boolean isReady() {
        return initialized && dialog != null;
    }

    /**
     * Hook for subclasses. It runs after the wheels are bound and before their lists are filled.
     */
    protected void onDialogReady() {
    }

    /**
     * BaseDatePicker itself never invokes this.
     */
    public interface Callback {
        void onTimeSelected(long timeMillis);
    }
}

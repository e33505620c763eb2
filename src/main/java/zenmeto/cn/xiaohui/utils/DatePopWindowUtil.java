/*
 * Shows a bottom popup for picking a date and a time. It is built on two fragments that must
 * already be in the supplied FragmentManager under R.id.dateFragment and R.id.timeFragment. The
 * date fragment's click and page callbacks and the time picker's change listener all write into
 * the shared selectedYear to selectedMinute fields, and isToday is recomputed whenever the date
 * changes. Unless allowPast is set, earlier times on today's date are pushed forward to the
 * current hour or minute as they are picked, and confirm refuses any past moment. Set the listener
 * with setDateSelectListener before confirm can be pressed, then call showDateTimePopup.
 */
package zenmeto.cn.xiaohui.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;
import java.util.Date;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.DateFragment;
import zenmeto.cn.xiaohui.cloudaccount.TimeFragment;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;

/**
 * @description: 时间选择
 */
public class DatePopWindowUtil {

    private Context context;
    private PopupWindow popupWindow;
    private DateSelectListener selectListener;
    private View contentView;
    private View anchorView;

    private DateUtil dateUtil;
    private DateFragment dateFragment;
    private TimeFragment timeFragment;

    //默认是否为当天
    private boolean isToday = true;
    private FragmentManager fragmentManager;

    private TextView dateTextView,timeTextView,confirmTextView;

    /**
     * These fields are passed to DateTimeBean, which treats month as 1-based. The date fields stay
     * 0 until a date is picked or a default is passed.
     */
    private int selectedYear,selectedMonth,selectedDay,selectedHour,selectedMinute;

    /**
     * When past times are barred, a pick that checkPastTime rejects is not stored. The picker is
     * moved to now instead, and that move can fire this listener again with the corrected time,
     * which is then stored.
     */
    private TimePicker.OnTimeChangedListener timeChangedListener = new TimePicker.OnTimeChangedListener() {
        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            boolean pastTime = false;
            if(!allowPast){
                pastTime = checkPastTime(hourOfDay,minute,true);
            }
            if(!pastTime) {
                selectedHour = hourOfDay;
                selectedMinute = minute;
                timeTextView.setText(StringUtils.formatHours(hourOfDay, minute));
            }
        }
    };

    //初次构造时选中了某天 回调函数会被调一次，而这一次调用应该不理睬
    private boolean pageInitialized = false;

    /**
     * This constructor bars past times, since allowPast defaults to false.
     */
    public DatePopWindowUtil(Context context, FragmentManager fragmentManager, View anchorView) {
        this.dateUtil = DateUtil.getInstance();
        initView(context,fragmentManager, anchorView);
    }

    /**
     * Set only by the constructor; read by the time listener, showDateTimePopup and confirm.
     */
    private boolean allowPast = false;
    public DatePopWindowUtil(Context context, FragmentManager fragmentManager, View anchorView,boolean allowPast) {
        this.dateUtil = DateUtil.getInstance();
        this.allowPast = allowPast;
        initView(context,fragmentManager, anchorView);
    }

    /**
     * The fragments come from the manager, not from contentView. The time fragment is hidden so
     * the date page shows first, and the time label starts at the current hour and minute.
     */
    private void initView(Context context,FragmentManager fragmentManager, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
        this.fragmentManager = fragmentManager;
        popupWindow = new PopupWindow();
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_datatime, null, false);
        dateFragment = (DateFragment) this.fragmentManager.findFragmentById(R.id.dateFragment);
        timeFragment = (TimeFragment) this.fragmentManager.findFragmentById(R.id.timeFragment);
        this.fragmentManager.beginTransaction().hide(timeFragment).commit();

        dateTextView = contentView.findViewById(R.id.tv_date);
        timeTextView = contentView.findViewById(R.id.tv_time);
        selectedHour = dateUtil.getCurrentHours();
        selectedMinute = dateUtil.getCurrentMinute();
        timeTextView.setText(StringUtils.formatHours(selectedHour, selectedMinute));

        confirmTextView = contentView.findViewById(R.id.tv_confirm);
        //设置弹窗View
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 300 dp converted to pixels for this screen, for example 900 px at density 3.
        int popupWindowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, context.getResources().getDisplayMetrics());
        popupWindow.setHeight(popupWindowHeight);

        bindListeners();
    }

    private void bindListeners() {

        timeTextView.setOnClickListener(this::showTimePage);
        dateTextView.setOnClickListener(this::showDatePage);

        dateFragment.setDateClickListener(this::onDateSelected);

        timeFragment.getTimePicker().setOnTimeChangedListener(timeChangedListener);

        /**
         * 日期页滚动时，需避免初始化那次的回调
         */
        dateFragment.getViewpager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //去掉首次显示页面时显示当天 产生的回调，该回调将选中的置为当天，而事实上可能选中了其他天
                if (pageInitialized) {
                    //页面位置以50为当前月的基准
                    int realPostion = position - 50;

                    // Page 50 is the current month, so page 52 gives offset 2: the year and month
                    // two months ahead. The day comes from the date utility's selected day.
                    selectedYear = dateUtil.getYearNum(realPostion);
                    selectedMonth = dateUtil.getMonthNum(realPostion);
                    selectedDay = dateUtil.getSelectDay();

                    updateToday();

                    dateTextView.setText(context.getString(R.string.format_datestr,selectedYear+"",selectedMonth+"",selectedDay+""));
                } else {
                    // The first callback after construction, or after showing with a default date,
                    // lands here and is skipped so that the default is not overwritten. Later
                    // swipes are applied.
                    pageInitialized = true;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        confirmTextView.setOnClickListener(this::onConfirmClick);
    }

    private void showTimePage(View v) {
        //日期恰好选在当天过去时间的情况 需自动调整时间
        if(isToday){
            // On today's date, a stored time earlier than now moves the picker to the current
            // hour, or to the current minute when only the minute is past, before the time page is
            // shown.
            if(selectedHour < DateUtil.getInstance().getCurrentHours()){
                timeFragment.setCurrentHours();
            }else if(selectedHour == DateUtil.getInstance().getCurrentHours()){
                if(selectedMinute < DateUtil.getInstance().getCurrentMinute()){
                    timeFragment.setCurrentMis();
                }
            }
        }
        fragmentManager.beginTransaction().hide(dateFragment).show(timeFragment).commit();
    }

    private void showDatePage(View v) {
        fragmentManager.beginTransaction().hide(timeFragment).show(dateFragment).commit();
    }

    /**
     * checkPastTime is called silently here, and its result is ignored; only its picker adjustment
     * matters. It still updates lastToastTime, so a picker toast in the following second is
     * suppressed.
     */
    private void onDateSelected(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        updateToday();

        //选中日期为今天时，过去的时间也要排出
        checkPastTime(selectedHour,selectedMinute,false);

        dateTextView.setText(context.getString(R.string.format_datestr,year+"",month+"",day+""));
    }

    private void onConfirmClick(View v){

        DateTimeBean dateTimeBean = new DateTimeBean(selectedYear,selectedMonth,selectedDay,selectedHour,selectedMinute);

        // Now is cut to the whole minute, so a pick in the current minute is accepted. At 14:30:45
        // the limit is 14:30:00: 14:30 passes, while 14:29 is refused with a toast and the popup
        // stays open.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if(!allowPast && dateTimeBean.getTime() < calendar.getTimeInMillis()){
            ToastUtil.getInstance().showToast(context.getResources().getString(R.string.cant_select_past_time));
            return;
        }else{
            // The popup closes before the listener runs. selectListener must have been set, or
            // this call throws NullPointerException.
            popupWindow.dismiss();
            selectListener.dateSelect(dateTimeBean);
            dateUtil.reset();
        }

    }

    /**
     * Limits the toast to one per 1000 ms, because the picker reset in checkPastTime can call back
     * repeatedly. The reset and the true result happen on every rejected call, whether or not the
     * toast is shown.
     */
    private long lastToastTime = 0;
    //判断是否时今天 过去的时间 是则显示最近的有效时间
    private boolean checkPastTime(int hourOfDay, int minute,boolean toast) {
        // Only today's date is checked. With now at 14:30, 13:50 sets the hour to 14 and returns
        // true, 14:10 sets the minute to 30 and returns true, and 15:05 returns false, as does any
        // time on another date. Only the moved field changes, so 13:50 becomes 14:50.
        if(isToday){
            //在今天的选中情况下 选择的时间不能小于现在的时间
            if(hourOfDay < DateUtil.getInstance().getCurrentHours()){
                timeFragment.getTimePicker().setCurrentHour(DateUtil.getInstance().getCurrentHours());

                if(System.currentTimeMillis() - lastToastTime >= 1000L){
                    lastToastTime = System.currentTimeMillis();

                    // this event callback will occur multiple times, handle that:
                    if(toast) {
                        ToastUtil.getInstance().showToast(context.getResources().getString(R.string.cant_select_past_time));
                    }
                    return true;
                }else{
                    // this event callback will occur multiple times, handle that:
                    return true;
                }
            }else if(hourOfDay == DateUtil.getInstance().getCurrentHours()){
                if(minute < DateUtil.getInstance().getCurrentMinute()){
                    timeFragment.getTimePicker().setCurrentMinute(DateUtil.getInstance().getCurrentMinute());

                    if(System.currentTimeMillis() - lastToastTime >= 1000L){
                        lastToastTime = System.currentTimeMillis();

                        if(toast) {
                            ToastUtil.getInstance().showToast(context.getResources().getString(R.string.cant_select_past_time));
                        }

                        return true;
                    }else{
                        // this event callback will occur multiple times, handle that:
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void updateToday(){
        // Reads DateUtil's current year, month and day on each call, so isToday follows the clock
        // rather than the moment the popup opened.
        isToday = (selectedYear == DateUtil.getInstance().getCurrentYear()
                && selectedMonth == DateUtil.getInstance().getCurrentMonth()
                && selectedDay == DateUtil.getInstance().getCurrentDay());
    }

    public void showDateTimePopub() {

        // Hides the soft keyboard of the anchor's window first, then shows the popup at the bottom
        // only if it is not already showing.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(anchorView.getWindowToken(), 0);
        }
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        }
    }

    public void showDateTimePopup(final DateTimeBean defaultDatetime){

        showDateTimePopub();

        // With a null default, the existing fields are kept and passed on below.
        if(defaultDatetime != null){
            selectedYear = defaultDatetime.year;
            selectedMonth = defaultDatetime.month;
            selectedDay = defaultDatetime.day;
            selectedHour = defaultDatetime.hour;
            selectedMinute = defaultDatetime.minute;

            //更新今天的标识
            updateToday();

            dateTextView.setText(context.getString(R.string.format_datestr,selectedYear+"",selectedMonth+"",selectedDay+""));
        }

        // True when no default was given, false otherwise; the page callback reads this flag to
        // decide whether to skip its first call.
        pageInitialized = !(defaultDatetime != null);

        dateFragment.setDefaultTimeAndInit(selectedYear,selectedMonth,selectedDay);
        dateFragment.getDatePageAdapter().setCanPast(allowPast);

        // The listener is detached while the hour is set, so that change skips the past-time check
        // and its toast. The minute is set after the listener is reattached, so that change does
        // go through the check.
        timeFragment.getTimePicker().setOnTimeChangedListener(null);
        timeFragment.setHour(selectedHour);
        timeFragment.getTimePicker().setOnTimeChangedListener(timeChangedListener);

        timeFragment.setMis(selectedMinute);
    }

    public void setDateSelectListener(DateSelectListener listener){
        this.selectListener = listener;
    }

    /**
     * A picked moment with a 1-based month, plus timeMillis, the same moment in local time with
     * seconds and milliseconds at zero.
     */
    public static class DateTimeBean {
        public int year;

        public int month;

        public int day;

        public int hour;

        public int minute;

        private long timeMillis;

        public DateTimeBean(int year, int month, int day, int hour, int minute) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.hour = hour;
            this.minute = minute;
            Calendar calendar = Calendar.getInstance();
            // Calendar months start at 0, so month 3 becomes index 2. Calendar.getInstance is
            // lenient by default, so out-of-range fields roll over instead of throwing.
            calendar.set(this.year, month-1, this.day, this.hour, minute,0);
            calendar.set(Calendar.MILLISECOND, 0);
            timeMillis = calendar.getTime().getTime();
        }

        public DateTimeBean(long timeMillis) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeMillis);
            // Truncates to the minute and converts the 0-based Calendar month back to 1-based, so
            // the fields and getTime describe the same minute.
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            this.timeMillis = calendar.getTimeInMillis();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day  = calendar.get(Calendar.DAY_OF_MONTH);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute  = calendar.get(Calendar.MINUTE);
        }

        public long getTime() {
            return this.timeMillis;
        }

    }

    /**
     * Called once for each accepted confirm, after the popup has closed.
     */
    public interface DateSelectListener {
        void dateSelect(DateTimeBean dateTimeBean);
    }


}

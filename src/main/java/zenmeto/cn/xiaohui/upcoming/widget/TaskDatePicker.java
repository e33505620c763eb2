/*
 * Centered task date dialog built on BaseDatePicker that reports one chosen time through Callback
 * and then closes. Shortcut buttons build times from the current clock: today at 12:00, today at
 * 18:00 and tomorrow at 18:00. The unknown-time button reports 0, confirm reports the wheel
 * selection, and cancel reports nothing.
 */
package zenmeto.cn.xiaohui.upcoming.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import java.util.Calendar;

import zenmeto.cn.xiaohui.R;

public class TaskDatePicker extends BaseDatePicker implements View.OnClickListener {

    public TaskDatePicker(Context context, Callback callback) {
        super(context, callback);
        // The whole dialog is built inside the constructor, with center gravity and 20 as the
        // day-wheel offset.
        initView(R.layout.dialog_taskdate_picker, Gravity.CENTER, 20);
    }

    @Override
    protected void onDialogReady() {
        super.onDialogReady();
        dialog.findViewById(R.id.tv_today_noon).setOnClickListener(this);
        dialog.findViewById(R.id.tv_today_afternoon).setOnClickListener(this);
        dialog.findViewById(R.id.tv_tomorrow_afternoon).setOnClickListener(this);
        dialog.findViewById(R.id.tv_unkowntime).setOnClickListener(this);
        dialog.findViewById(com.yunbiaoju.online.R.id.tv_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_today_noon:{
                // Hour and minute are set explicitly, and seconds and milliseconds are cleared.
                // This bypasses the min/max clamp of setSelectedTime.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 12);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                if(null != callback){
                    callback.onTimeSelected(calendar.getTimeInMillis());
                }
                break;
            }
            case R.id.tv_today_afternoon:{
                Calendar calendar = Calendar.getInstance();
                // Always today at 18:00. At 19:30 this reports a time earlier than now.
                calendar.set(Calendar.HOUR_OF_DAY, 18);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                if(null != callback){
                    callback.onTimeSelected(calendar.getTimeInMillis());
                }
                break;
            }
            case R.id.tv_tomorrow_afternoon:{
                Calendar calendar = Calendar.getInstance();
                // Relies on the lenient Calendar: on January 31 the value 32 rolls over to
                // February 1.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
                calendar.set(Calendar.HOUR_OF_DAY, 18);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                if(null != callback){
                    callback.onTimeSelected(calendar.getTimeInMillis());
                }
                break;
            }
            case R.id.tv_unkowntime:{
                if(null != callback){
                    // Reports 0 instead of a timestamp.
                    callback.onTimeSelected(0);
                }
                break;
            }
            case com.yunbiaoju.online.R.id.tv_cancel:{
                // Reports nothing and falls through to the dismiss below.
                break;
            }
            case R.id.tv_confirm:{
                if(null != callback){
                    // Wheels change only date, hour and minute. Seconds and milliseconds remain
                    // those from when the picker was built, unless setSelectedTime replaced them.
                    callback.onTimeSelected(selectedCalendar.getTimeInMillis());
                }
                break;
            }
        }
        // Every click, including an unmatched id, closes the dialog.
        if(null != dialog && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    private void updateSelectedState(int viewId){
        // Marks only the shortcut whose id is given and clears the other three. Any other id
        // clears all four.
        dialog.findViewById(R.id.tv_today_noon).setSelected(viewId == R.id.tv_today_noon);
        dialog.findViewById(R.id.tv_today_afternoon).setSelected(viewId == R.id.tv_today_afternoon);
        dialog.findViewById(R.id.tv_tomorrow_afternoon).setSelected(viewId == R.id.tv_tomorrow_afternoon);
        dialog.findViewById(R.id.tv_unkowntime).setSelected(viewId == R.id.tv_unkowntime);
    }
}

/*
 * A date picker dialog that slides up from the bottom, built on BaseDatePicker with the
 * upcoming_date_picker layout. Once the dialog is ready, the cancel and confirm views route their
 * clicks to onClick. Confirm reports the selected calendar time in milliseconds, a view with the
 * tv_no_limit id reports 0, and every click then dismisses the dialog.
 */
package zenmeto.cn.xiaohui.upcoming.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import zenmeto.cn.xiaohui.R;

public class UpcomingDatePicker extends BaseDatePicker implements View.OnClickListener {

    public UpcomingDatePicker(Context context, Callback callback) {
        super(context, callback);
        initView(R.layout.upcoming_date_picker, Gravity.BOTTOM, 0);
    }

    @Override
    protected void onDialogReady() {
        super.onDialogReady();
        dialog.findViewById(com.yunbiaoju.online.R.id.tv_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel skips the callback, but it still reaches the dismiss below.
        if (id != com.yunbiaoju.online.R.id.tv_cancel) {
            if (id == R.id.tv_confirm) {
                if (callback != null) callback.onTimeSelected(selectedCalendar.getTimeInMillis());
            } else if (id == R.id.tv_no_limit) {
                if (callback != null) callback.onTimeSelected(0L);
            }
        }
        // Dismisses after any callback, for every click handled here.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}

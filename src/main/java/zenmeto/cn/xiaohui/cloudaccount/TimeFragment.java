/*
 * Hosts a 24-hour TimePicker that opens set to the current hour and minute from DateUtil. It
 * exposes setters and a getter so the host can read or change the chosen time.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.DateUtil;

public class TimeFragment extends Fragment {


    TimePicker timePicker;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout params on the XML root are not applied to the
        // view.
        View view = inflater.inflate(R.layout.fragment_time, null, false);
        initTimePicker(view);
        return view;
    }


    private void initTimePicker(View view) {
        timePicker = view.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        setCurrentHours();
        setCurrentMis();
    }

    /**
     * timePicker is assigned only in onCreateView, so these setters and getTimePicker work only
     * after the view exists.
     */
    public void setHour(int hour) {
        timePicker.setCurrentHour(hour);
    }

    public void setMis(int mis) {
        timePicker.setCurrentMinute(mis);
    }

    public void setCurrentHours() {
        // Any exception here is discarded, and the picker keeps the time it already showed.
        try {
            timePicker.setCurrentHour(DateUtil.getInstance().getCurrentHours());
        } catch (Exception e) {
        }
    }

    public void setCurrentMis() {
        try {
            timePicker.setCurrentMinute(DateUtil.getInstance().getCurrentMinute());
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public TimePicker getTimePicker(){
        return timePicker;
    }

}

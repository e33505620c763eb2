/*
 * Lets the user change the start and end time of either the item identified by playId or the
 * meeting identified by meetingId, both read from the launching intent. initData fills the two
 * text views and sets up the picker. Each time-field click sets pickerTarget before opening the
 * picker, and onDateSelected uses that flag to decide which bean and string to overwrite. save
 * validates the strings and calls the matching service. The success callback hands the new times
 * back through setResult before closing.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yunbiaoju.online.R;

import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.DatePopWindowUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;

@SuppressLint("NonConstantResourceId")
public class ComEditTimeActivity extends BaseNeedLoginBizActivity {
    @BindView(R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(R.id.tv_finish)
    TextView tvFinish;
    @BindView(zenmeto.cn.xiaohui.R.id.tv_startTime)
    TextView tvStartTime;
    @BindView(zenmeto.cn.xiaohui.R.id.tv_endTime)
    TextView tvEndTime;
    /**
     * Shared singleton service; editLook is the only call made on it here.
     */
    private OnLookService onLookService = OnLookService.getInstance();
    private String meetingId , startTimeStr, endTimeStr,playId;
    /**
     * These stay null until the picker reports a value, so times passed in through the intent
     * exist only as strings, and save sends 0 for any side that was not re-picked.
     */
    private DatePopWindowUtil.DateTimeBean startTime, endTime;

    @OnClick({R.id.toolbar_back, zenmeto.cn.xiaohui.R.id.tv_endTime, R.id.tv_finish, zenmeto.cn.xiaohui.R.id.tv_startTime})
    public void onClicks(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.tv_finish:
                save();
                break;
            case zenmeto.cn.xiaohui.R.id.tv_startTime:
                // Must be set before the popup opens, because onDateSelected reads it to choose
                // the destination field; the current bean, possibly null, seeds the picker.
                pickerTarget = 0;
                datePopWindowUtil.showDateTimePopup(startTime);
                break;
            case zenmeto.cn.xiaohui.R.id.tv_endTime:
                pickerTarget = 1;
                datePopWindowUtil.showDateTimePopup(endTime);
                break;
        }
    }

    private void save() {
        if (StringUtils.isBlank(startTimeStr)) {
            displayToast(getString(zenmeto.cn.xiaohui.R.string.input_starttime));
            return;
        }
        if (StringUtils.isBlank(endTimeStr)) {
            displayToast(getString(zenmeto.cn.xiaohui.R.string.input_endtime));
            return;
        }
        // Equal times are rejected too, since the check is start >= end.
        if (isStartNotBeforeEnd(startTimeStr, endTimeStr)) {
            displayToast(getString(zenmeto.cn.xiaohui.R.string.starttime_big_endtime));
            return;
        }
        // playId takes precedence, so when both ids are present only editLook runs; the empty
        // string second argument and both callbacks go straight to the service.
        if (StringUtils.isNotBlank(playId)) {
            onLookService.editLook(playId,"",startTime == null ? 0 : startTime.getTime(),
                    endTime == null ? 0 : endTime.getTime(),this::finishEditLook,this::handleBizError);
        }else if (StringUtils.isNotBlank(meetingId)) {
            VideoMeetingService.getInstance().updateTime(meetingId,
                    startTime == null ? 0 : startTime.getTime(),
                    endTime == null ? 0 : endTime.getTime(),
                    this::finishUpdateVideoMeeting,
                    this::handleBizError);
        }

    }

    private void finishEditLook() {
        displayToast(getString(zenmeto.cn.xiaohui.R.string.editlook_suc));
        Intent intent = new Intent();
        // Returns the strings as they currently stand, whether picked here or passed in through
        // the intent.
        intent.putExtra("startTime", startTimeStr);
        intent.putExtra("endTime", endTimeStr);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void finishUpdateVideoMeeting(){
        displayToast(zenmeto.cn.xiaohui.R.string.update_videomeeting_suc);
        Intent intent = new Intent();
        // Unlike finishEditLook, this returns longs taken from the beans, matching the long extras
        // initData reads for meetings.
        intent.putExtra("startTime", startTime == null ? 0 : startTime.getTime());
        intent.putExtra("endTime", endTime == null ? 0 : endTime.getTime());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    // Compares the two time strings as numbers after stripping '-', ' ' and ':'
    private boolean isStartNotBeforeEnd(String sStartTime, String sEndTime) {
        String startDigits = sStartTime.replaceAll("-", "").replaceAll(" ", "").replaceAll(":", "");
        String endDigits = sEndTime.replaceAll("-", "").replaceAll(" ", "").replaceAll(":", "");
        // With the separators removed, numeric order matches time order only when both strings
        // share the same fixed-width field layout; any other leftover character makes parseLong
        // throw NumberFormatException.
        long startNumber = Long.parseLong(startDigits);
        long endNumber = Long.parseLong(endDigits);
        return startNumber >= endNumber;
    }

    private View contentView;
    private DatePopWindowUtil datePopWindowUtil;

    private void initData() {
        // Extras under the same key names have different types per mode: strings for playId, longs
        // for meetingId. If both ids are present, the meeting branch runs second and overwrites
        // the strings.
        playId = getIntent().getStringExtra("playId");
        if (StringUtils.isNotBlank(playId)){
            startTimeStr = getIntent().getStringExtra("startTimeStr");
            endTimeStr = getIntent().getStringExtra("endTimeStr");
        }
        meetingId = getIntent().getStringExtra("meetingId");
        if (StringUtils.isNotBlank(meetingId)){
            // A missing extra defaults to 0, which longToDateStr then formats like any other
            // value.
            startTimeStr = StringUtils.longToDateStr(getIntent().getLongExtra("startTimeStr",0));
            endTimeStr = StringUtils.longToDateStr(getIntent().getLongExtra("endTimeStr",0));
        }

        tvStartTime.setText(startTimeStr);
        tvEndTime.setText(endTimeStr);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Needs contentView, so this must run after onCreate has inflated it.
        datePopWindowUtil = new DatePopWindowUtil(this, fragmentManager, contentView);
        datePopWindowUtil.setDateSelectListener(this::onDateSelected);
    }

    // 0 = picking the start time, 1 = picking the end time
    private int pickerTarget;

    private void onDateSelected(DatePopWindowUtil.DateTimeBean bean) {
        // Any value other than 0 targets the end time.
        if (pickerTarget == 0) {
            startTime = bean;
            // The string, not the bean, is what save validates and finishEditLook returns.
            startTimeStr = StringUtils.formatAllTimeStr(bean.year, bean.month, bean.day, bean.hour, bean.minute);
            tvStartTime.setText(startTimeStr);
        } else {
            endTime = bean;
            endTimeStr = StringUtils.formatAllTimeStr(bean.year, bean.month, bean.day, bean.hour, bean.minute);
            tvEndTime.setText(endTimeStr);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated by hand and kept in a field because the picker helper takes the same root view.
        contentView = LayoutInflater.from(ComEditTimeActivity.this).inflate(zenmeto.cn.xiaohui.R.layout.activity_com_edit_time, null, false);
        setContentView(contentView);
        // Binding must complete before initData, which writes to the bound text views.
        ButterKnife.bind(this,contentView);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

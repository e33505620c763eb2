/*
 * Form screen for creating a room on a chosen desktop, with a topic, start time and end time. The
 * desktop comes back from `OnLookSelectDeskActivity` through `onActivityResult`. Both times come
 * from one shared date popup, and `timeSelectMode` records which field it is filling.
 * `updateFinishButton` runs after every change and enables the finish button only when all four
 * inputs are present. `submitCreate` repeats and extends these checks before it calls
 * `OnLookService.addOnLookDesk`, guarded by `creating` so only one request runs at a time.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AbstractDesktop;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseTitleActivity;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.DatePopWindowUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class CreateScreenActivity extends BaseTitleActivity {
    @BindView(com.yunbiaoju.online.R.id.tv_finish) TextView tvFinish;
    @BindView(R.id.et_createTopic) EditText etCreateTopic;
    @BindView(R.id.tv_deskName) TextView tvDeskName;
    @BindView(R.id.tv_startTime) TextView tvStartTime;
    @BindView(R.id.tv_endTime) TextView tvEndTime;
    @BindView(R.id.rv_cloud_data) RecyclerView rvCloudData;
    private DatePopWindowUtil datePopup;
    private int timeSelectMode;//0开始 1结束
    private DatePopWindowUtil.DateTimeBean startTime;
    private DatePopWindowUtil.DateTimeBean endTime;
    private AbstractDesktop selectedDesktop;
    /**
     * Request code matched in `onActivityResult` to recognise the desk picker's result.
     */
    private final int requestSelectDesk = 0x0110;
    /**
     * Catalog id returned with the chosen desk. It stays 0 until the picker returns one.
     */
    private long catalogId = 0;
    @OnClick({com.yunbiaoju.online.R.id.tv_finish, R.id.tv_deskName,R.id.tv_startTime,R.id.tv_endTime})
    public void onClicks(View v) {
        switch (v.getId()) {
            case R.id.tv_deskName:
                // Tapping a non-text control hides the topic cursor. `onTopicTouch` shows it again
                // on the next touch in the field.
                etCreateTopic.setCursorVisible(false);
                bindClickListeners();
                break;
            case R.id.tv_endTime:
                etCreateTopic.setCursorVisible(false);
                // The mode must be set before the popup opens, because `onDateSelected` reads it
                // to decide which field receives the picked time.
                timeSelectMode = 1;
                // The current value is passed so the popup can start from the existing choice; it
                // is null until a time is first picked.
                datePopup.showDateTimePopup(endTime);
                break;
            case com.yunbiaoju.online.R.id.tv_finish:
                submitCreate();
                break;
            case R.id.tv_startTime:
                etCreateTopic.setCursorVisible(false);
                timeSelectMode = 0;
                datePopup.showDateTimePopup(startTime);
                break;
        }
    }

    private void bindClickListeners() {
        Intent intent = new Intent(this, OnLookSelectDeskActivity.class);
        startActivityForResult(intent,requestSelectDesk);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding through the base class is assumed to happen in `initContentView`, since
        // `tvFinish` is used right after.
        setContentView(initContentView(getString(R.string.create_same_screenroom),R.layout.create_lookeroom_new_edition));
        ClipViewCornerUtil.clipViewCornerByDp(tvFinish,DensityUtils.dp2px(4.0F));
        setupTopicInput();
        setupDatePopup();
    }
    @SuppressLint("ClickableViewAccessibility")
    private void setupTopicInput() {
        etCreateTopic.setOnTouchListener((v, event) -> onTopicTouch(v, event));
        etCreateTopic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //创建按钮状态
                updateFinishButton();
            }
        });
    }
    /**
     * Returning false lets the EditText still handle the touch normally; only cursor visibility is
     * added.
     */
    private boolean onTopicTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            etCreateTopic.setCursorVisible(true);
        }
        return false;
    }
    private void setupDatePopup() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        datePopup = new DatePopWindowUtil(this,fragmentManager,tvFinish);
        datePopup.setDateSelectListener(selectTime -> onDateSelected(selectTime));
    }
    private void onDateSelected(DatePopWindowUtil.DateTimeBean selectTime) {
        if (timeSelectMode == 0){
            startTime  = selectTime;
            tvStartTime.setText(StringUtils.formatAllTimeStr(startTime.year,startTime.month,startTime.day,startTime.hour,startTime.minute));
        }else {
            endTime  = selectTime;
            tvEndTime.setText(StringUtils.formatAllTimeStr(endTime.year,endTime.month,endTime.day,endTime.hour,endTime.minute));
        }
        updateFinishButton();
    }
    private void updateFinishButton() {
        // The button is disabled on an empty topic, but a topic made only of spaces passes here
        // and is rejected in `submitCreate`.
        if (TextUtils.isEmpty(etCreateTopic.getText()) || startTime == null || endTime == null || selectedDesktop == null) {
            tvFinish.setBackgroundResource(R.color.color_dfdfdf);
            tvFinish.setEnabled(false);
        } else {
            tvFinish.setBackgroundColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
            tvFinish.setEnabled(true);
        }
    }
    /**
     * Checks run in a fixed order and stop at the first failure with a toast: blank topic, topic
     * length, start, end, start before end, desktop, and then a request already in flight.
     */
    private void submitCreate() {
        String input = etCreateTopic.getText().toString().trim();
        if (StringUtils.isBlank(input)) {
            displayToast(getString(R.string.pleaseinputtopic));
            return;
        }
        // Length is measured after trimming. A 15-character topic passes; 16 characters are
        // rejected.
        if (input.length() > 15) {
            displayToast(getString(R.string.subject_morelimit));
            return;
        }
        if (startTime == null) {
            displayToast(getString(R.string.input_starttime));
            return;
        }
        if (endTime == null) {
            displayToast(getString(R.string.input_endtime));
            return;
        }
        long beginTime = startTime.getTime();
        // Equal start and end times are rejected as well, so the room must last longer than zero.
        if (beginTime >= endTime.getTime()) {
            displayToast(getString(R.string.starttime_big_endtime));
            return;
        }
        if (selectedDesktop == null) {
            displayToast(getString(R.string.create_onlookroom_select));
            return;
        }
        if (creating){
            displayToast(getString(R.string.create_onlookroom_creating));
            return;
        }
        // The flag is set before the asynchronous call and reset only on error. On success the
        // screen finishes, so the flag never needs resetting.
        creating = true;
        onLookService.addOnLookDesk(input, selectedDesktop.getId(),catalogId , startTime.getTime(), endTime.getTime(), this::onCreateSuccess,this::onCreateError);
    }
    private void onCreateSuccess(){
        displayToast(getString(R.string.add_cloud_account_success,getString(R.string.tab_name_desktop_live)));
        finish();
    }
    private void onCreateError(int code,String message){
        creating = false;
        handleBizError(code,message);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the previous desk and catalog unchanged.
        if(resultCode != RESULT_OK)
            return ;
        if (requestCode == requestSelectDesk){
            // Assumes the picker always returns a desktop under "deskTop" when the result is OK. A
            // null desktop would fail on `getName`.
            selectedDesktop = (AbstractDesktop)data.getSerializableExtra("deskTop");
            // A missing "catalog" extra resets the catalog id to 0.
            this.catalogId = data.getLongExtra("catalog",0);
            tvDeskName.setText(selectedDesktop.getName());
            updateFinishButton();
        }

    }
    private OnLookService onLookService = OnLookService.getInstance();
    /**
     * Prevents duplicate create requests while one is pending.
     */
    private volatile boolean creating = false;
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

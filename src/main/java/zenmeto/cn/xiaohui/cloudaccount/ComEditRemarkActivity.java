/*
 * Lets the user edit a meeting remark. The meeting id and current remark arrive as the intent
 * extras "meetingId" and "remark". The finish button sends the trimmed text through
 * VideoMeetingService.updateRemark. On success the activity shows a toast and returns the remark
 * under "remark" with RESULT_OK. On failure the error goes to handleBizError and the screen stays
 * open.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class ComEditRemarkActivity extends BaseNeedLoginBizActivity {


    @BindView(com.yunbiaoju.online.R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(com.yunbiaoju.online.R.id.title_txt)
    TextView titleTxt;
    @BindView(com.yunbiaoju.online.R.id.tv_finish)
    TextView tvFinish;
    @BindView(R.id.et_meetingRemark)
    EditText etMeetingRemark;
    /**
     * Comes only from the intent; it is null if the caller did not supply "meetingId".
     */
    private String meetingId;

    @OnClick({com.yunbiaoju.online.R.id.toolbar_back, com.yunbiaoju.online.R.id.tv_finish})
    public void onClick(View view) {
        switch (view.getId()) {
            case com.yunbiaoju.online.R.id.toolbar_back:
                finish();
                break;
            case com.yunbiaoju.online.R.id.tv_finish:
                saveRemark();
                break;
        }
    }

    private void saveRemark() {
        // Trimming means, for example, " notes " is saved and returned as "notes".
        String remark =etMeetingRemark.getText().toString().trim();
        // The text is captured before the call, so the success callback returns exactly what was
        // sent, not any later edits.
        VideoMeetingService.getInstance().updateRemark(meetingId, remark, () -> {
            finishWithRemark(remark);
        },this::handleBizError);

    }

    private void finishWithRemark(String remark) {
        displayToast(getString(R.string.editlook_suc));
        Intent resultData = new Intent();
        resultData.putExtra("remark", remark);
        // Callers read the new remark from the "remark" extra of this result.
        setResult(RESULT_OK, resultData);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_edit_remark);
        // Runs after setContentView because it writes into a view of that layout.
        loadIntentData();
    }

    private void loadIntentData() {
        meetingId = getIntent().getStringExtra("meetingId");
        String remark = getIntent().getStringExtra("remark");
        etMeetingRemark.setText(remark);
    }
}

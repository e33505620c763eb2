/*
 * Group picker for video meetings that makes the finish action visible. The sub-action and back
 * clicks both call confirmSelection, with videoMeetingMode set to true and false respectively.
 * Every other click goes to the parent activity.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.os.Bundle;
import android.view.View;

import com.lc.library.R;

import zenmeto.cn.xiaohui.im.OriginSelectChatGroupActivity;

public class VideoMeetingSelectChatGroupActivity extends OriginSelectChatGroupActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvFinish.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClicks(View v) {
        if (v.getId() == com.yunbiaoju.online.R.id.tvSubAction) {
            // tvFinish is disabled before confirming with videoMeetingMode on.
            tvFinish.setEnabled(false);
            videoMeetingMode = true;
            confirmSelection();
        } else if (v.getId() == R.id.llBack) {
            videoMeetingMode = false;
            confirmSelection();
        } else {
            super.onClicks(v);
        }
    }
}

/*
 * Group picker for video meetings limited to one group with no select-all option. The rest of its
 * behaviour comes from VideoMeetingSelectChatGroupActivity.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.os.Bundle;

import zenmeto.cn.xiaohui.im.OriginSelectChatGroupActivity;

public class VideoMeetingSelectSingleGroupActivity extends VideoMeetingSelectChatGroupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the config is already in place while the parent
        // activities set themselves up.
        selectConfig = new OriginSelectChatGroupActivity.SelectGroupConfig().setShowSelectAll(false)
                .setOnlyShelectOne(true);
        super.onCreate(savedInstanceState);
    }
}

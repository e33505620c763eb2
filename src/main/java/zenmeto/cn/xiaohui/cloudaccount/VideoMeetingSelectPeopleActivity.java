/*
 * Contact picker for meeting invitations that hides the chat-group entry. The sub-action calls
 * confirmSelection with isTransferEnabled on and the back button with it off, and other clicks go
 * to the parent. checkMembersValid handles an empty selection: it sets an OK result with an empty
 * list and clears the cached contact entry.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleActivity;
import zenmeto.cn.xiaohui.system.KeyValueDao;

public class VideoMeetingSelectPeopleActivity extends SelectOriginContactPeopleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rlSelectChatGroup.setVisibility(View.GONE);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClicks(View v) {
        if (v.getId()== com.yunbiaoju.online.R.id.tvSubAction) {
            isTransferEnabled = true;
            confirmSelection();
        }else if (v.getId()==com.lc.library.R.id.llBack){
            isTransferEnabled = false;
            confirmSelection();
        } else {
            super.onClicks(v);
        }
    }

    @Override
    protected boolean checkMembersValid() {
        // Finish is enabled again on every check, whatever the outcome.
        tvFinish.setEnabled(true);
        // An empty selection, null or size 0, returns isTransferEnabled. Confirming through the
        // sub-action therefore returns true and shows a toast asking to choose people, while going
        // back returns false without a toast.
        if (selectedImUserNames == null || selectedImUserNames.size() == 0) {
            Intent intent = getIntent();
            intent.putExtra("list", new ArrayList());
            // 清除缓存的联系人数据
            KeyValueDao.getDao("transfer_data").save("key_contact", "");
            setResult(RESULT_OK, intent);
            if (isTransferEnabled) {
                showToast("请选择邀请人员！");
            }
            return isTransferEnabled;
        }
        // Any selected member gives false here.
        return false;
    }
}

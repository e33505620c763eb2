package zenmeto.cn.xiaohui.calling.activity;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext;
import zenmeto.cn.xiaohui.audiovideocall.activity.AVCallVideoCallActivity;
import zenmeto.cn.xiaohui.audiovideocall.model.CallExtra;
import zenmeto.cn.xiaohui.im.calling.CallingService;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * 视频呼叫
 */
public class VideoCallActivity extends AVCallVideoCallActivity {

    /**
     * Resets the shared call context's currentSeconds to 0, then opens this screen.
     * FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-Activity context. Keep the "call_extra"
     * key in step with wherever the extra is read back.
     */
    public static void startActivity(Context context, CallExtra extra) {
        AudioVideoCallContext.Companion.setCurrentSeconds(0);
        Intent intent = new Intent(context, VideoCallActivity.class);
        intent.putExtra("call_extra", extra);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCallStarted(@NonNull String callNoticeTitle) {
        // Only the host side sends the video call message. A null extra skips sending. A null
        // current user would throw at getTrueName().
        super.onCallStarted(callNoticeTitle);
        CallExtra callExtra = getCallExtra();
        if (callExtra != null && callExtra.isHost()) {
            String targetAtDomain = callExtra.getTargetAtDomain();
            String mobileNickName = UserService.getInstance().getCurrentUser().getTrueName();
            String key = callExtra.getKey();
            CallingService.getInstance().sendVideoCallMsg(targetAtDomain, mobileNickName, key);
        }
    }

}

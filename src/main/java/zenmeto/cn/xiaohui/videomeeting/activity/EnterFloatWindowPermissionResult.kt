/*
 * Acts on the float-window permission answer by having the meeting activity enter its float window
 * or exit the meeting. A refusal exits at once. If granted but background start is not allowed,
 * that permission is requested through a fragment first, and the outcome decides which path runs.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import android.app.Activity
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lanvalor.xhcommonlib.permission.PermissionRequestInFragmentUtils
import zenmeto.cn.xiaohui.utils.StartActivityFromBackPermissionUtils

class EnterFloatWindowPermissionResult constructor(
    private val topActivity: Activity,
    private val meetingActivity: XhMeetingActivity
) : OnPermissionResult {
    override fun permissionResult(isOpen: Boolean) {
        if (isOpen) {
            if (!StartActivityFromBackPermissionUtils.canBackgroundStart(meetingActivity)) {
                // After the request returns, canBackgroundStart is checked again instead of
                // trusting the request; still not allowed means the meeting is exited.
                PermissionRequestInFragmentUtils.requestPermission(
                    topActivity,
                    EnterFloatWindowInlinePermissionRequest(),
                    object : com.lanvalor.xhcommonlib.permission.OnPermissionResult {
                        override fun permissionResultCheck() {
                            if (StartActivityFromBackPermissionUtils.canBackgroundStart(
                                    meetingActivity
                                )
                            ) {
                                meetingActivity.checkEnterFloatWindow()
                            } else {
                                meetingActivity.exitMeeting()
                            }
                        }
                    })
            } else {
                meetingActivity.checkEnterFloatWindow()
            }
        } else {
            //不开启,直接退会
            meetingActivity.exitMeeting()
        }
    }

}

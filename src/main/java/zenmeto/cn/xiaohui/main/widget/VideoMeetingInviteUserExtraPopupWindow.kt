/*
 * Builds the extra-function popup for inviting users to a meeting. setData stores the meeting and
 * always adds an entry that invites contacts. It adds a second entry for temporary contacts only
 * when the current user's adminList contains 2001 on its own, then refreshes the list.
 */
package zenmeto.cn.xiaohui.main.widget

import android.app.Activity
import android.text.TextUtils

import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunction
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunctionPopupWindow

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.model.VideoMeetingBean
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.VideoMeetingDispatcherUtils

class VideoMeetingInviteUserExtraPopupWindow : ExtraFunctionPopupWindow {
    private var meetingBean: VideoMeetingBean? = null
    constructor(activity: Activity) : super(activity) {

    }

    /**
     * Each call appends the entries again. Neither entry is added when mFunctionList is null, but
     * updateList still runs.
     */
    fun setData(meetingBean: VideoMeetingBean?) {
        this.meetingBean = meetingBean
        mFunctionList?.run {
            val str = Cxt.getStr(R.string.add_official_user)
            add(ExtraFunction(R.drawable.icon_add_official_user, str) {
                // This captures the meetingBean parameter rather than the field, so it keeps the
                // meeting passed to this call.
                VideoMeetingDispatcherUtils.inviteContacts(mActivity, meetingBean)

            })

        }
        val instance =
                UserService.getInstance()
        val currentUser = instance.currentUser
        val adminList = currentUser.adminList
        // A null or empty adminList skips the check. The id must stand alone, so "12001"
        // does not match "2001".
        if (!TextUtils.isEmpty(adminList)){
            // Only ASCII letters and digits count as neighbours, so in "1001,2001" the comma lets
            // 2001 match, while "2001a" does not match.
            if (Regex("(?<![0-9A-Za-z])2001(?![0-9A-Za-z])").containsMatchIn(adminList)){
                mFunctionList?.run {
                    val str = Cxt.getStr(R.string.add_temporary_user)
                    add(ExtraFunction(R.drawable.icon_add_temporary_user, str) {
                        VideoMeetingDispatcherUtils.inviteTemporaryContacts(mActivity, meetingBean)
                    })
                }

            }
        }
        updateList()
    }
}

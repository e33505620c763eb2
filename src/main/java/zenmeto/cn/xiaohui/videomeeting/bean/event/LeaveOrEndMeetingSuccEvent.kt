/*
 * Event whose post() tears down the meeting behind the shared exited flag: it clears the play URL,
 * destroys the meeting through MeetingService, clears the float-window flag, removes the logout
 * listener, then broadcasts itself.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

import zenmeto.cn.xiaohui.system.BaseApplication
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService

import org.greenrobot.eventbus.EventBus

class LeaveOrEndMeetingSuccEvent :Serializable {

    companion object{
        /**
         * Shared by all instances; once true, later post() calls do nothing until something resets
         * it.
         */
        var exited = false
    }


    fun post() {
        if (!exited){
            exited = true
            if (MeetingContext.playUrl != null) {
                MeetingContext.playUrl = null
            }
            MeetingService.getInstance().destroyMeeting(BaseApplication.getBaseApp().applicationContext)
            MeetingContext.isFloatWindowShowing = false
            UserService.getInstance().removeLogoutListener("logout_tag_meeting")
            EventBus.getDefault().post(this)
        }

    }
}

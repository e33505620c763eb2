/*
 * Event whose post() clears the meeting float-window flag and removes the meeting logout listener
 * before broadcasting itself on the default EventBus.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext

import org.greenrobot.eventbus.EventBus

class DestroyFloatEvent :Serializable {

    fun post() {
        MeetingContext.isFloatWindowShowing = false
        UserService.getInstance().removeLogoutListener("logout_tag_meeting")
        // Posting last means subscribers already see the flag as false.
        EventBus.getDefault().post(this)
    }

}

package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

/**
 * Size and frame rate of the video rendered for a member.
 */
class MeetingConnectionCameraEvent : Serializable {
    var userName: String? = null
    var width: Int = 0
    var height: Int = 0
    var frameRate: Int = 0

    override fun toString(): String {
        return "MeetingConnectionCameraEvent:[userName=$userName,width=$width,height=$height,frameRate=$frameRate]"
    }
}

package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

/**
 * Someone was removed from the meeting; myself is true when it is this user.
 */
class SomeoneKickedEvent(
    var reason: String?,
    var nickName: String?,
    var userName: String?,
    var myself: Boolean?
) : Serializable {
    override fun toString(): String {
        return "SomeoneKickedEvent:[reason=$reason,nickName=$nickName,userName=$userName,myself=$myself]"
    }
}

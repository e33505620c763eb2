/*
 * Holds the true name and user name of a member who left; toString prints both in brackets.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

/**
 * Someone left the meeting on purpose.
 */
class SomeoneLeaveEvent(
    var trueName: String?,
    var userName: String?
) : Serializable {
    override fun toString(): String {
        return "SomeoneLeaveEvent:[trueName=$trueName,userName=$userName]"
    }
}

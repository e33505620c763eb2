/*
 * Holds the nickname and user name of a member whose connection dropped; toString prints both in
 * brackets.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

/**
 * Someone's connection to the meeting dropped.
 */
class SomeoneDropEvent(
    var nickName: String?,
    var userName: String?
) : Serializable {
    override fun toString(): String {
        return "SomeoneDropEvent:[nickName=$nickName,userName=$userName]"
    }
}

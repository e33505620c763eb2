/*
 * Holds one chat message; every constructor field is nullable with a null default.
 */
package zenmeto.cn.xiaohui.videomeeting.bean

import java.io.Serializable

data class MeetingTemporaryChatBean(
        var avatar: String? = null,
        var content: String? = null,
        var createdAt: Long? = null,
        var myself: Boolean? = null,
        var nickName: String? = null,
        var key: String? = null,
        var type: Long? = null,
        var subType: Long? = null,
        var status: Long? = null,
        var id: Long? = null) : Serializable {
    /**
     * Lies outside the constructor, so equals, hashCode and toString ignore it and copy resets it
     * to 1.
     */
    var count = 1
}

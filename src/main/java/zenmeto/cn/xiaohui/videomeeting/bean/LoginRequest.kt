/*
 * Serializable set of meeting login parameters whose equality and hash depend only on key and
 * userName.
 */
package zenmeto.cn.xiaohui.videomeeting.bean

import java.io.Serializable

class LoginRequest(
    var meetingId: String,
    var key: String,
    var userName: String,
    var creatorName: String?,
    var remark: String?,
    var microphone: Boolean,
    var openCamera: Boolean,
    var audience: Boolean,
    var isOwner: Boolean,
    var imRooId: String? = null,
    var isInRoom: Boolean = false
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LoginRequest

        if (key != other.key) return false
        if (userName != other.userName) return false

        return true
    }

    /**
     * Combines key then userName with the multiplier 31, matching equals; two requests differing
     * only in meetingId compare equal.
     */
    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + userName.hashCode()
        return result
    }
}

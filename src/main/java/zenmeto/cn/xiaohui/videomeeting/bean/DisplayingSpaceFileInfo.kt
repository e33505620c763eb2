/*
 * Serializable bean for a space file on display, with playback state in currentPosition and
 * isCurrentPlaying; equality and hash use only id, so changing playback fields never changes its
 * identity in sets or maps.
 */
package zenmeto.cn.xiaohui.videomeeting.bean

import java.io.Serializable

class DisplayingSpaceFileInfo : Serializable {
    var id: String = ""
    var active: Boolean = false
    var myself: Boolean = false
    var title: String = ""
    var refUserNickName: String = ""
    var fileType: String = ""
    var type: Int = 0
    var fileUrl: String = ""
    var existed: Boolean = false
    /**
     * Nullable, so null stays distinct from a position of 0.
     */
    var currentPosition: Long? = null
    var isCurrentPlaying: Boolean? = false
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DisplayingSpaceFileInfo

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}

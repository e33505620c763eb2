/*
 * Open, serializable bean for a desktop being streamed or watched; equals and hashCode use only
 * id, so collections treat entries with the same id as one even when the other fields differ.
 */
package zenmeto.cn.xiaohui.videomeeting.bean

import java.io.Serializable

/**
 * @description 描述:正在直播/观看的共享桌面信息
 */
open class DisplayingDesktopInfo : Serializable {
    var id: String = ""

    var from: String = ""
    var myself: Boolean = false
    var naturalName: String = ""
    var refUserNickName: String = ""
    var type: Int = 0
    var playUrl: String = ""
    var active: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass instead of using "is" means a subclass instance never equals a plain
        // instance, even with the same id.
        if (javaClass != other?.javaClass) return false

        other as DisplayingDesktopInfo

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}

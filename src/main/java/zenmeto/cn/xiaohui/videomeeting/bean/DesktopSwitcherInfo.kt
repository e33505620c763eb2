/*
 * Read-only serializable bean for a shared desktop whose equals and hashCode use only outerId, so
 * instances with the same outerId match in sets and maps even if their other fields differ.
 */
package zenmeto.cn.xiaohui.videomeeting.bean

import java.io.Serializable

/**
 * @description 描述:共享桌面桥梁类
 */
class DesktopSwitcherInfo : Serializable {
    val outerId: String? = ""
    val catalog: Int? = 0
    val desktopName: String? = ""
    val refUserNickName: String? = ""
    /**
     * Readable from outside but writable only inside this class.
     */
    var share = false
        private set
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DesktopSwitcherInfo

        // Two null outerIds count as equal, which fits hashCode returning 0 for null.
        if (outerId != other.outerId) return false

        return true
    }

    override fun hashCode(): Int {
        return outerId?.hashCode() ?: 0
    }
}

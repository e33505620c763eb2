/*
 * Serializable bean for a switchable file whose equality and hash depend on outerId alone.
 */
package zenmeto.cn.xiaohui.videomeeting.bean

import java.io.Serializable

class SpaceFileSwitcherInfo :Serializable{
    var share:Boolean = false
    var outerId:String = ""
    var fileUrl:String = ""
    var title:String = ""
    var refUserNickName:String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SpaceFileSwitcherInfo

        // Only outerId is compared, so an entry with outerId "a" and share true equals one with
        // outerId "a" and share false, and they collide in sets and maps.
        return outerId == other.outerId
    }

    override fun hashCode(): Int {
        return outerId.hashCode()
    }
}

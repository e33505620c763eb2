/*
 * Holds one nullable id, empty by default, and is open so subclasses can extend it.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

open class QuitFileShareMaterialEvent(
    var id: String? = ""
): Serializable{
    override fun toString(): String {
        return "QuitFileShareMaterialEvent:[id=$id]"
    }
}

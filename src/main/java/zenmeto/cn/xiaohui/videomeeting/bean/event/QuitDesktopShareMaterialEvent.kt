/*
 * Holds one nullable id that defaults to an empty string rather than null.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

class QuitDesktopShareMaterialEvent(
    var id: String? = ""
): Serializable{
    override fun toString(): String {
        return "QuitDesktopShareMaterialEvent:[id=$id]"
    }
}

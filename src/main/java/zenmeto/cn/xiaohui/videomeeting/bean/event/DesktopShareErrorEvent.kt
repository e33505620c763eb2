/*
 * Serializable event whose nullable id defaults to an empty string rather than null.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

class DesktopShareErrorEvent(var id: String? = "") :Serializable {

    override fun toString(): String {
        return "DesktopShareErrorEvent:[id=$id]"
    }
}

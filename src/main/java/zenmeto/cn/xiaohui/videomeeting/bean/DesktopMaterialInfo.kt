/*
 * Serializable bean with mutable fields for a shared desktop; every field starts as null, zero or
 * false.
 */
package zenmeto.cn.xiaohui.videomeeting.bean

import java.io.Serializable

/**
 * @description 描述:共享桌面
 */
class DesktopMaterialInfo : Serializable {
    var outerId: String? = null
    var id: Int = 0
    var catalog: Int = 0
    var desktopName: String? = null
    var addShare: Boolean = false
}

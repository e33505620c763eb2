/*
 * Serializable item bean with nullable content, a check flag, and openType starting at 1.
 */
package zenmeto.cn.xiaohui.videomeeting.bean

import java.io.Serializable

class ItemInfo : Serializable {
    var openType = 1
    var content: String? = null
    var check: Boolean = false
}

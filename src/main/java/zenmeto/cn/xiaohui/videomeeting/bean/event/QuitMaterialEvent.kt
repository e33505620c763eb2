/*
 * Groups a numeric type, a nullable from string and a non-null id, each set after construction.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

class QuitMaterialEvent: Serializable{
    var type: Int = 0
    var from: String? = ""
    var id: String = ""

    override fun toString(): String {
        return "QuitMaterialEvent:[from=$from,id=$id,type=$type]"
    }
}

/*
 * Records a host change as a flag plus from, oldHost and newHost strings, which default to empty
 * and are never null.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

class SwitchHostEvent: Serializable{
    var host = false
    var from = ""
    var oldHost = ""
    var newHost = ""

    override fun toString(): String {
        return "SwitchHostEvent:[from=$from,host=$host,oldHost=$oldHost,newHost=$newHost]"
    }
}

/*
 * Serializable event with sender, id, host flag and message id, all defaulting to empty or false;
 * toString prints every field.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

class DesktopGrantPrivilegeEvent :Serializable{
    var from:String = ""
    var id:String = ""
    var host:Boolean = false
    var messageId:String = ""

    override fun toString(): String {
        return "DesktopGrantPrivilegeEvent:[from=$from,id=$id,host=$host,messageId=$messageId]"
    }
}

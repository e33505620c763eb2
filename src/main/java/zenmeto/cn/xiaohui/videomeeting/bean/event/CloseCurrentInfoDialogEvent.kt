/*
 * Open Serializable event carrying a mutable message string, which toString includes.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

open class CloseCurrentInfoDialogEvent(var message:String) :Serializable {

    override fun toString(): String {
        return "CloseCurrentInfoDialogEvent:[message=$message]"
    }
}

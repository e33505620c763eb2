/*
 * Serializable error event with nullable type, code, bizCode and message; isExitMeetingByError
 * returns true for certain code and bizCode pairs, or for an init type.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

class ErrorEvent(val type: String?, val code:Int?, val bizCode:Int?,var message:String?) :Serializable {

    /**
     * Example: code 510 with bizCode 1003 gives true; code 410 with bizCode 1000 matches no pair
     * and falls through to the type check.
     */
    val isExitMeetingByError: Boolean get() {
        if (code == 410) {
            if (bizCode!=null && bizCode == 1001) return true
        }else if (code == 510){
            if (  (bizCode!=null && bizCode == 1000)
                || (bizCode!=null && bizCode == 1002)
                || (bizCode!=null && bizCode == 1003)
                || (bizCode!=null && bizCode == 1004)
                || (bizCode!=null && bizCode == 1005)
                || (bizCode!=null && bizCode == 1006)
                || (bizCode!=null && bizCode == 2000)) {
                return true
            }else if (bizCode!=null && bizCode == 0){
                return true
            }
        }
        // Reached for any unmatched code, so type init returns true whatever the code is.
        if ("init" == type) {
            return true
        }
        return false
    }

    override fun toString(): String {
        return "ErrorEvent:[type=$type,code=$code,bizCode=$bizCode,message=$message]"
    }
}

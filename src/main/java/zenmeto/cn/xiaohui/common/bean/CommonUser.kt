/*
 * Pairs a user's name with its id; data-class equality compares both fields.
 */
package zenmeto.cn.xiaohui.common.bean

import java.io.Serializable

data class CommonUser(var name: String,
                      var userId : String) : Serializable {
}

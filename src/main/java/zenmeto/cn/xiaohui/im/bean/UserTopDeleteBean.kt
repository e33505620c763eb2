/*
 * Pairs an Int status code with a non-null message string, both mutable.
 */
package zenmeto.cn.xiaohui.im.bean

import java.io.Serializable

data class UserTopDeleteBean(var code: Int, var message: String) : Serializable

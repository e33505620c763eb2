/*
 * Holds a serializable result: an optional message and a success flag.
 */
package zenmeto.cn.xiaohui.repository.bean

import java.io.Serializable

class CommonResultData(var message: String?, var success: Boolean) : Serializable

/*
 * Pairs an Int status code with a Long chat_top_id; neither is nullable.
 */
package zenmeto.cn.xiaohui.im.bean

import java.io.Serializable

data class UserTopAddBean(var code: Int, var chat_top_id: Long) : Serializable

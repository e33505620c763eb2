/*
 * Carries an Int id, an Int type and an id_name string, none nullable.
 */
package zenmeto.cn.xiaohui.im.bean

import java.io.Serializable

data class UserTopBean(var id: Int, var type: Int, var id_name: String) : Serializable

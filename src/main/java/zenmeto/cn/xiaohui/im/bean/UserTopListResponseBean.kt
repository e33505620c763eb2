/*
 * Serializable response pairing a status code with a nullable UserTopBean list.
 */
package zenmeto.cn.xiaohui.im.bean

import java.io.Serializable

data class UserTopListResponseBean(var code:Int,
                                   var data:List<UserTopBean>?):Serializable

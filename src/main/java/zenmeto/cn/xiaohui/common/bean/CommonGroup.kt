/*
 * Describes a group and its members; users is nullable, so a group may carry no member list.
 */
package zenmeto.cn.xiaohui.common.bean

import java.io.Serializable

data class CommonGroup(var groupId: String,
                       var subjectId: Long,
                       var name: String,
                       var allForOne: Boolean,
                       var users: MutableList<CommonUser>?) : Serializable

/*
 * Holds string keys for the subject id and name, the room, the manager IM name and the group
 * nickname values.
 */
package zenmeto.cn.xiaohui.im.constant

/**
 * im 模块活动跳转
 */
object IMIntentConstant {

    const val SUBJECT_ID = "subjectId"

    const val SUBJECT_NAME = "subjectName"

    const val ROOM_AT_DOMAIN = "roomAtDomain"
    const val MANAGER_IM_NAME = "managerImName"
    const val GROUP_NICK_NAME = "groupNickName"

}

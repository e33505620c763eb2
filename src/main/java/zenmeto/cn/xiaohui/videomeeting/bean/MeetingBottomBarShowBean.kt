/*
 * Serializable pair of Int values for a bottom bar entry.
 */
package zenmeto.cn.xiaohui.videomeeting.bean

import java.io.Serializable

class MeetingBottomBarShowBean (
    var iconResource:Int,
    var iconContent:Int
):Serializable

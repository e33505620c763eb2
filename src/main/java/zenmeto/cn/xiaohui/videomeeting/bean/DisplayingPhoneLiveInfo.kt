/*
 * Serializable bean for a phone live stream, with separate push and pull addresses; it keeps
 * default identity equality, so distinct instances never compare equal.
 */
package zenmeto.cn.xiaohui.videomeeting.bean

import java.io.Serializable

/**
 * @description 描述:正在直播/观看的手机直播信息
 */
class DisplayingPhoneLiveInfo : Serializable {
    var id: String = ""
    var from: String = ""
    var streamingPushAddr: String = ""
    var streamingPullAddr: String = ""
    var title: String = ""
    var mode: String = ""
    var type: Int = 0
    var active: Boolean = false
    var updatedAt: String = ""
    var myself: Boolean = false
}

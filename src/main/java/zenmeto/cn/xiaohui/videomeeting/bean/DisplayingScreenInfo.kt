package zenmeto.cn.xiaohui.videomeeting.bean

import java.io.Serializable

/**
 * @description 描述:正在直播/观看的大屏直播信息
 */
class DisplayingScreenInfo (
        var id: String? = null,
        var active: Boolean = false,
        var myself: Boolean = false,
        var title: String? = null,
        var refUserNickName: String? = null,
        var url: String? = null) : Serializable

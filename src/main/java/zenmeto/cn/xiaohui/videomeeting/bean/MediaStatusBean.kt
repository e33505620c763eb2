package zenmeto.cn.xiaohui.videomeeting.bean

import java.io.Serializable

/**
 * 播放状态
 */
data class MediaStatusBean (
    val id:String,
    val currentStatus:Int,
    val currentPosition:Long
):Serializable

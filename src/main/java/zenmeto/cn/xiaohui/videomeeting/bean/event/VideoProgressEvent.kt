/*
 * Serializable holder of a video's play state, position, id and action code.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

class VideoProgressEvent : Serializable{


    var playState = false

    var currentTime: Float = 0.0f


    var id: String? = ""

    var action: Int? =0


}

/*
 * Serializable event with Int allowCamera and allowMic fields defaulting to 0, nullable Boolean
 * track flags, and sender and user id strings.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

class AudioVideoStatusControlEvent :Serializable{
    var allowCamera:Int = 0
    var allowMic:Int = 0

    /**
     * Track flags stay null unless set, unlike the Int fields, which always hold a value.
     */
    var audioTrackFlag:Boolean? = null
    var videoTrackFlag:Boolean? = null
    var from:String = ""
    var userId:String = ""



    override fun toString(): String {
        return "AudioVideoStatusControlEvent:[from=$from,userId=$userId,audioTrackFlag=$audioTrackFlag,videoTrackFlag=$videoTrackFlag" +
                ",allowMic=$allowMic,allowCamera=$allowCamera]"
    }

}

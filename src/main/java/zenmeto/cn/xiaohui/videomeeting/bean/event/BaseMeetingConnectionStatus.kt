/*
 * Open Serializable base holding per-stream fields such as ssrc and the track, codec and transport
 * ids, each defaulting to zero or an empty string, for subclasses to extend.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

open class BaseMeetingConnectionStatus : Serializable {
    var ssrc = 0L
    var isRemote = false
    var mediaType = ""
    var kind = "" // audio, video
    var transportId = ""
    var trackId = ""
    var codecId = ""
    var updateTime = 0L

    /**
     * Compares kind, not mediaType; an unset kind is empty, so this returns false.
     */
    fun isAudio() = kind == MEDIA_TYPE_AUDIO

    override fun toString(): String {
        return "BaseMeetingConnectionStatus(ssrc=$ssrc, isRemote=$isRemote, mediaType='$mediaType', kind='$kind', transportId='$transportId', trackId='$trackId', codecId='$codecId', updateTime=$updateTime)"
    }

    companion object {
        const val MEDIA_TYPE_AUDIO = "audio"
        const val MEDIA_TYPE_VIDEO = "video"
    }
}

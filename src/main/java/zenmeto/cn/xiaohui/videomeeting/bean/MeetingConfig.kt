package zenmeto.cn.xiaohui.videomeeting.bean

import java.io.Serializable

/**
 * Every limit defaults to 0 until set; only checkTimeInterval (2000 ms) and the audio loss
 * checkpoints (0.1 and 0.5, the fraction of packets lost) start nonzero.
 */
class MeetingConfig:Serializable {
    var webRtcMode: String = ""
    var maxParticipantInMesh = 0
    var maxParticipantInSfu = 0
    var maxPublisherInSfu = 0
    var ping2TimeoutMills = 0
    var enableSlowLinkHandle = false
    var maxSlowLinkLostOfVideo = 0
    var maxSlowLinkLostOfAudio = 0
    var maxCheckPointOfAudio = 0.5
    var minCheckPointOfAudio = 0.1
    var checkTimeInterval = 2000 //心跳检查包的时间间隔 单位ms
    var fundebugApiKey = ""

}

package zenmeto.cn.xiaohui.videomeeting.bean

import java.io.Serializable

/**
 * Every limit defaults to 0 until set; only checkTimeInterval starts nonzero, at 2000 ms.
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
    var maxCheckPointOfAudio = 0.0
    var minCheckPointOfAudio = 0.0
    var checkTimeInterval = 2000 //心跳检查包的时间间隔 单位ms
    var fundebugApiKey = ""

}

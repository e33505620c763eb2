package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * Description:视频下行链接
 */
open class MeetingVideoInboundConnectionStatus : BaseMeetingConnectionStatus(){
    /**
     * 收到的数据包数量
     */
    var packetsReceived:Long = 0
    /**
     * 收到的数据字节数
     */
    var bytesReceived:Long = 0
    /**
     * 丢失的数据包数量
     */
    var packetsLost:Long = 0
    /**
     * 数据包到达抖动
     */
    var jitter:Double = 0.0
    /**
     * 数据包丢失的百分比
     */
    var fractionLost:Double = 0.0
    /**
     * 解码出来的帧数量
     */
    var framesDecoded  :Long= 0

    /**
     * 当前比之前增加了多少数据包
     */
    var packetsReceivedDiff:Long = 0
    /**
     * 当前比之前多了收到多少数据
     */
    var bytesReceivedDiff:Long = 0
    /**
     * 当前比之前丢失了多少数据包
     */
    var packetsLostDiff:Long = 0

    /**
     * 发送的FIR数量，请求视频关键帧，用于恢复丢失的视频数据
     */
    var firCount:Long = 0
    /**
     * 发送的PLI数量，请求视频关键帧，用于恢复丢失的视频数据
     */
    var pliCount:Long = 0
    /**
     * 发送的NACK数量
     * Generic NACKs are sent to indicate missing packets that can still be found in the RTP retransmit buffer. If a packet is not present in that buffer, either because of packet loss further in the network or because it impossible to soundly cache the past data across a receiver switch in a multipoint conference, the entire frame is discarded.
     */
    var nackCount:Long = 0
    /**
     * The total number of Slice Loss Indications (SLIs) sent.
     */
    var sliCount:Long = 0

    /**
     * The feedback counters are printed before the packet fields, which is not the declaration
     * order. The base fields follow from super.toString().
     */
    override fun toString(): String {
        return "MeetingVideoInboundConnectionStatus(firCount=$firCount, pliCount=$pliCount, nackCount=$nackCount, sliCount=$sliCount, packetsReceived=$packetsReceived, bytesReceived=$bytesReceived, jitter=$jitter, packetsLost=$packetsLost, fractionLost=$fractionLost, framesDecoded=$framesDecoded, packetsReceivedDiff=$packetsReceivedDiff, bytesReceivedDiff=$bytesReceivedDiff, packetsLostDiff=$packetsLostDiff), ${super.toString()}"
    }


}

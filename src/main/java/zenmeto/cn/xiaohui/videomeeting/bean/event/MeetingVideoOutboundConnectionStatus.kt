package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * Description:视频上行链接
 */
open class MeetingVideoOutboundConnectionStatus : BaseMeetingConnectionStatus(){
    /**
     * 收到的FIR数量，请求视频关键帧，用于恢复丢失的视频数据
     */
    var firCount:Long = 0
    /**
     * 收到的PLI数量，请求视频关键帧，用于恢复丢失的视频数据
     */
    var pliCount:Long = 0
    /**
     * 收到的NACK数量
     * Generic NACKs are sent to indicate missing packets that can still be found in the RTP retransmit buffer. If a packet is not present in that buffer, either because of packet loss further in the network or because it impossible to soundly cache the past data across a receiver switch in a multipoint conference, the entire frame is discarded.
     */
    var nackCount:Long = 0
    /**
     * The total number of Slice Loss Indications (SLIs).
     */
    var sliCount:Long = 0
    /**
     * The sum of the QP values of frames passed.
     */
    var qpSum:Long = 0
    /**
     * 发送的数据包数量
     */
    var packetsSent:Long = 0
    /**
     * The total number of RTP retransmissions for this SSRC.
     */
    var retransmittedPacketsSent:Long = 0
    /**
     * The total number of bytes sent for this SSRC.
     */
    var bytesSent:Long = 0
    /**
     * The total number of bytes that have been retransmitted for this SSRC, including padding bytes and header bytes.
     */
    var retransmittedBytesSent:Long = 0
    /**
     * Total number of encoded frames. 编码帧数量
     */
    var framesEncoded:Long = 0
    /**
     * Total time spent encoding, in seconds. This includes only time spent encoding synchronously, and excludes asynchronous encoding time.
     */
    var totalEncodeTime:Double = 0.0

    /**
     * 当前比之前多了发送数据包
     */
    var packetsSentDiff:Long = 0
    /**
     * 当前比之前多了发送数据
     */
    var bytesSentDiffer:Long = 0

    /**
     * The fields are printed in declaration order, with the base fields appended from
     * super.toString() after the closing parenthesis.
     */
    override fun toString(): String {
        return "MeetingVideoOutboundConnectionStatus(firCount=$firCount, pliCount=$pliCount, nackCount=$nackCount, sliCount=$sliCount, qpSum=$qpSum, packetsSent=$packetsSent, retransmittedPacketsSent=$retransmittedPacketsSent, bytesSent=$bytesSent, retransmittedBytesSent=$retransmittedBytesSent, framesEncoded=$framesEncoded, totalEncodeTime=$totalEncodeTime, packetsSentDiff=$packetsSentDiff, bytesSentDiffer=$bytesSentDiffer), ${super.toString()}"
    }


}

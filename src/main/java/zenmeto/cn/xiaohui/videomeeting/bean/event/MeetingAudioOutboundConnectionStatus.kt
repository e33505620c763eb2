package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * Description:音频上行链接
 */
open class MeetingAudioOutboundConnectionStatus : BaseMeetingConnectionStatus() {
    /**
     * 发送的数据包数量
     */
    var packetsSent:Long = 0
    /**
     * The total number of RTP retransmissions for this SSRC.
     */
    var retransmittedPacketsSent:Long = 0
    /**
     * 发送的数据字节数
     */
    var bytesSent:Long = 0
    /**
     * The total number of bytes that have been retransmitted for this SSRC, including padding bytes and header bytes.
     */
    var retransmittedBytesSent:Long = 0


    /**
     * 当前比之前多了发送数据包
     */
    var packetsSentDiff:Long = 0
    /**
     * 当前比之前多了发送数据
     */
    var bytesSentDiffer:Long = 0


    /**
     * Lists only this class's counters and appends super.toString(), so the base fields are
     * printed after this class's fields.
     */
    override fun toString(): String {
        return "MeetingAudioOutboundConnectionStatus(packetsSent=$packetsSent, retransmittedPacketsSent=$retransmittedPacketsSent, bytesSent=$bytesSent, retransmittedBytesSent=$retransmittedBytesSent, packetsSentDiff=$packetsSentDiff, bytesSentDiffer=$bytesSentDiffer), ${super.toString()}"
    }

}

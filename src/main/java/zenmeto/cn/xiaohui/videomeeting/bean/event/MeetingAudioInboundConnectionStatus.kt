/*
 * Holds one snapshot of inbound audio statistics on top of the fields inherited from
 * BaseMeetingConnectionStatus: running packet, byte and loss counters, arrival timing and jitter,
 * and Diff fields for the change since an earlier snapshot. The class computes none of these
 * itself; callers assign every field.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

/**
 * Description: 音频下行链接
 */
open class MeetingAudioInboundConnectionStatus : BaseMeetingConnectionStatus(){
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
     * 最后接收的数据包的到达时间
     */
    var lastPacketReceivedTimestamp:Double = 0.0
    /**
     * 数据包到达抖动
     */
    var jitter:Double = 0.0
    /**
     * 数据包丢失的百分比
     */
    var fractionLost:Double = 0.0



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
     * Lists every field of this class and then appends the base class's own string, so the
     * inherited fields come last.
     */
    override fun toString(): String {
        return "MeetingAudioInboundConnectionStatus(packetsReceived=$packetsReceived, bytesReceived=$bytesReceived, packetsLost=$packetsLost, lastPacketReceivedTimestamp=$lastPacketReceivedTimestamp, jitter=$jitter, fractionLost=$fractionLost, packetsReceivedDiff=$packetsReceivedDiff, bytesReceivedDiff=$bytesReceivedDiff, packetsLostDiff=$packetsLostDiff), ${super.toString()}"
    }


}

/*
 * Holds one user's connection counters for display and turns packet loss into a network rating.
 * The counters are plain fields set by callers, and the computed properties read them again on
 * every access. The loss fraction comes from packetsLostDiff and packetsReceivedDiff. It is then
 * compared against two thresholds taken from MeetingContext when the object is built.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import com.lanvalor.xhcommonlib.utils.gson.XhExpose
import java.io.Serializable
import java.text.DecimalFormat
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext

/**
 * Description:会议链接事件
 */
@XhExpose
open class MeetingConnectionEvent : Serializable {



    companion object{
        /**
         * 丢包率均衡
         */
        const val NET_WORK_TYPE_NONE = 0

        /**
         * 丢包率低
         */
        const val NET_WORK_TYPE_GOOD = 1

        /**
         * 丢包率中
         */
        const val NET_WORK_TYPE_NORMAL = 2

        /**
         * 丢包率高
         */
        const val NET_WORK_TYPE_BAD = 3
        const val JANUS = "janus"
    }

    /**
     * Marker annotation with source retention and no members, so it leaves no trace at runtime and
     * checks nothing; here it tags netWorkStatus.
     */
    @MustBeDocumented
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.FIELD,AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION
        , AnnotationTarget.PROPERTY)
    annotation class NetWorkStatus{

    }

    var userName:String = ""
    var userNickName:String = ""

   /**
    * The pattern keeps one digit after the decimal point, for example 3.26 becomes "3.3", and the
    * separator follows the default locale.
    */
   private val decimalFormat = DecimalFormat("0.0")

    // 阈值在创建时从会议配置读取一次
    private val netWorkMinThreshold : Double = MeetingContext.getInstanceOrNull()?.meetingConfig?.minCheckPointOfAudio?:0.1
    /**
     * Both thresholds are read once, when the event is constructed. Without a MeetingContext or
     * config, the fallbacks are 0.1 and 0.5, and later config changes never reach an existing
     * event.
     */
    private val netWorkMaxThreshold : Double = MeetingContext.getInstanceOrNull()?.meetingConfig?.maxCheckPointOfAudio?:0.5

    /**
     * 丢失的数据包数量
     */
    var packetsLostDiff:Long = 0
    var packetsLostTotal:Long= 0
    /**
     * 收到的数据包数量
     */
    var packetsReceivedDiff:Long = 0
    /**
     * 发送的数据字节数
     */
    var bytesSentDiff:Long = 0
    /**
     * 收到的数据字节数
     */
    var bytesReceivedDiff:Long=0

    /**
     * 发送的数据包数量
     */
    var packetsSent:Long = 0

    var packetsSentDiff:Long = 0
    /**
     * 收到的数据包数量
     */
    var packetsReceived:Long = 0
    /**
     * 数据包到达抖动
     */
    var jitter:Double = 0.0

    /**
     * 数据包的链接时间
     */
    var connectTime:Long = 0

    var isValid:Boolean=false

    /**
     * 发送数据字节
     */
    val bytesSentStr : String get() = if(bytesSentDiff==0L) "--" else ((bytesSentDiff.toFloat()/ 1024).toInt()).toString()

    /**
     * Formats the raw jitter value with one decimal place and no unit conversion.
     */
    val jitterStr : String get() = decimalFormat.format(jitter)
    /**
     * 数据包丢失的百分比
     */
    private val packetsLostPercent:Float get() = this.let {
        // Returns 0 when no packets were lost; losses with nothing received give 1. The result is
        // a fraction: 5 lost and 95 received gives 5/100 = 0.05.
        if(it.packetsLostDiff==0L) return 0f else (it.packetsLostDiff.toFloat()/(it.packetsLostDiff+it.packetsReceivedDiff))
    }
    /**
     * Turns the loss fraction into a percentage string, so a fraction of 0.05 prints as "5.0".
     */
    val packetsLostPercentStr: String get() = decimalFormat.format(packetsLostPercent*100)

    /**
     * 丢包率
     * 网络状况，均衡-0，低-1，中-2，高-3
     */
    @MeetingConnectionEvent.NetWorkStatus
    var netWorkStatus : Int = 0
        get() =
        if(packetsLostPercent<=netWorkMinThreshold){
            // The getter ignores the stored value and re-rates on each read, and an assigned value
            // never comes back. With the fallback thresholds 0.1 and 0.5, a fraction of 0.05 gives
            // GOOD and 0.3 gives NORMAL.
            MeetingConnectionEvent.NET_WORK_TYPE_GOOD
        }else if(packetsLostPercent>netWorkMinThreshold&&packetsLostPercent<=netWorkMaxThreshold){
            MeetingConnectionEvent.NET_WORK_TYPE_NORMAL
        }else if(packetsLostPercent>netWorkMaxThreshold){
            // With the same thresholds, a fraction of 0.6 gives BAD. NONE is returned only when
            // none of the three comparisons hold, as with a NaN value.
            MeetingConnectionEvent.NET_WORK_TYPE_BAD
        }else MeetingConnectionEvent.NET_WORK_TYPE_NONE

    /**
     * Includes the DecimalFormat object's own string but neither the thresholds nor any computed
     * property.
     */
    override fun toString(): String {
        return "MeetingConnectionEvent(userName='$userName', userNickName='$userNickName', decimalFormat=$decimalFormat, packetsLostDiff=$packetsLostDiff, packetsLostTotal=$packetsLostTotal, packetsReceivedDiff=$packetsReceivedDiff, bytesSentDiff=$bytesSentDiff, bytesReceivedDiff=$bytesReceivedDiff, packetsSent=$packetsSent, packetsSentDiff=$packetsSentDiff, packetsReceived=$packetsReceived, jitter=$jitter, connectTime=$connectTime, isValid=$isValid)"
    }


}

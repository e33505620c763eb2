/*
 * Turns periodic WebRTC stats reports into per-user connection events posted on EventBus.
 * parseReport deserializes each inbound or outbound RTP entry into a typed status, keeps samples
 * per user in userConnectionReportMap, and lets calculateSampleData compute per-interval
 * differences and freshness flags. sendEvent then folds each user's samples into one
 * MeetingConnectionEvent and caches it for compareAndUpdateNetStatus. Each report re-arms a
 * timeout on a background handler thread; if no report follows within 1.5 intervals, all samples
 * are marked invalid and events are sent again. release clears the state and stops that thread.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.ViewGroup
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.reflect.TypeToken
import java.lang.ref.SoftReference
import java.lang.reflect.Type
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.videomeeting.base.impl.MeetingServiceImpl
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.webrtc.RTCStats

object MeetingConnectionStatusHelper {
    /**
     * Samples per user name, one entry per stream; entries are merged in place by
     * calculateSampleData rather than appended again, and sendEvent reads the "janus" entry as the
     * source of all send figures.
     */
    private var userConnectionReportMap: HashMap<String, ArrayList<MeetingConnectionStatus<BaseMeetingConnectionStatus>>> = hashMapOf()
    /**
     * Events built by the latest sendEvent, keyed by user name; cleared and refilled on every send
     * and read by compareAndUpdateNetStatus.
     */
    private var userConnectionEventMapper: HashMap<String,MeetingConnectionEvent> = hashMapOf()
    private const val TAG="MeetingConnection"
    /**
     * Read once when the object is first initialized, falling back to 2000 ms when no
     * MeetingContext or config exists; later config changes are not picked up. Drives both the
     * 1.5x timeout and the 2x freshness window.
     */
    private var monitorInterval = MeetingContext.getInstanceOrNull()?.meetingConfig?.checkTimeInterval ?: 2000
    private const val INBOUND_RTP = "RTCInboundRTP"
    private const val OUTBOUND_RTP = "RTCOutboundRTP"
    private const val TYPE_VIDEO = "Video"
    /**
     * Created lazily by parseReport and quit by release; only the timeout runnable is posted to
     * it.
     */
    private var handlerThread:HandlerThread?=null
    private var timeoutHandler:Handler?=null
    var currentUserName:String=""

    /**
     * Holds the object's lock, the same monitor the timeout runnable and release take, so the maps
     * are never touched concurrently by these paths.
     */
    @Synchronized
    fun parseReport(statsMap: Map<String,RTCStats>, userName:String, currentTimeStamp:Long,createTimeStamp: Long){
        // Checking handlerThread rather than timeoutHandler means a call after release builds a
        // fresh thread and handler.
        if(handlerThread==null){
            handlerThread=HandlerThread("TIME_OUT_HANDLER")
            handlerThread!!.start()
            timeoutHandler= Handler(handlerThread!!.looper)
        }
        // Cancels the pending timeout before processing; it is posted again only after sendEvent
        // at the end.
        timeoutHandler?.removeCallbacks(timeOutRunnable)
        // One JSONObject is reused for every key; each iteration overwrites key, id, type,
        // timeStamp and info, so nothing from a previous entry survives into the next
        // deserialization.
        val json = JSONObject()
        var jsonType: Type?
        for (key in statsMap.keys) {
            try {
                // Only RTP stream entries are kept; any other stats type is skipped by continue.
                if (key.startsWith(INBOUND_RTP) || key.startsWith(OUTBOUND_RTP)) {
                    // a missing stats entry aborts the whole report
                    statsMap[key]?.let {
                                json.put("key", key)
                                json.put("id", it.id)
                                json.put("type", it.type)
                                json.put("timeStamp", it.timestampUs)
                                val members = it.members
                                val memberJson = JSONObject()
                                for (memberKey in members.keys) {
                                    members[memberKey].let { value ->
                                        memberJson.put(memberKey,value )}
                                }
                                json.putOpt("info", memberJson)
                        // The class is chosen from the key: the RTP direction picks inbound or
                        // outbound, and a key containing "Video" picks the video class, anything
                        // else the audio class.
                        jsonType = if (key.contains(INBOUND_RTP)) {
                            if (key.contains(TYPE_VIDEO)) {
                                object : TypeToken<MeetingConnectionStatus<MeetingVideoInboundConnectionStatus>>() {}.type
                            } else {
                                object : TypeToken<MeetingConnectionStatus<MeetingAudioInboundConnectionStatus>>() {}.type
                            }
                        } else if (key.startsWith(OUTBOUND_RTP)) {
                            if (key.contains(TYPE_VIDEO)) {
                                object : TypeToken<MeetingConnectionStatus<MeetingVideoOutboundConnectionStatus>>() {}.type
                            } else {
                                object : TypeToken<MeetingConnectionStatus<MeetingAudioOutboundConnectionStatus>>() {}.type
                            }
                        } else {
                            null
                        }
                        // Deserialized with the concrete generic type so that info becomes the
                        // matching subclass, which the when branches below rely on.
                        val connectionStatus = GsonUtils.fromJson<MeetingConnectionStatus<BaseMeetingConnectionStatus>>(json.toString(), jsonType!! )
                        val connectionList = userConnectionReportMap[userName]?: arrayListOf()
                        // Stamped with the caller's time, not the stats timestamp, because the
                        // freshness test in calculateSampleData compares against the same clock.
                        connectionStatus.info?.updateTime = currentTimeStamp
                        Log.e(TAG,"\n userName:$userName \n通讯原始数据："+connectionStatus+"\n")
                        // When the list already holds an equal sample, as decided by
                        // MeetingConnectionStatus.equals, the new values are merged into it;
                        // otherwise the sample is appended as a new stream.
                        if(connectionList.contains(connectionStatus)){
                                    calculateSampleData(userName,currentTimeStamp,connectionStatus)
                        }else{
                            connectionList.add(connectionStatus)
                        }
                        // Needed for a user seen for the first time, whose list was freshly
                        // created above.
                        userConnectionReportMap[userName] = connectionList
                    } ?: return
                } else {
                    continue
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        sendEvent(createTimeStamp)
        // With the default 2000 ms interval the timeout fires after 3000 ms unless another report
        // cancels it first.
        timeoutHandler?.postDelayed(timeOutRunnable,(monitorInterval*1.5).toLong())
    }

    /**
     * Called only for a sample already stored, so the previous counters are available to subtract
     * from.
     */
    private fun calculateSampleData(userName: String,currentTimeStamp:Long,connectionStatus: MeetingConnectionStatus<BaseMeetingConnectionStatus>){
        val connectionStatusList =userConnectionReportMap[userName] ?: arrayListOf()
        // the stored sample with the same ssrc gets the new values plus the difference to the previous sample
        connectionStatusList.forEach {status->
            if(status.info?.ssrc== connectionStatus.info?.ssrc){
                status.info?.updateTime=currentTimeStamp
                when(connectionStatus.info){
                    is MeetingAudioInboundConnectionStatus->{
                        (connectionStatus.info as MeetingAudioInboundConnectionStatus).apply {
                            // Cumulative counters become per-interval deltas, e.g. 1500 packets
                            // received now and 1200 stored gives packetsReceivedDiff 300; the new
                            // info then replaces the stored one, so the next report subtracts from
                            // 1500.
                            packetsReceivedDiff=packetsReceived-(status.info as MeetingAudioInboundConnectionStatus).packetsReceived
                            bytesReceivedDiff=bytesReceived-(status.info as MeetingAudioInboundConnectionStatus).bytesReceived
                            packetsLostDiff=packetsLost-(status.info as MeetingAudioInboundConnectionStatus).packetsLost
                            status.info=this
                        }
                    }
                    is MeetingVideoInboundConnectionStatus->{
                        (connectionStatus.info as MeetingVideoInboundConnectionStatus).apply {
                            packetsReceivedDiff=packetsReceived-(status.info as MeetingVideoInboundConnectionStatus).packetsReceived
                            bytesReceivedDiff=bytesReceived-(status.info as MeetingVideoInboundConnectionStatus).bytesReceived
                            packetsLostDiff=packetsLost-(status.info as MeetingVideoInboundConnectionStatus).packetsLost
                            status.info=this
                        }
                    }
                    is MeetingAudioOutboundConnectionStatus->{
                        (connectionStatus.info as MeetingAudioOutboundConnectionStatus).apply {
                            // Outbound streams only track sent packets and bytes; there is no loss
                            // figure on this side.
                            packetsSentDiff=packetsSent-(status.info as MeetingAudioOutboundConnectionStatus).packetsSent
                            bytesSentDiffer=bytesSent-(status.info as MeetingAudioOutboundConnectionStatus).bytesSent
                            status.info=this
                        }
                    }
                    is MeetingVideoOutboundConnectionStatus->{
                        (connectionStatus.info as MeetingVideoOutboundConnectionStatus).apply {
                            packetsSentDiff=packetsSent-(status.info as MeetingVideoOutboundConnectionStatus).packetsSent
                            bytesSentDiffer=bytesSent-(status.info as MeetingVideoOutboundConnectionStatus).bytesSent
                            status.info=this
                        }
                    }
                }
            }
        }
        // Runs over every user, not only the one reporting, so streams of users whose reports
        // stopped age out. A sample is fresh when never stamped or stamped within 2 intervals: at
        // 10000 ms with the default interval, a stamp of 7000 stays valid and 5000 becomes
        // invalid.
        userConnectionReportMap.keys.forEach {
            userConnectionReportMap[it]?.forEach { status ->
                val updateTime = status.info?.updateTime ?: 0L
                status.isValid =  updateTime== 0L || currentTimeStamp - updateTime <= monitorInterval * 2
            }
        }
    }

    /**
     * createTimeStamp becomes connectTime of each event; the timeout passes -1.
     */
    fun sendEvent(createTimeStamp: Long){
        try{
            var otherBytesSent = 0L
            var otherPacketsSent=0L
            var otherPacketsSentDiff=0L
            // The send figures are summed once from the "janus" outbound samples, audio and video
            // together, and the same totals are written into every user's event below.
            userConnectionReportMap["janus"]?.forEach {
                when(it.info){
                    is MeetingAudioOutboundConnectionStatus->{
                        (it.info as MeetingAudioOutboundConnectionStatus).apply {
                            otherBytesSent+=bytesSentDiffer
                            otherPacketsSent+=packetsSent
                            otherPacketsSentDiff+=packetsSentDiff
                        }
                    }
                    is MeetingVideoOutboundConnectionStatus->{
                        (it.info as MeetingVideoOutboundConnectionStatus).apply {
                            otherBytesSent+=bytesSentDiffer
                            otherPacketsSent+=packetsSent
                            otherPacketsSentDiff+=packetsSentDiff
                        }
                    }
                }
            }
            // Cleared first so users removed from the report map no longer have a cached event.
            userConnectionEventMapper.clear()
            userConnectionReportMap.keys.forEach {
                val connectionEvent= MeetingConnectionEvent()
                connectionEvent.userName=it
                connectionEvent.connectTime=createTimeStamp
                var isAudioValid=false
                var isVideoValid=false
                var isAudioSendValid=false
                var isVideoSendValid=false
                // Inbound audio and video figures, jitter included, are added together; each
                // validity flag takes the value of the last sample of its kind in the list.
                userConnectionReportMap[it]?.forEach { status ->
                    when(status.info){
                        is MeetingAudioOutboundConnectionStatus->{
                            isAudioSendValid = status.isValid
                        }
                        is MeetingVideoOutboundConnectionStatus->{
                            isVideoSendValid = status.isValid
                        }
                        is MeetingAudioInboundConnectionStatus->{
                            connectionEvent.packetsReceivedDiff+= (status.info as MeetingAudioInboundConnectionStatus).packetsReceivedDiff
                            connectionEvent.packetsLostDiff+=(status.info as MeetingAudioInboundConnectionStatus).packetsLostDiff
                            connectionEvent.packetsReceived+=(status.info as MeetingAudioInboundConnectionStatus).packetsReceived
                            connectionEvent.packetsLostTotal+=(status.info as MeetingAudioInboundConnectionStatus).packetsLost
                            connectionEvent.bytesReceivedDiff+=(status.info as MeetingAudioInboundConnectionStatus).bytesReceivedDiff
                            connectionEvent.jitter+=(status.info as MeetingAudioInboundConnectionStatus).jitter
                            isAudioValid = status.isValid
                        }
                        is MeetingVideoInboundConnectionStatus->{
                            connectionEvent.packetsReceivedDiff+= (status.info as MeetingVideoInboundConnectionStatus).packetsReceivedDiff
                            connectionEvent.packetsLostDiff+=(status.info as MeetingVideoInboundConnectionStatus).packetsLostDiff
                            connectionEvent.packetsReceived+=(status.info as MeetingVideoInboundConnectionStatus).packetsReceived
                            connectionEvent.packetsLostTotal+=(status.info as MeetingVideoInboundConnectionStatus).packetsLost
                            connectionEvent.bytesReceivedDiff+=(status.info as MeetingVideoInboundConnectionStatus).bytesReceivedDiff
                            connectionEvent.jitter+=(status.info as MeetingVideoInboundConnectionStatus).jitter
                            isVideoValid= status.isValid
                        }
                    }
                }
                // Without network access every flag is forced false, so events are reported
                // invalid even when samples are still fresh.
                if(!NetworkUtils.isAvailable()){
                    isAudioValid=false
                    isVideoValid=false
                    isAudioSendValid=false
                    isVideoSendValid=false
                }
                // One fresh stream of any kind is enough for the event to count as valid.
                connectionEvent.isValid=isAudioValid || isVideoValid || isAudioSendValid || isVideoSendValid
                connectionEvent.packetsSent=otherPacketsSent
                connectionEvent.packetsSentDiff=otherPacketsSentDiff
                connectionEvent.bytesSentDiff=otherBytesSent
                LogUtils.v(TAG,"连接事件："+connectionEvent+" \nisAudioValid:"+isAudioValid+" \nisVideoValid:"+isVideoValid+" \nisAudioSentValid:"+isAudioSendValid+" \nisVideoSentValid:"+isVideoSendValid)
                userConnectionEventMapper[connectionEvent.userName]=connectionEvent
                EventBus.getDefault().post(connectionEvent)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Posts a camera event for each user whose view is still alive and tagged with this render
     * holder; the frame rate is fixed at 20 instead of being measured.
     */
    fun sendFrameRatioEvent(videoMapper: Map<String, SoftReference<ViewGroup>>,width:Int,height:Int,viewWrapper: MeetingServiceImpl.ViewRenderHolder){
        videoMapper.entries.forEach {mapEntry->
            mapEntry.value.get().let{
                // The null-safe check on the first operand short-circuits when the soft reference
                // has been cleared.
                if(it?.tag is MeetingServiceImpl.ViewRenderHolder && it.tag == viewWrapper) {
                    val cameraEvent = MeetingConnectionCameraEvent()
                    cameraEvent.userName=mapEntry.key
                    cameraEvent.width = width
                    cameraEvent.height = height
                    cameraEvent.frameRate=20
                    EventBus.getDefault().post(cameraEvent)
                }
            }
        }
    }

    /**
     * Attaches the cached events from the last sendEvent to the switcher items and derives their
     * network status.
     */
    fun compareAndUpdateNetStatus(list:List<LiveSwitcherInfo>){
        list.forEach {
            if(
                    userConnectionEventMapper.containsKey(it.userName)
                    ||( it.myself && userConnectionEventMapper.containsKey("janus"))
            ){
                // An item marked myself always takes the "janus" event, even when an event exists
                // under its user name; if "janus" is absent it gets a null event and status 0.
                val connectionEvent=if(it.myself) userConnectionEventMapper["janus"] else userConnectionEventMapper[it.userName]
                // The nickname is written onto the cached event object itself, so it is visible to
                // anything else holding that event.
                connectionEvent?.userNickName=it.nickName
                it.connectionEvent=connectionEvent
                // An invalid or missing event yields status 0 instead of the event's own value.
                it.netWorkStatus=if(connectionEvent?.isValid==true) connectionEvent.netWorkStatus else 0
            }
        }
    }

    // no report arrived in time: mark every sample invalid and notify
    private val timeOutRunnable=Runnable{ synchronized(MeetingConnectionStatusHelper) {
        // Runs on the handler thread, under the same lock that parseReport holds.
        var iterator=userConnectionReportMap.keys.iterator()
        LogUtils.v(TAG,"超时执行----")
        while (iterator.hasNext()){
           val key= iterator.next()
            userConnectionReportMap[key]?.forEach {status->
                status.isValid=false
                LogUtils.v(TAG,"数据全部置为Invalid----"+status)
            }
        }
        // Uses -1 as connectTime to mark events produced by the timeout rather than by a report.
        sendEvent(-1)
    }}

    /**
     * Locks the object so it cannot run in the middle of parseReport or the timeout runnable.
     */
    @Synchronized
    fun release(){
        userConnectionReportMap.clear()
        // Fresh map instances are assigned after clearing, so lists handed out earlier are not
        // shared with later reports.
        userConnectionReportMap= hashMapOf()
        userConnectionEventMapper= hashMapOf()
        // Removed before quitting so no timeout is left queued on the old looper; timeoutHandler
        // itself is kept but replaced on the next parseReport because handlerThread is nulled.
        timeoutHandler?.removeCallbacks(timeOutRunnable)
        handlerThread?.quit()
        handlerThread=null
    }
}

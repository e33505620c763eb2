/*
 * Reports the end of a call, with an audio flag and start and end times, to the IXHEventTracker
 * provider found at ARouter path /function/event_track.
 */
package zenmeto.com.xhbizlib.route

import com.alibaba.android.arouter.launcher.ARouter

class XHEventTrackerRouter {
    companion object {
        /**
         * 上报通话记录
         */
        fun reportCallEnd(isAudio: Boolean, startTime: Long, endTime: Long) {
            val service = ARouter.getInstance().build("/function/event_track").navigation() as? IXHEventTracker
            service!!.reportCallEnd(isAudio, startTime, endTime)
        }
    }
}

/*
 * Connects to MediaProjectionService and, once bound, hands the capture intent, the meeting
 * presenter and the result callback to the service's binder. Disconnection is only logged.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.service.MediaProjectionService
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingPresenter

class ScreenShareServiceConnection(private val intent: Intent, private val presenter: XhMeetingPresenter,
                                   private val callback: ICallback<*>) : ServiceConnection {
    /**
     * If the binder is not a MediaProjectionService.IBinder, the safe cast skips setData and only
     * the log line runs.
     */
    override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
        (service as? MediaProjectionService.IBinder)?.setData(intent, presenter, callback)
        MeetingLog.d("xhmeeting", "screenShareServiceConnected is successful!$componentName")
    }

    override fun onServiceDisconnected(componentName: ComponentName) {
        MeetingLog.d("xhmeeting", "screenShareServiceDisconnected called:$componentName")
    }
}

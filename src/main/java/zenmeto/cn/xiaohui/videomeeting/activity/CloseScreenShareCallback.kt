/*
 * Handles the result of a request to close screen sharing. A zero code posts the UI cleanup to the
 * activity's UI handler. If a meeting service is still bound, it is unbound, the reference is
 * cleared and MediaProjectionService is stopped. A non-zero code is only logged. An error is
 * logged, and its message, when there is one, is shown as a toast through the UI handler.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import android.content.Intent

import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.service.MediaProjectionService
import zenmeto.cn.xiaohui.videomeeting.bean.event.MessageEvent

class CloseScreenShareCallback(private val activity: XhMeetingActivity) : ICallback<String> {
    override fun onSuccess(code: Int, message: String?, data: String?) {
        LogUtils.i("xhmeeting", "closeScreenShare OK:$code message:$message")
        if (code == 0) {
            activity.mUiHandler.post {
                val content = activity.getString(R.string.string_meeting_closed_same_screen)
                activity.showMessage(MessageEvent(1, content))
                activity.displayEmptyPanel()
                activity.removeMiniWindow()
            }
            activity.meetingServiceConnection?.let {
                activity.unbindService(it)
                // Clearing the reference after unbinding means a second zero-code success skips
                // this block instead of unbinding twice.
                activity.meetingServiceConnection = null
                activity.stopService(Intent(activity.getContext(), MediaProjectionService::class.java))
            }
        }
    }

    override fun onError(errCode: Int, errMessage: String?) {
        LogUtils.e("xhmeeting", "closeScreenShare error:$errCode errMessage:$errMessage")
        errMessage?.let {
            activity.mUiHandler.post {
                activity.showToast(it)
            }
        }
    }
}

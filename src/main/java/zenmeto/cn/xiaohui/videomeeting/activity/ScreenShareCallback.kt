/*
 * Reacts to the result of starting screen capture for XhMeetingActivity. On success with code 0 it
 * posts a switch to the live screen-share panel to the UI handler and removes the mini window one
 * second later. On error it posts either a close runnable or a toast runnable to the same handler.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import android.view.View
import android.widget.LinearLayout
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.bean.MeterialType

class ScreenShareCallback(internal val activity: XhMeetingActivity) : ICallback<String> {
    override fun onSuccess(code: Int, message: String?, data: String?) {
        LogUtils.i("xhmeeting", "VideoCapturer sucessful:$code errMessage:$message")
        // Non-zero success codes are only logged and change no UI.
        if (code == 0) {
            activity.mUiHandler.post {
                activity.goneAllMeterialPanelExcept(MeterialType.LIVE_SCREEN_SHARE)
                val llSameScreen = activity.findViewById<LinearLayout>(R.id.llSameScreen)
                llSameScreen.visibility = View.VISIBLE
            }
            // This is posted separately with a 1000 ms delay, so the mini window goes away after
            // the panel switch has run.
            activity.mUiHandler.postDelayed({
                activity.removeMiniWindow()
            }, 1000)
        }
    }

    override fun onError(errCode: Int, errMessage: String?) {
        LogUtils.e("xhmeeting", "VideoCapturer error:$errCode errMessage:$errMessage")
        // -99 (sharing not supported) closes the share; other errors show a hint only when a message exists,
        // so a null message shows nothing.
        if (errCode == -99){
            activity.mUiHandler.post(ScreenShareCloseRunnable(this))
        }else if (errMessage != null){
            activity.mUiHandler.post(ScreenShareErrorToastRunnable(errMessage, this))
        }
    }

}

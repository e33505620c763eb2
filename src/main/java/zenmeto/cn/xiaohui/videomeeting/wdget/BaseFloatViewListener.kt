/*
 * Base class for floating meeting windows. Subclasses supply the presenter and the teardown, and
 * this class runs the exit confirmation and the reactions to meeting events. Exit choices call the
 * presenter's endMeeting or leaveMeeting and then onDestoryView. A LeaveOrEndMeetingSuccEvent
 * leads to destroyView(true), resetWebView and onDestoryView. Kick, fatal error and host close all
 * post a DestroyFloatEvent, which leads to destroyView(false) and onDestoryView. The subscriber
 * methods only receive events while an instance is registered with EventBus.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.annotation.Keep
import com.blankj.utilcode.util.ToastUtils
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.event.DestroyFloatEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.ErrorEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.LeaveOrEndMeetingSuccEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneKickedEvent
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.dialog.AlertsDialog
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.BaseFloatViewPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor.MeetingCloseEvent
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseFloatViewListener {

    companion object {
        const val logTag = "BaseFloatViewListener"
    }

    /**
     * This guard stops a second exit dialog from stacking on the first. The dismiss listeners
     * clear it, and so does the direct-leave path.
     */
    private var isAlertPopup:Boolean = false



    abstract fun getPresenter(): BaseFloatViewPresenter

    abstract fun destroyView(leaveOrendMeeting:Boolean)

    abstract fun onDestoryView()

    open fun resetWebView(){}

    fun alertEndMeeting(context: Context, sysAlertType: Boolean) {
        if(isAlertPopup){
            return
        }
        // Without a meeting context no dialog is shown. The success event it posts goes to
        // onLeaveOrEndMeetingSucc, which runs the normal teardown.
        if(!MeetingContext.isInit()){
            EventBus.getDefault().post(LeaveOrEndMeetingSuccEvent())
            return
        }
        isAlertPopup = true
        val meetingContext = MeetingContext.getInstanceOrNull()
        // Hosts choose between ending the meeting and leaving it. Everyone else, including when
        // the context comes back null, gets the leave path.
        if(meetingContext?.isHost == true) {

            val content: SpannableStringBuilder
            if (meetingContext.isSameScreen) {
                val exitTip = "请选择退出会议的方式\n(结束/离开会议将会停止手机屏幕共享)"
                content = SpannableStringBuilder(exitTip)
                // The span greys the text from "(" up to and including ")", because of the +1.
                content.setSpan(
                        ForegroundColorSpan(Color.parseColor("#999999")),
                        exitTip.indexOf("(", 0),
                        exitTip.indexOf(")", 0) + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                content = SpannableStringBuilder(context.getString(R.string.string_meeting_please_choose_exit))
            }
            AlertsDialog.newInstance(context, "退出会议", "")
                    .setSSBContent(content)
                    .setLeftButtonText("结束会议")
                    .setRightButtonText("离开会议")
                    .setSysAlertType(sysAlertType)
                    .setRightButtonClickAutoDismiss(true)
                    .setLeftListener(AlertsDialog.CallbackListener {
                        // Ends the meeting through the presenter, then tears down the local view.
                        LogUtils.v(logTag, "setLeftListener")
                        getPresenter().endMeeting()
                        onDestoryView()
                    })
                    .setRightListener(AlertsDialog.CallbackListener {
                        // Leaves through the presenter without ending the meeting, then tears
                        // down.
                        LogUtils.v(logTag, "setRightListener")
                        getPresenter().leaveMeeting()
                        onDestoryView()
                    })
                    .setDismissListener(DialogInterface.OnDismissListener {
                        isAlertPopup = false
                    })
                    .show()
        }else{
            // Leaving happens at once, with no dialog, only when disableQuitAlert is exactly
            // false. A null setting or true shows the dialog below. The flag is cleared
            // immediately because no dismiss will follow.
            if(meetingContext!=null&& meetingContext.meetingInfo?.setting?.disableQuitAlert == false){
                getPresenter().leaveMeeting()
                isAlertPopup = false
                return
            }
            AlertsDialog.newInstance(context, "退出会议", "退出后你将收不到最新的会议信息！")
                .setRightButtonClickAutoDismiss(true)
                .setSysAlertType(sysAlertType)
                .setRightWithCheckboxListener { _, noMoreAlert ->
                    LogUtils.v(logTag, "setRightWithCheckboxListener")
                    // If the checkbox is ticked, the choice is persisted before leaving.
                    if(noMoreAlert)
                        MeetingService.getInstance().setNoMoreAlert()
                    getPresenter().leaveMeeting()
                    onDestoryView()
                }
                .setDismissListener(DialogInterface.OnDismissListener {
                    isAlertPopup = false
                })
                .show()
        }
    }

    @Keep
    @Subscribe(threadMode= ThreadMode.MAIN_ORDERED)
    open fun onSomeoneKicked(event: SomeoneKickedEvent){
        // Comparing with true treats a null myself as someone else, so nothing happens.
        if(event.myself == true){
            DestroyFloatEvent().post()
        }
    }

    @Keep
    @Subscribe(threadMode= ThreadMode.MAIN_ORDERED)
    fun onLoginInitError(errorEvent: ErrorEvent){
        if (errorEvent.isExitMeetingByError) {
            // Only errors marked as exiting the meeting tear the window down; all other errors are
            // ignored.
            DestroyFloatEvent().post()
        }
    }

    /**
     * 主持人结束会议
     */

    @Keep
    @Subscribe(threadMode= ThreadMode.MAIN_ORDERED)
    open fun onMeetingClose(event: MeetingCloseEvent) {
        // cancel picks the toast text only. Either way the context is cleared and the window is
        // destroyed.
        if (event.cancel) {
            ToastUtils.showShort(R.string.string_host_cancel_meeting_hint)
        } else {
            ToastUtils.showShort(R.string.string_host_end_meeting_hint)
        }
        MeetingService.getInstance().clearContext()
        DestroyFloatEvent().post()
    }



    /**
     * MAIN runs at once when the event is posted on the main thread, whereas MAIN_ORDERED always
     * queues. So a DestroyFloatEvent posted from the handlers above is handled before that post
     * returns.
     */
    @Keep
    @Subscribe(threadMode= ThreadMode.MAIN)
    fun onLeaveOrEndMeetingSucc(event: LeaveOrEndMeetingSuccEvent){
        // true marks a completed leave or end. Only this path also resets the web view.
        destroyView(true)
        resetWebView()
        onDestoryView()
    }

    @Keep
    @Subscribe(threadMode= ThreadMode.MAIN)
    fun onDestroyFloatView(event: DestroyFloatEvent){
        destroyView(false)
        onDestoryView()
    }

}

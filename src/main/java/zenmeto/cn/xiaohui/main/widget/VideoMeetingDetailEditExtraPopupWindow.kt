/*
 * Builds the extra-function popup for a meeting's detail page. setData stores the meeting, adds an
 * entry that opens the meeting link dialog, and then refreshes the list the base popup shows. The
 * entry's action reads the stored meeting when it is tapped, so setData must run before the popup
 * is used.
 */
package zenmeto.cn.xiaohui.main.widget

import android.app.Activity

import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunction
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunctionPopupWindow

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingService
import zenmeto.cn.xiaohui.model.VideoMeetingBean
import zenmeto.cn.xiaohui.videomeeting.dialog.AlertsDialog
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.UpdateVideoMeetingDetailEvent
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor.ManualDeleteMeetingEvent

import org.greenrobot.eventbus.EventBus

class VideoMeetingDetailEditExtraPopupWindow : ExtraFunctionPopupWindow {
    /**
     * This is set by setData and read later by the private actions. While it is null, every action
     * returns without doing anything.
     */
    private var meetingBean: VideoMeetingBean? = null
    constructor(activity: Activity) : super(activity) {
    }

    /**
     * Each call appends one more link entry, so calling it twice lists the entry twice. When
     * mFunctionList is null no entry is added, but updateList still runs.
     */
    fun setData(meetingBean: VideoMeetingBean?) {
        this.meetingBean = meetingBean
        mFunctionList?.run {
            val str = Cxt.getStr(R.string.meeting_link)
            // This lambda runs on tap, not here, so it uses whichever meeting setData stored last.
            add(ExtraFunction(R.drawable.icon_meeting_detail_copy, str) {
                showMeetingLinkDialog()

            })

        }
        // This runs after the add, so the refreshed list includes the new entry.
        updateList()
    }

    private fun deleteMeeting() {
        meetingBean?.let {
            AlertsDialog.newInstance(mActivity, "提示", "您确定要删除会议吗？")
                    .setLeftButtonText("否")
                    .setRightButtonText("是")
                    .setRightButtonClickAutoDismiss(true)
                    .setLeftListener { }
                    .setRightListener { _ ->
                        VideoMeetingService.getInstance().deleteVideoMeeting(it.id, {
                            ToastUtils.showShort("删除成功")
                            EventBus.getDefault().post(ManualDeleteMeetingEvent())
                        }) { _, s -> ToastUtils.showShort(s) }

                    }.show()
        }
    }

    private fun cancelMeeting() {
        meetingBean?.let {
            AlertsDialog.newInstance(mActivity, "提示", "您确定要取消该会议吗？")
                    .setLeftButtonText("否")
                    .setRightButtonText("是")
                    .setRightButtonClickAutoDismiss(true)
                    .setLeftListener { }
                    .setRightListener { _ ->
                        VideoMeetingService.getInstance().cancelVideoMeeting(it.id, {
                            EventBus.getDefault().post(UpdateVideoMeetingDetailEvent())
                        }) { _, s -> ToastUtils.showShort(s) }

                    }.show()
        }
    }

    /**
     * Nothing is shown when no meeting is stored. Nothing is shown either when the host activity
     * is not a FragmentActivity, because the dialog needs its supportFragmentManager.
     */
    private fun showMeetingLinkDialog() {
        meetingBean?.let {
            (mActivity as? FragmentActivity)?.run {
                MeetingLinkCodeDialog(it).show(supportFragmentManager, "")
            }
        }
    }

}

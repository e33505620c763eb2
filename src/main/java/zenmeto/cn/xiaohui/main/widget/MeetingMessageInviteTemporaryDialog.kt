/*
 * Shows a dialog with an invitation text for a temporary meeting member, built from the meeting's
 * subject, formatted start time and link. Confirming asks MeetingService to send the invitation to
 * the member's mobile number. On success the member is marked as sent, a toast is shown and a
 * NotifyTemporaryUserSendMessageSuccess event carrying the member is posted on EventBus. On error
 * the member is marked unsent and the error text is shown. Either outcome dismisses the dialog,
 * and the copy icon puts the same text on the clipboard.
 */
package zenmeto.cn.xiaohui.main.widget

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.yunbiaoju.online.R

import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.model.VideoMeetingBean
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import zenmeto.com.xhbizlib.widget.BaseDialogFragment

import org.greenrobot.eventbus.EventBus

//临时成员通过短信发送的信息
@SuppressLint("ValidFragment")
class MeetingMessageInviteTemporaryDialog(var videoMeetingBean: VideoMeetingBean, val userBean: VideoMeetingBean.InvitedUserBean) : BaseDialogFragment() {

    /**
     * Adjusts the window in onStart, once the dialog exists, so it spans the screen width, wraps
     * its content height and sits centred.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val dlp = window.attributes
                dlp.width = ViewGroup.LayoutParams.MATCH_PARENT
                dlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                dlp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                window.attributes = dlp
            }
        }
    }

    override fun getLayoutId(): Int =
        zenmeto.cn.xiaohui.R.layout.dialog_meeting_message_invite_temporary

    override fun initViews(view: View?) {
        val tvInviteMessage = view?.findViewById<TextView>(R.id.tvInviteMessage)
        // Built once, so the text shown in the dialog and the text copied by ivContentCopy are the
        // same string; the start time is formatted by StringUtils.longToDateStr from preStartAt.
        val messageMeeting = "【小智会议系统】您好！“${videoMeetingBean.subject}”在${StringUtils.longToDateStr(videoMeetingBean.preStartAt)}开始，请在电脑浏览器打开 ${videoMeetingBean.meetingLink}，验证手机号即可参会。"
        tvInviteMessage?.text = messageMeeting
        view?.findViewById<TextView>(R.id.btn_ok)?.setOnClickListener {
            // The composed text is not passed here; the service receives only the meeting code,
            // subject, start time and mobile number.
            MeetingService.getInstance().sendMessageToTemporaryUser(videoMeetingBean.meetingCode,videoMeetingBean.subject, videoMeetingBean.preStartAt, userBean.mobile,object :ICallback<String>{
                override fun onSuccess(code: Int, message: String?, data: String?) {
                    userBean.setSend(true)
                    ToastUtils.showShort("发送成功")
                    EventBus.getDefault().post(NotifyTemporaryUserSendMessageSuccess(userBean))
                    dismiss()
                }
                override fun onError(errCode: Int, errMessage: String?) {
                    userBean.setSend(false)
                    // A null error message shows an empty toast.
                    ToastUtils.showShort(errMessage ?: "")
                    dismiss()
                }
            })
        }
        view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            dismiss()
        }

        view?.findViewById<TextView>(zenmeto.cn.xiaohui.R.id.btn_no)?.setOnClickListener {
            dismiss()
        }
        view?.findViewById<ImageView>(R.id.ivContentCopy)?.setOnClickListener {
            CommonUtils.copy(context, messageMeeting)
            ToastUtil.getInstance().showToast("复制成功")
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}

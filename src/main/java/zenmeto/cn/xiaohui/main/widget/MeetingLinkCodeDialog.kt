/*
 * Shows a dialog fragment with a meeting's link and code. Each value has a copy button that passes
 * it to CommonUtils.copy and shows a success toast, and a close button dismisses the dialog.
 */
package zenmeto.cn.xiaohui.main.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.yunbiaoju.online.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.model.VideoMeetingBean
import zenmeto.com.xhbizlib.widget.BaseDialogFragment

/**
 * @Description : 会议链接、会议码弹窗
 */
class MeetingLinkCodeDialog(private val videoMeetingBean : VideoMeetingBean) : BaseDialogFragment(){

    override fun initViews(view: View?) {
        // Every lookup is null-safe, so a null view or a missing id skips that binding instead of
        // throwing.
        view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener{
            this.dismiss()
        }
        view?.findViewById<ImageView>(R.id.ivCodeCopy)?.setOnClickListener{
            CommonUtils.copy(context,videoMeetingBean.meetingCode)
            ToastUtil.getInstance().showToast("复制成功")
        }
        view?.findViewById<ImageView>(R.id.ivLinkCopy)?.setOnClickListener{
            CommonUtils.copy(context,videoMeetingBean.meetingLink)
            ToastUtil.getInstance().showToast("复制成功")
        }
        // The text views are filled straight from the bean given to the constructor, so the dialog
        // shows the values it held at creation.
        view?.findViewById<TextView>(R.id.tvLinkContent)?.text = videoMeetingBean.meetingLink
        view?.findViewById<TextView>(R.id.tvCodeContent)?.text = videoMeetingBean.meetingCode
    }

    /**
     * This layout must provide the ids that initViews looks up.
     */
    override fun getLayoutId(): Int  = R.layout.dialog_meeting_link_code

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

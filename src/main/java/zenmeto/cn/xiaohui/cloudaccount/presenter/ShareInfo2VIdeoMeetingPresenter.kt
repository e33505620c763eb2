/*
 * Drives the screen that shares an item into a video meeting. It first fetches meetings from
 * VideoMeetingService, passing the states string "1,2,5", and then sends the chosen item to one
 * meeting. Each call shows a loading indicator first and dismisses it in every success and failure
 * callback before it updates the view.
 */
package zenmeto.cn.xiaohui.cloudaccount.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.CommonUtils
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingService
import zenmeto.cn.xiaohui.model.VideoMeetingBean
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener

class ShareInfo2VIdeoMeetingPresenter(view: ShareInfo2VideoMeetingProtocol.View) : BasePresenterImpl<ShareInfo2VideoMeetingProtocol.View>(view), ShareInfo2VideoMeetingProtocol.Presenter {

    override fun getVideoMeetingList() {
        view.showLoading(view.getContext().getString(R.string.loading))
        VideoMeetingService.getInstance().videoMeetingList(object : VideoMeetingService.ListListener {
            override fun callback(videoMeetingBeanList: List<VideoMeetingBean>) {
                view.dismissLoading()
                // An empty result is shown both as a toast and as the error view, telling the user
                // there are no unstarted or ongoing meetings. A non-empty list is copied into a
                // mutable list for the view.
                if (videoMeetingBeanList.isEmpty()) {
                    view.showToastMsg("您还没有未开始或正在正行中的的视频会议")
                    view.showErrorView("您还没有未开始或正在正行中的的视频会议")
                } else if (CommonUtils.isListEmpty(videoMeetingBeanList)) {
                    view.showErrorView("未知错误")
                } else {
                    view.setData2View(videoMeetingBeanList.toMutableList())
                }
            }
        }, object : BizFailListener {
            override fun callback(code: Int, errorMsg: String) {
                view.dismissLoading()
                view.showToastMsg(errorMsg)
                view.showErrorView(errorMsg)
            }
        }, "1,2,5")

    }

    /**
     * On success a toast confirms the share and the activity closes. On failure the screen stays
     * open, and a toast appears only when the service supplies a message.
     */
    override fun shareInfo2VideoMeeting(type: Int, meetingId: Long, uuId: String?, materialId: String?, rType: String?, rAuthor: String?) {
        view.showLoading(view.getContext().getString(R.string.loading))
        VideoMeetingService.getInstance().addShareInfo2VideoMeeting(meetingId, type, uuId, materialId, rType, rAuthor, object : BizIgnoreResultListener {
            override fun callback() {
                view.dismissLoading()
                view.showToastMsg("共享成功！")
                view.finishActivity()
            }
        }, object : BizFailListener {
            override fun callback(code: Int, errorMsg: String?) {
                view.dismissLoading()
                errorMsg?.let { view.showToastMsg(it) }

            }
        })
    }
}

/*
 * Contract between the view and the presenter for sharing into a video meeting. The presenter
 * loads meetings and shares an item, and the view receives either the meeting list or an error
 * message.
 */
package zenmeto.cn.xiaohui.cloudaccount.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.model.VideoMeetingBean

interface ShareInfo2VideoMeetingProtocol {
    interface View : BaseView {
        fun showErrorView(errorMsg: String)

        fun setData2View(meetingList: MutableList<VideoMeetingBean>)

    }

    interface Presenter : BasePresenter {

        fun getVideoMeetingList()

        /**
         * 分享消息到视频会议
         * @param meetingId 会议id
         * @param type 类型
         */

        fun shareInfo2VideoMeeting(type: Int, meetingId: Long, uuId: String?, materialId: String?, rType: String?, rAuthor: String?)

    }
}

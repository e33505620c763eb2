/*
 * Contract for a paged meeting list in which the presenter refreshes, pages and deletes meetings
 * by id.
 */
package zenmeto.cn.xiaohui.cloudaccount.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.model.VideoMeetingBean

interface VideoMeetingStateEndListProtocol{
    interface View : BaseView{
        /**
         * The presenter passes append as false only for the first page, and as true for every
         * later page.
         */
        fun setMeetingList(meetingList:MutableList<VideoMeetingBean>,append:Boolean)

    }
    interface Presenter : BasePresenter{

        fun refreshLoadMeeting()
        fun loadMeetings()
        fun deleteMeetingsByIds(ids:List<String>)
    }
}

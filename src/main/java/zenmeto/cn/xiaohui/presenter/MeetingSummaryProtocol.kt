/*
 * Defines the contract between the meeting summary presenter and its screen. The presenter loads
 * either list or deletes meetings by id, and the view receives results or messages and supplies
 * the click listener stored in every item's view model.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.adapter.MeetingSummaryViewModel
import zenmeto.com.FastAdapterItemChildClickListener

interface MeetingSummaryProtocol {

    interface Presenter :BasePresenter {

        /**
         * 加载可用的视频会议列表
         */
        fun loadAvailableMeetings()

        /**
         * 加载不可用的视频会议列表
         */
        fun loadUnAvailableMeetings()


        fun deleteMeeting(ids:List<String>)
    }

    interface View :BaseView {

        fun onLoadingMeetingsSucceed(result: List<MeetingSummaryViewModel>)

        /**
         * msg is empty when the server returned an empty list.
         */
        fun onLoadingMeetingsFailed(msg:String)

        fun getAdapterListener() : FastAdapterItemChildClickListener

        fun onDeleteMeetingSucceed()

        fun onDeleteMeetingFailed(msg:String)
    }
}

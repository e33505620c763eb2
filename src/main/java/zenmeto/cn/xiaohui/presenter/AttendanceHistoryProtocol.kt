/*
 * Declares the MVP contract for clock-in history: a presenter that loads records for one
 * year-month-day date or for a start-to-end time span, and a view that receives the results.
 */
package zenmeto.cn.xiaohui.presenter

import com.haibin.calendarview.Calendar
import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

import zenmeto.cn.xiaohui.adapter.ClockInHistoryViewModel

interface AttendanceHistoryProtocol {
    interface Presenter : BasePresenter{
        fun loadHistoryByDate(year: Int, month: Int, day: Int)
        fun loadHolidaysAndStatusRecords(startTime: Long, endTime: Long)
    }
    interface View : BaseView {
        fun onLoadHistoryByDateSuccess(result: List<ClockInHistoryViewModel>)
        fun onLoadHistoryByDateFailed(msg: String)

        /**
         * Month results arrive as Calendar values keyed by String, and each success callback here
         * has a failed counterpart taking a message.
         */
        fun onLoadHistoryByMonthSuccess(result: Map<String, Calendar>)
        fun onLoadHistoryByMonthFailed(msg: String)

    }
}

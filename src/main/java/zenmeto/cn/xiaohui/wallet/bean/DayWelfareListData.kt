/*
 * Holds one serializable welfare entry and derives month-day and month-day-time display strings
 * from issue_time through DateFormatUtil.
 */
package zenmeto.cn.xiaohui.wallet.bean

import com.lanvalor.xhcommonlib.utils.DateFormatUtil

import java.io.Serializable

class DayWelfareListData(var id: Long = 0L,var name: String?, var money: Long = 0L, var status: Int = 0, var issue_time: Long = 0L):Serializable {
    /**
     * These flags default to false and nothing here sets them.
     */
    var isFootBean: Boolean = false
    var isHeadBean: Boolean = false
    var monthTime: String = ""
    val formatMonth: String
        get() = DateFormatUtil.format("MM月dd日", issue_time)

    val formatHours: String
        get() = DateFormatUtil.format("MM-dd HH:mm", issue_time)
}

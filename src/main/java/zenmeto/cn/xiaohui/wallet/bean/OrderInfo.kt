/*
 * Holds one wallet order's amount, status, method and type codes plus two timestamps.
 * DateFormatUtil turns deal_time and create_time into month-day, year-month-day and clock strings
 * each time a getter is read, so changing a timestamp changes later output.
 */
package zenmeto.cn.xiaohui.wallet.bean

import com.lanvalor.xhcommonlib.utils.DateFormatUtil
import java.io.Serializable

class OrderInfo(
    var receiver_name: String?,
    var avatar: String?,
    var order_id: String?,
    var money: Int = 0,
    var status: Int = 0,
    var create_time: Long = 0L,//创建时间
    var deal_time: Long = 0L,
    var method: Int = 1,
    var title: String?,
    var type: Int = 1,
    var note: String?,
    var outer_order_id: String?,
    var qrcode: String?,
    var extra: Map<String, String>?

) : Serializable {
    /**
     * Both totals start at 0, and nothing in this class fills them, so callers must set them.
     */
    var expense:Int = 0 //支出
    var income :Int = 0//收入
    var isHeadBean :Boolean= false
    var isFootBean :Boolean= false
    var date : String = ""

    //12月05日
    val formatMonth: String
        get() = DateFormatUtil.format("MM月dd日", this.deal_time)
    //2018-12-05
    val formatYearMonthDay: String
        get() = DateFormatUtil.format("yyyy-MM-dd", this.deal_time)
    //12:01:01
    val formatHours: String
        get() = DateFormatUtil.format("HH:mm:ss", this.deal_time)

    //12月05日
    val createTimeFormatMonth: String
        get() = DateFormatUtil.format("MM月dd日", this.create_time)
    //2018-12-05
    val createTimeFormatYearMonthDay: String
        get() = DateFormatUtil.format("yyyy-MM-dd", this.create_time)
    //12:01:01
    val createTimeFormatHours: String
        get() = DateFormatUtil.format("HH:mm:ss", this.create_time)

    /**
     * Returns money unchanged, so money 500 gives payMoney 500.
     */
    val  payMoney:Int
        get() = money
}

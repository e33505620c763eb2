/*
 * Holds one welfare record as a Serializable bean and derives two display strings from issue_time
 * through DateFormatUtil, using the patterns written on each getter.
 */
package zenmeto.cn.xiaohui.wallet.bean

import com.lanvalor.xhcommonlib.utils.DateFormatUtil

import java.io.Serializable

class WelfareDetailData(
        var id: Long = 0,
        var name: String?,
        var money: Long = 0,
        var status: Int = 0,
        var issue_time: Long = 0,
        var type: Int = 0,
        var has_invoice: Int = 0,
        var invoice_type: Int = 0,
        var issuer: String?
): Serializable {

    /**
     * Both formatted strings are recomputed on every read, so a change to issue_time shows up in
     * each of them.
     */
    val formatMonth: String
        get() = DateFormatUtil.format("MM月dd日", issue_time)
    val formatHours: String
        get() = DateFormatUtil.format("MM-dd HH:mm", issue_time)
    var isHeadBean: Boolean = false
    var isFootBean: Boolean = false
}

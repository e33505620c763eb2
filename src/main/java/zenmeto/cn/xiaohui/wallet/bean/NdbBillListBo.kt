/*
 * Represents one bill row for a multi-item list adapter and derives its status label, status color
 * and payment-method text on every read, each with a fallback when no case matches, plus a
 * formatted order time.
 */
package zenmeto.cn.xiaohui.wallet.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lanvalor.xhcommonlib.utils.Cxt

import java.io.Serializable

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.DateUtils

data class NdbBillListBo(val id: Int = 0,
                         val type: Int = 1,
                         val description: String = "",
                         val status: Int = 0,
                         val deal_time: Long = 0L,
                         val create_time: Long = 0L,
                         val order_id: String = "",
                         val outer_order_id: String = "",
                         val outerOrderId: String = "",
                         var money: Long = 0L,
                         val note: String = "",
                         val title: String = "",
                         val avatar: String = "",
                         var method: Int = 0) : MultiItemEntity, Serializable {

    /**
     * Every bill returns the same fixed view type, so the adapter treats all of them as one kind
     * of item.
     */
    override fun getItemType(): Int {
        return 2456
    }

    val statusStr: String
        get() {
            // Each NdbPayStatus value is tested in turn; a status matching none gets the localized
            // handling string.
            return if (status == NdbPayStatus.Close.status) {
                "交易关闭"
            } else if (status == NdbPayStatus.Trading.status) {
                "交易中"
            } else if (status == NdbPayStatus.Success.status) {
                "交易成功"
            } else if (status == NdbPayStatus.Failed.status) {
                "交易失败"
            }else if (status == NdbPayStatus.TimeOut.status) {
                "交易超时"
            }else{
                Cxt.getStr(R.string.ndb_charge_feedback_status_handling)
            }
        }

    val statusColor: Int
        get() {
            // Codes 1, 2 and 3 get distinct colors; any other code, including the default 0,
            // reuses the color of code 1.
            return when (status) {
                1 -> Cxt.getColor(R.color.color_FAA000)
                2 -> Cxt.getColor(R.color.color_49C372)
                3 -> Cxt.getColor(R.color.color_FF5000)
                else -> Cxt.getColor(R.color.color_FAA000)
            }
        }

    //支付方式(1:微信，2:支付宝)
    val methodStr: String
        get() = when (method) {
            // Any other method, including the default 0, yields an empty string.
            1 -> Cxt.getStr(R.string.ndb_charge_feedback_wechat)
            2 -> Cxt.getStr(R.string.ndb_charge_feedback_alipay)
            else -> ""
        }
    /**
     * Order time is formatted from create_time, not deal_time.
     */
    val orderTimeStr: String
        get() = DateUtils.getDateTimeAndHour(create_time)
}

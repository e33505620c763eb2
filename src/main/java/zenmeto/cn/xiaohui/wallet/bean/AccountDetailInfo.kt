/*
 * Holds a serializable snapshot of wallet balances, income, expense and pending paying and top-up
 * order counts and sums.
 */
package zenmeto.cn.xiaohui.wallet.bean

import java.io.Serializable

class AccountDetailInfo (var balance:Int,var balance_available:Int,var income:Int,var expense:Int,
                         var order_paying_num:Int,var order_paying_sum:Int,var order_topuping_num:Int,var order_topuping_sum:Int): Serializable {
    /**
     * Stamped at construction time rather than passed in by the caller.
     */
    var date: Long = System.currentTimeMillis()
}

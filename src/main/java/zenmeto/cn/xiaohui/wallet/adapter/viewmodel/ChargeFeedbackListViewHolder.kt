/*
 * Fills one charge-feedback row from a ChargeFeedbackListBo: amount, time, status text and colour,
 * channel and order id. It also makes the whole row open the feedback page for that record. The
 * record's type picks between two layouts: type 1 shows the fixed channel label "支付到微信", hides the
 * status and uses orderId. Type 2 shows the method text, shows the status and uses outerOrderId.
 * For any other type, the channel, status visibility and order id are not changed by this call.
 */
package zenmeto.cn.xiaohui.wallet.adapter.viewmodel

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.utils.fen2yuanWithDot
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.wallet.bean.ChargeFeedbackListBo

class ChargeFeedbackListViewHolder(val data: ChargeFeedbackListBo) {


    fun bindData(view: View) {
        view.findViewById<TextView>(R.id.tvAmount).apply {
            // money is rendered through fen2yuanWithDot.
            text = data.money.fen2yuanWithDot()
        }
        view.findViewById<TextView>(R.id.tvTime).apply {
            text = data.getOrderTimeStr()
        }
        view.findViewById<TextView>(R.id.tvStatus).apply {
            text = data.getStatusStr()
        }
        view.findViewById<TextView>(R.id.tvStatus).apply {
            setTextColor(data.getStatusColor())
        }
        when (data.type) {
            1 -> {
                view.findViewById<TextView>(R.id.tvChannel).apply {
                    text = "支付到微信"
                }
                view.findViewById<TextView>(R.id.tvStatus).apply {
                    visibility = View.GONE
                }
                view.findViewById<TextView>(R.id.tvOrderId).apply {
                    text = data.orderId
                }
            }
            2 -> {
                view.findViewById<TextView>(R.id.tvChannel).apply {
                    text = data.getMethodStr()
                }
                view.findViewById<TextView>(R.id.tvStatus).apply {
                    visibility = View.VISIBLE
                }
                view.findViewById<TextView>(R.id.tvOrderId).apply {
                    text = data.outerOrderId
                }
            }
        }
        // Routes to "/wallet/feedback" and passes the record's id under the key "id".
        // clickWithTrigger sets the handler on the whole row view.
        view.clickWithTrigger {
            ARouter.getInstance().build("/wallet/feedback")
                .withInt("id", data.id)
                .navigation()
        }
    }
}

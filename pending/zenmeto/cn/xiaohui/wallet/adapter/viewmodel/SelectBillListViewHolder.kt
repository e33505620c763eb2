package zenmeto.cn.xiaohui.wallet.adapter.viewmodel

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanvalor.xhcommonlib.utils.fen2yuanWithDot
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.wallet.bean.NdbBillListBo

/**
 * Binds one bill bean onto a row view.
 */
class SelectBillListViewHolder(val data: NdbBillListBo) {


    fun bindData(view: View) {
        view.findViewById<TextView>(R.id.tvAmount).apply {
            // Always prefixed with "-", so every bill reads as a deduction.
            text = "-" + data.money.fen2yuanWithDot()
        }
        view.findViewById<TextView>(R.id.tvTime).apply {
            text = data.orderTimeStr
        }
        view.findViewById<TextView>(R.id.tvTranStatus).apply {
            text = data.statusStr
        }
        view.findViewById<TextView>(R.id.tvTitle).apply {
            text = data.title
        }

        view.findViewById<ImageView>(R.id.ivAvatar).apply {
            // The avatar is cropped to a circle.
            GlideApp.with(context).load(data.avatar).circleCrop().into(this);
        }
    }
}

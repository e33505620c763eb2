package zenmeto.cn.xiaohui.user.adapter

import android.content.Context
import android.view.View
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter
import zenmeto.cn.xiaohui.R

class CallRingBackMsgAdapter(val context: Context, datas: ArrayList<String>) :
    BaseRecyclerAdapter<String>(context, R.layout.item_message_setting_reject_msg, datas) {
    override fun onBindViewHolderSafe(holder: BaseRecViewHolder, position: Int) {
        val  line = holder.getView(R.id.line)
        // The divider shows on every row except index a.size - 1, so no line trails the last
        // message.
        line.visibility = if ( position == (dataList.size - 1)) View.GONE else View.VISIBLE;
        holder.setTextView(R.id.tv_reject_msg,dataList[position])
    }
}

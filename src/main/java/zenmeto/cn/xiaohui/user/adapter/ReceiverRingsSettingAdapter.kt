/*
 * Lists ring options by mediaName with a checkbox that is checked only on the row whose position
 * equals selectPos. selectPos is public and mutable, so a caller changes the selection by setting
 * it and rebinding. The divider under the last row is hidden.
 */
package zenmeto.cn.xiaohui.user.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.user.message.MessageSettingRingsActivity

class ReceiverRingsSettingAdapter(var selectPos:Int,val context: Context, datas: ArrayList<MessageSettingRingsActivity.RingBean>, )
    : BaseRecyclerAdapter<MessageSettingRingsActivity.RingBean>(context, R.layout.item_message_setting_ring, datas) {

    override fun onBindViewHolderSafe(holder: BaseRecViewHolder, position: Int) {
        holder.setTextView(R.id.tv_ring_name, getItem(position).mediaName)
        val  cbox = holder.get<CheckBox>(R.id.cbtn_ring)
        // Checked state comes from selectPos on each bind, not from the item.
        cbox.isChecked = selectPos == position
        val  line = holder.getView(R.id.line)
        // Using >= also hides the line for any position past the last index.
        line.visibility = if (position >= (dataList.size - 1)) View.GONE else View.VISIBLE;
    }
}

/*
 * Binds device entries into list rows, showing each name and remark and hiding the divider under
 * the last row.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.xzauth.bean.PdPojo

class LookXzAdapter(context: Context, list: List<PdPojo>?) : BaseRecyclerAdapter<PdPojo>(
    context,
    R.layout.item_auth_select_xz, list
) {

    override fun onBindViewHolderSafe(holder: BaseRecViewHolder, position: Int) {
        val item: PdPojo = getItem(position)
        val view: View = holder.getView(R.id.line)
        // For example, with 3 items only position 2 hides its line.
        view.visibility = if (position == dataList.size - 1) View.GONE else View.VISIBLE
        holder.setTextView(R.id.tv_name, item.name)
        // A null or empty remark falls back to a fixed placeholder text.
        holder.setTextView(R.id.tv_remark, if (TextUtils.isEmpty(item.remark)) "这个设备暂未设置备注" else item.remark)
    }
}

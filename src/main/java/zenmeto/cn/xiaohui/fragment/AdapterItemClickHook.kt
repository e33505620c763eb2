/*
 * Chooses which child view of each bound row receives FastAdapter click events, so that only the
 * icon of three home row types can be clicked.
 */
package zenmeto.cn.xiaohui.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.listeners.ClickEventHook
import com.mikepenz.fastadapter.utils.EventHookUtil
import zenmeto.com.slot.HomeDiligenceViewModel
import zenmeto.com.slot.HomeNoticeBoardViewModel
import zenmeto.com.slot.HomeTodoAffairsViewModel

class AdapterItemClickHook : ClickEventHook<IItem<*, *>>() {
    override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<IItem<*, *>>, item: IItem<*, *>) {

    }

    /**
     * Each holder type is checked in turn and its icon view is returned; any other holder gets an
     * empty list, so no click listener is attached to it. Two of the holder types expose a field
     * named ivNoticeBoardIcon.
     */
    override fun onBindMany(viewHolder: RecyclerView.ViewHolder): List<View> {
        return if (viewHolder is HomeNoticeBoardViewModel.ViewHolder) {
            EventHookUtil.toList(viewHolder.ivNoticeBoardIcon)
        } else if (viewHolder is HomeDiligenceViewModel.ViewHolder) {
            EventHookUtil.toList(viewHolder.ivNoticeBoardIcon)
        } else if (viewHolder is HomeTodoAffairsViewModel.ViewHolder) {
            EventHookUtil.toList(viewHolder.ivIcon)
        } else ArrayList()
    }
}

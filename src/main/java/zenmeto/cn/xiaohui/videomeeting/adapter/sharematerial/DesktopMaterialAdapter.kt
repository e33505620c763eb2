/*
 * Lists desktop share materials, with one row per DesktopMaterialInfo showing an icon, a name, a
 * share switch and an on-showing label. setList only swaps the list reference, so callers must
 * notify the adapter themselves. Clicking a row forwards the item and its position to
 * shareSwitchListener. Binding records which row matches the desktop currently displayed in
 * MeetingContext, so notifyMarkShowViewDataChange can refresh just that row.
 */
package zenmeto.cn.xiaohui.videomeeting.adapter.sharematerial

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe
import kotlinx.android.synthetic.main.item_meeting_desktop.view.*
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.DesktopMaterialInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingDesktopInfo
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext

class DesktopMaterialAdapter : RecyclerAdapterSafe<DesktopMaterialAdapter.DesktopMaterialViewHolder>() {

    private var list: List<DesktopMaterialInfo> = emptyList()

    /**
     * Holds the position of the row last bound as showing. It starts at 0 and keeps its old value
     * when no bound row matches.
     */
    private var markShowPos = 0

    /**
     * Receives the clicked item and the holder's position, and does nothing while unset.
     */
    var shareSwitchListener: ((DesktopMaterialInfo, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DesktopMaterialViewHolder {
        val viewHolder = DesktopMaterialViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_meeting_desktop, parent, false
            )
        )
        return viewHolder
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolderSafe(holder: DesktopMaterialViewHolder, position: Int) {
        // getOrNull leaves the row unbound instead of throwing when the position is past the end
        // of the list.
        list.getOrNull(position)?.let {
            holder.bindData(it)
        }
    }

    fun notifyMarkShowViewDataChange() {
        notifyItemChanged(markShowPos)
    }

    inner class DesktopMaterialViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(desktopMaterialInfo: DesktopMaterialInfo) {
            // Only an entry at position 0 with id -1 gets the same-screen icon; every other entry
            // gets the default desktop icon.
            if (position == 0 && desktopMaterialInfo.id == -1) {
                itemView.ivDesktop.setImageResource(R.drawable.icon_meeting_share_same_screen)
            } else {
                itemView.ivDesktop.setImageResource(R.drawable.icon_yzm)
            }
            itemView.tvDesktopName.text = desktopMaterialInfo.desktopName
            itemView.swDesktopClickable.isChecked = desktopMaterialInfo.addShare
            itemView.ivDesktopClickable.clickWithTrigger {
                // position is read when the click fires, not captured at bind time.
                shareSwitchListener?.invoke(desktopMaterialInfo, position)
            }
            val showingInfo = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo
            // The displaying desktop's id is compared with outerId, not with id.
            if(showingInfo is DisplayingDesktopInfo && showingInfo.id == desktopMaterialInfo.outerId){
                markShowPos = position
                itemView.tvOnShowing.visibility = View.VISIBLE
            }else{
                itemView.tvOnShowing.visibility = View.INVISIBLE
            }

        }
    }

    fun setList(list: List<DesktopMaterialInfo>) {
        this.list = list
    }
}

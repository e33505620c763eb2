/*
 * Binds a mixed list of shared space files and shared desktops into one RecyclerView, picking a
 * layout per entry from its runtime type. setList replaces the contents and redraws every row.
 * Each bound row shows "nickname:name" and shows a tick and tag when the presenter reports the
 * entry's id as being displayed. Tapping a row hands the entry to the presenter and asks the view
 * to show its alert dialog. Space-file rows also get an icon chosen from the file title.
 */
package zenmeto.cn.xiaohui.videomeeting.adapter.switcher

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import java.io.Serializable

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingDesktopInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.common.FileTypeIconMapping
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.SwitchProjectShowHistoryProtocol

class ProjectShowHistorySwitcherAdapter(private val presenter: SwitchProjectShowHistoryProtocol.Presenter, private val view: SwitchProjectShowHistoryProtocol.View) : RecyclerAdapterSafe<RecyclerView.ViewHolder>() {

    /**
     * Typed as Serializable so both bean types share one list; getItemViewType gives every entry
     * that is not a DisplayingSpaceFileInfo the desktop layout.
     */
    private val items = mutableListOf<Serializable>()

    /**
     * View-type codes returned by getItemViewType and read back in onCreateViewHolder, where any
     * code other than SPACE_FILE_VIEW_TYPE inflates the desktop layout.
     */
    private val SPACE_FILE_VIEW_TYPE = 1
    private val DESKTOP_VIEW_TYPE = 2
    private var selectedPosition = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == SPACE_FILE_VIEW_TYPE) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_switch_space_file, parent, false)
            SpaceFileSwitcherViewHolder(view)

        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_switch_desktop, parent, false)
            DesktopSwitcherViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * For example, a DisplayingSpaceFileInfo at position 0 yields 1; a DisplayingDesktopInfo, or
     * any other Serializable, yields 2.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position] is DisplayingSpaceFileInfo) {
            SPACE_FILE_VIEW_TYPE
        } else {
            DESKTOP_VIEW_TYPE
        }
    }

    /**
     * getOrNull skips an out-of-range position instead of throwing. The paired holder and item
     * checks leave a row untouched when the two kinds do not match.
     */
    override fun onBindViewHolderSafe(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items.getOrNull(position)
        if (item != null) {
            if (holder is SpaceFileSwitcherViewHolder && item is DisplayingSpaceFileInfo) {
                // The listener is set again on each bind, so a recycled row acts on the item it
                // now holds rather than the one it held before.
                holder.itemView.setOnClickListener {
                    presenter.selectShareFile(item)
                    view.showAlertDialog()
                }
                val title = "${item.refUserNickName}:${(item).title}"
                holder.tvTrueName.text = title
                // Recomputed on every bind so a recycled row does not keep the tag from its
                // previous item; the tick and the tag always share this one flag.
                val visibility: Int =
                    if (presenter.isDisplaying(item.id)) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                holder.ivSelected.visibility = visibility
                holder.tvShowingTag.visibility = visibility
                holder.ivFileIcon.setImageResource(
                    FileTypeIconMapping.getFileTypeIconResIdBySwitcher(item.title)
                )

            }else if (holder is DesktopSwitcherViewHolder && item is DisplayingDesktopInfo) {
                // Desktop rows show naturalName where file rows show title, and they have no icon
                // to set.
                val title = "${item.refUserNickName}:${(item).naturalName}"
                holder.tvTrueName.text = title
                holder.itemView.setOnClickListener {
                    presenter.selectShareDeskTop(item)
                    view.showAlertDialog()
                }

                val visibility: Int = if (presenter.isDisplaying(item.id)) {
                    View.VISIBLE
                }  else {
                     View.GONE
                }
                holder.tvShowingTag.visibility = visibility
                holder.ivSelected.visibility = visibility
            }
        }
    }



    /**
     * Copies the entries into items, so later changes to the caller's list are not seen until
     * setList runs again; notifyDataSetChanged then rebinds every visible row.
     */
    fun setList(
            list: List<Serializable>
    ) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Views are looked up once, when the holder is created. The inflated layout must contain these
     * ids, because a null result assigned to these non-null properties throws.
     */
    inner class SpaceFileSwitcherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTrueName: TextView = itemView.findViewById(R.id.tvTrueName)
        val tvShowingTag: TextView = itemView.findViewById(R.id.tvShowingTag)
        val ivSelected: ImageView = itemView.findViewById(R.id.ivSelected)
        val ivFileIcon: ImageView = itemView.findViewById(R.id.ivFileIcon)
    }

    inner class DesktopSwitcherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTrueName: TextView = itemView.findViewById(R.id.tvTrueName)
        val tvShowingTag: TextView = itemView.findViewById(R.id.tvShowingTag)
        val ivSelected: ImageView = itemView.findViewById(R.id.ivSelected)
    }
}

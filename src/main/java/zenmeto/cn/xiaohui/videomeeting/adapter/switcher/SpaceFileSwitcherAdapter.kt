/*
 * Shows shared space files in a RecyclerView, one row per file with "nickname:title" and a
 * file-type icon chosen from the title. A tick and tag are visible when the presenter reports the
 * item as displayed. Tapping a row hands the item to the presenter and asks the view to show its
 * alert dialog. setList must run before the RecyclerView first queries the adapter.
 */
package zenmeto.cn.xiaohui.videomeeting.adapter.switcher

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.SpaceFileSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.common.FileTypeIconMapping
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.SwitchSpaceFileProtocol

class SpaceFileSwitcherAdapter(private val presenter: SwitchSpaceFileProtocol.Presenter, private val view: SwitchSpaceFileProtocol.View) : RecyclerAdapterSafe<SpaceFileSwitcherAdapter.SpaceFileSwitcherViewHolder>() {
    /**
     * lateinit: getItemCount throws UninitializedPropertyAccessException if it is called before
     * the first setList.
     */
    private lateinit var list: List<SpaceFileSwitcherInfo>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpaceFileSwitcherViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_switch_space_file, parent, false)
        return SpaceFileSwitcherViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The click listener and the visibility are set again on every bind, so recycled rows never
     * carry state from an earlier item.
     */
    override fun onBindViewHolderSafe(holder: SpaceFileSwitcherViewHolder, position: Int) {
        val item = list.getOrNull(position)
        if (item != null) {

            // set click listener
            holder.itemView.setOnClickListener {
                presenter.selectShareFile(item)
                view.showAlertDialog()
            }

            val title = "${item.refUserNickName}:${item.title}"
            holder.tvTrueName.text = title
            // This presenter is asked with the whole item, not only an id.
            val visibility: Int = if (presenter.isDisplaying(item)) {
                View.VISIBLE
            } else {
                View.GONE
            }

            holder.ivSelected.visibility = visibility
            holder.tvShowingTag.visibility = visibility
            holder.ivFileIcon.setImageResource(FileTypeIconMapping.getFileTypeIconResIdBySwitcher(item.title))

        }
    }

    /**
     * Keeps the caller's list object itself and does not notify, so the rows on screen change only
     * after a notify call or when the adapter is attached again.
     */
    fun setList(
            list: List<SpaceFileSwitcherInfo>
    ) {
        this.list = list
    }

    inner class SpaceFileSwitcherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTrueName: TextView = itemView.findViewById(R.id.tvTrueName)
        val tvShowingTag: TextView = itemView.findViewById(R.id.tvShowingTag)
        val ivSelected: ImageView = itemView.findViewById(R.id.ivSelected)
        val ivFileIcon: ImageView = itemView.findViewById(R.id.ivFileIcon)
    }
}

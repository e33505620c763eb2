/*
 * Shows meeting space materials in a RecyclerView: one header row of type viewTypePub, then rows
 * for folders or files. The caller passes pages through setList, and getItemViewType reads each
 * item's viewType to choose the layout that onCreateViewHolder inflates. Binding reports taps
 * through onItemClickListener and share toggles through shareSwitchListener, and the caller
 * assigns both. While file rows bind, the adapter stores in markShowPos the row that matches the
 * material the meeting is displaying, so that notifyMarkShowViewDataChange can refresh only that
 * row.
 */
package zenmeto.cn.xiaohui.videomeeting.adapter.sharematerial

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.bean.SpaceFileMaterialInfo
import zenmeto.cn.xiaohui.videomeeting.common.FileTypeIconMapping
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.SpaceFileMaterialProtocol

class SpaceFileMaterialAdapter(private val presenter: SpaceFileMaterialProtocol.Presenter) :
        RecyclerAdapterSafe<RecyclerView.ViewHolder>() {
    /**
     * setList replaces this by reference and does not copy it, so it is the same list the caller
     * passed in.
     */
    private var materialList: ArrayList<SpaceFileMaterialInfo> = arrayListOf()
    /**
     * Holds the position of the last bound file row found to be on show. It stays 0 until such a
     * row binds, so before that a refresh targets the first row.
     */
    private var markShowPos = 0

    /**
     * Receives viewTypePub for the header row and viewTypeFolder for folder rows; file rows never
     * call it.
     */
    var onItemClickListener: ((type: Int, itemData: SpaceFileMaterialInfo) -> Unit)? = null
    var shareSwitchListener: ((itemData: SpaceFileMaterialInfo, position: Int) -> Unit)? = null

    companion object {
        const val viewTypePub = 2
        const val viewTypeFolder = 1
    }

    /**
     * Every view type other than viewTypePub, including viewTypeFolder, gets a SpaceFileViewHolder
     * with the file layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder =
                if (viewType == viewTypePub) {
                    BaseRecViewHolder(
                            LayoutInflater.from(parent.context).inflate(R.layout.item_meeting_space_file_pub, parent, false)
                    )
                } else {
                    SpaceFileViewHolder(
                            LayoutInflater.from(parent.context).inflate(R.layout.item_meeting_space_file, parent, false)
                    )
                }
        return viewHolder
    }

    override fun getItemViewType(position: Int): Int {
        return materialList[position].viewType
    }

    override fun getItemCount(): Int {
        return materialList.size
    }

    override fun onBindViewHolderSafe(holder: RecyclerView.ViewHolder, position: Int) {
        // The header row has no holder class of its own, so its divider and click are set here
        // directly on itemView.
        if (getItemViewType(position) == viewTypePub) {
            val ivLine = holder.itemView.findViewById<View>(R.id.ivLinePub)
            ivLine.visibility = View.VISIBLE
            // The last row hides its divider; with 5 items, only position 4 hides it.
            if (position == materialList.size - 1) {
                ivLine.visibility = View.GONE
            }
            holder.itemView.setOnClickListener {
                onItemClickListener?.invoke(viewTypePub, materialList[position])
            }
        } else {
            // The cast holds because onCreateViewHolder gives this holder to every type except
            // viewTypePub. getOrNull skips binding when the position is past the end of the list.
            val spaceFileHolder = holder as SpaceFileViewHolder
            val data = materialList.getOrNull(position)
            if (data != null) {
                spaceFileHolder.bindData(data, position)
            }
        }

    }


    /**
     * This class is inner so that it can read materialList, markShowPos and the adapter's
     * listeners.
     */
    inner class SpaceFileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(model: SpaceFileMaterialInfo, position: Int) {
            val ivLine = itemView.findViewById<View>(R.id.ivLine)
            ivLine.visibility = View.VISIBLE
            if (position == materialList.size - 1) {
                ivLine.visibility = View.GONE
            }
            val tvTitle = itemView.findViewById<TextView>(R.id.tvFileName)
            tvTitle.text = model.title

            if (!model.isFolder) {
                itemView.findViewById<SwitchCompat>(R.id.swSpaceFileClickable).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.ivDirectory).visibility = View.GONE
                val ivFile = itemView.findViewById<ImageView>(R.id.ivFileIcon)
                ivFile.setImageResource(FileTypeIconMapping.getFileTypeIconResIdByMaterial(model.title))
                // The listener is removed before isChecked is set, so restoring a recycled row's
                // state does not fire shareSwitchListener. It is attached again afterwards.
                itemView.findViewById<SwitchCompat>(R.id.swSpaceFileClickable).setOnCheckedChangeListener(null)
                // Both switches follow addShare, though only the clickable one stays visible in
                // this branch.
                if (model.addShare) {
                    itemView.findViewById<SwitchCompat>(R.id.swSpaceFileClickable).isChecked = true
                    itemView.findViewById<SwitchCompat>(R.id.swSpaceFileUnClickable).isChecked = true
                } else {
                    itemView.findViewById<SwitchCompat>(R.id.swSpaceFileClickable).isChecked = false
                    itemView.findViewById<SwitchCompat>(R.id.swSpaceFileUnClickable).isChecked = false
                }
                itemView.findViewById<SwitchCompat>(R.id.swSpaceFileClickable).setOnCheckedChangeListener { _, _ ->
                    shareSwitchListener?.invoke(model, position)
                }
                // A row is marked as showing only when a meeting context exists and its displayed
                // material is a DisplayingSpaceFileInfo whose id equals this item's outerId.
                if (MeetingContext.isInit()) {
                    val shareFile = MeetingContext.instanceOrNull?.displayingMaterialInfo
                    if (shareFile != null && shareFile is DisplayingSpaceFileInfo && shareFile.id == model.outerId) {
                        markShowPos = position
                        itemView.findViewById<TextView>(R.id.tvOnShowing).visibility = View.VISIBLE
                    } else {
                        itemView.findViewById<TextView>(R.id.tvOnShowing).visibility = View.GONE
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.tvOnShowing).visibility = View.GONE
                }
                itemView.findViewById<SwitchCompat>(R.id.swSpaceFileUnClickable).visibility = View.GONE
                itemView.findViewById<SwitchCompat>(R.id.swSpaceFileClickable).visibility = View.VISIBLE
                itemView.findViewById<SwitchCompat>(R.id.swSpaceFileClickable).isClickable = true
                itemView.isClickable = true
                // File rows drop any click listener left from an earlier folder binding, so only
                // the switch responds.
                itemView.setOnClickListener(null)
            } else {
                // Folder rows hide both switches and the showing label, which may still be visible
                // from an earlier file binding of this recycled view.
                itemView.findViewById<TextView>(R.id.tvOnShowing).visibility = View.GONE
                itemView.findViewById<SwitchCompat>(R.id.swSpaceFileUnClickable).visibility = View.GONE
                itemView.findViewById<SwitchCompat>(R.id.swSpaceFileClickable).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.ivDirectory).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.ivFileIcon).setImageResource(R.drawable.icon_folder)
                itemView.setOnClickListener {
                    onItemClickListener?.invoke(viewTypeFolder, model)
                }
            }
        }

    }

    /**
     * 设置数据，isFirstPage为true时为加载的第一页，会在头部插入一个viewTypePub的根目录项；否则为加载更多
     */
    fun setList(list: ArrayList<SpaceFileMaterialInfo>, isFirstPage: Boolean) {
        // No notify call is made here, so the view shows the new list only once something else
        // notifies the adapter.
        materialList = list
        if (isFirstPage) {
            // Inserting at index 0 moves every loaded item down by one. The caller's list changes
            // too, because both names point to the same object.
            materialList.add(
                    0,
                    SpaceFileMaterialInfo().apply {
                        this.viewType = viewTypePub
                        this.parCode = "0"
                        this.fileCode = "0"
                        this.isFolder = true
                        this.fileLocalType = 2
                    })
        }
    }

    //当前正在分享中，数据切换，标识也会跟着切换
    fun notifyMarkShowViewDataChange() {
        // Only the row stored in markShowPos is rebound, and bindData then checks the displayed
        // material again for that row.
        notifyItemChanged(markShowPos)
    }
}

/*
 * Binds rows of ended video meetings in a load-more list: each row shows the subject, a state
 * string, a skinned icon and a remark capped at 15 characters, and a click opens the detail route.
 * A manage mode shows a checkbox per row. The checked state is stored in each bean's select field,
 * so it survives view recycling. Per-row toggles, toggleAllSelectManage and selectList all work
 * over the same dataList, and count changes are reported through manageSelectListener.
 */
package zenmeto.cn.xiaohui.cloudaccount

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.widget.BaseLoadMoreViewAdapter
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.model.VideoMeetingBean
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.model.SkinEntity

class VideoMeetingStateEndAdapter
    (context: Context, itemLayout: Int, list: List<VideoMeetingBean>) : BaseLoadMoreViewAdapter<VideoMeetingBean>(context, itemLayout, list) {
    // These view fields are overwritten on every bind, so they only point at the row bound most
    // recently; setData must run right after they are assigned.
    lateinit var ivPic: ImageView
    lateinit var tvTitle: TextView
    lateinit var tvDomainName: TextView
    lateinit var tvState: TextView
    lateinit var cbSelect: CheckBox
    var skinEntity: SkinEntity = SkinService.getSkinEntity()
    private var showManage = false
    var manageSelectListener: CloudManageSelectListener? = null

    override fun onBindViewHolderLocal(holder: BaseRecViewHolder?, data: VideoMeetingBean?, position: Int) {
        ivPic = holder!!.get(R.id.iv_pic)
        tvTitle = holder.get(com.yunbiaoju.online.R.id.tv_title)
        tvDomainName = holder.get(R.id.tv_domainName)
        tvState = holder.get(R.id.tv_state)
        cbSelect = holder.get(R.id.cb_select)
        val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
        // The first row gets a 20dp top gap and every later row 3dp, converted to pixels for the
        // current screen density.
        val margin = if (position == 0) 20 else 3
        params.topMargin = DensityUtils.dp2px(holder.itemView.context, margin.toFloat())
        holder.itemView.layoutParams = params
        initShowManage(showManage, dataList)
        setData(data!!, holder.itemView)
    }

    fun setData(item: VideoMeetingBean, itemView: View) {
        tvTitle.text = item.subject
        tvState.setText(item.stateStringRes)

        Glide.with(itemView)
                .load(skinEntity.listCloudAccountTheme.list_video_conference_send)
                .into(ivPic)
        if (TextUtils.isEmpty(item.remark)) {
            tvDomainName.text = ""
        } else {
            val name: String
            // A 20-character remark shows as its first 15 characters plus "...", 18 in all. A
            // remark of exactly 15 characters is shown unchanged.
            if (item.remark.length > 15) {
                name = item.remark.substring(0, 15) + "..."
            } else {
                name = item.remark
            }
            tvDomainName.text = name
        }
        itemView.setOnClickListener { toDetailActivity(itemView, item) }
        // The old listener is removed before the checkbox is set. Otherwise restoring a recycled
        // row's state would fire the previous row's listener and change that item's select value
        // and the count.
        cbSelect.setOnCheckedChangeListener(null)
        // A null select value is shown as unchecked.
        if (item.select != null) {
            cbSelect.isChecked = item.select
        } else {
            cbSelect.isChecked = false
        }
        cbSelect.visibility = if (showManage) View.VISIBLE else View.GONE
        // The count covers the whole list dataList, not just visible rows, and is reported with the list
        // size as the total.
        cbSelect.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            item.select = isChecked
            var selectCount = 0

            val size = dataList.size
            for (desktop in dataList) {
                if (desktop.select != null) {
                    if (desktop.select) {
                        selectCount++
                    }
                }
            }
            manageSelectListener?.selectCountChange(selectCount, size)
        }
    }

    fun toDetailActivity(view: View, item: VideoMeetingBean) {
        // Passes the meeting id and whether the current user hosts it, as given by isHost().
        ARouter.getInstance().build("/meeting/VideoMeetingStarterDetailActivtiy")
                .withString("meetingId", item.id)
                .withBoolean("isMaster", item.isHost())
                .navigation()
    }

    fun initShowManage(isShow: Boolean, list: List<VideoMeetingBean>?) {
        this.showManage = isShow
        dataList = list
    }

    fun toggleShowManage(): Boolean? {
        // Every row is then rebound so setData can apply the new checkbox visibility; the new mode
        // is returned.
        showManage = !showManage
        notifyItemRangeChanged(0, itemCount)
        return showManage
    }

    fun toggleAllSelectManage(showManage: Boolean, isChecked: Boolean, manageSelectListener: CloudManageSelectListener) {
        this.showManage = showManage
        this.manageSelectListener = manageSelectListener
        var hasUpdate = false
        for (item in dataList) {
            // When selecting all, items that are already selected are skipped, so hasUpdate stays
            // false only if every item was already selected. When clearing, every item is written.
            if (item.select != null && isChecked == item.select && isChecked) {
                continue
            }
            item.select = isChecked
            hasUpdate = true
        }
        // The count is reported as all or none, which matches what the loop has just set.
        manageSelectListener.selectCountChange(if (isChecked) dataList.size else 0, dataList.size)
        // Rows are redrawn when manage mode is on or when any select value changed.
        if (showManage || hasUpdate) {
            notifyItemRangeChanged(0, itemCount)
        }
    }

    // Collects the ids of items whose select is true, in list order. A new list is built on each
    // access and is empty when nothing is selected.
    val selectList: List<String>?
        get() {
            val selectList: MutableList<String> = java.util.ArrayList()
            for (item in dataList) {
                if (item.select != null && item.select) {
                    selectList.add(item.id)
                }
            }
            return selectList
        }
}

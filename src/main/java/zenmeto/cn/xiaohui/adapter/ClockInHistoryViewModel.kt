/*
 * Renders one clock-in record as a row in a vertical timeline list driven by FastAdapter.
 * FastAdapter inflates the layout named by getLayoutRes, wraps it with getViewHolder, and then
 * calls bindView each time a holder is filled with an item. The holder looks up its child views
 * once and reuses them across binds. bindView writes the labelled time and address, shows the
 * remark only when it is non-empty, hides the top or bottom connector line at the ends of the
 * list, and styles a status badge from ClockInStatus.
 */
package zenmeto.cn.xiaohui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import zenmeto.cn.xiaohui.R

/**
 * isFirstRecord and isLastRecord are var, so they can change after construction; bindView reads
 * them at bind time, so a change shows on the next bind.
 */
class ClockInHistoryViewModel(
    val time: String,
    val address: String,
    val status: ClockInStatus,
    val remark: String,
    var isFirstRecord: Boolean,
    var isLastRecord: Boolean
) : AbstractItem<ClockInHistoryViewModel, ClockInHistoryViewModel.ViewHolder>() {

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.listitem_clock_in_history_item
    }

    /**
     * FastAdapter uses this id resource as the view-type key, which keeps holders for this layout
     * apart from other item kinds in the same list.
     */
    override fun getType(): Int {
        return R.id.fastadapter_clock_in_history_id
    }

    inner class ViewHolder(view: View) : FastAdapter.ViewHolder<ClockInHistoryViewModel>(view) {

        val view: View = view
        private val context: Context = this.view.context

        /**
         * These lookups run once per holder, not on every bind, because holders are recycled
         * across many items.
         */
        private val timeText: TextView = this.view.findViewById(com.yunbiaoju.online.R.id.tvTime)
        private val addressText: TextView = this.view.findViewById(com.yunbiaoju.online.R.id.tvAddress)
        private val remarkText: TextView = this.view.findViewById(com.yunbiaoju.online.R.id.tvRemark)
        private val statusText: TextView = this.view.findViewById(com.yunbiaoju.online.R.id.tvStatus)

        private val lineTop = this.view.findViewById<View>(R.id.ivLineTop)
        private val lineBottom = this.view.findViewById<View>(R.id.ivLineBottom)

        @SuppressLint("SetTextI18n")
        override fun bindView(item: ClockInHistoryViewModel, payloads: List<Any>) {
            timeText.text = "打卡时间: " + item.time
            addressText.text = "地址: " + item.address

            // Both branches set visibility because a recycled holder may still hold GONE from an
            // earlier item with an empty remark.
            if (item.remark.isEmpty()) {
                remarkText.visibility = View.GONE
            } else {
                remarkText.visibility = View.VISIBLE
                remarkText.text = "备注: " + item.remark
            }

            // 头部时间线不显示
            if (item.isFirstRecord) {
                lineTop.visibility = View.GONE
            } else {
                lineTop.visibility = View.VISIBLE
            }

            // 底部时间线不显示
            lineBottom.visibility = if (item.isLastRecord) {
                View.GONE
            } else {
                View.VISIBLE
            }

            // Both colour sets are resolved before the when so the branches can share them:
            // Absence, BeLate and EarlyLeave use the red set, and OurOfOffice uses the blue set.
            val redBackground = ContextCompat.getDrawable(context, R.drawable.shape_clock_in_status_red)
            val colorRed = ContextCompat.getColor(context, R.color.color_ee4320)
            val blueBackground = ContextCompat.getDrawable(context, R.drawable.shape_clock_in_status_blue)
            val colorBlue = ContextCompat.getColor(context, R.color.color_4178ff)

            when (item.status) {
                ClockInStatus.Normal -> {
                    // INVISIBLE keeps the badge's space in the layout, so normal rows line up with
                    // flagged rows. Text and colour left over from a previous bind stay set but
                    // are not shown.
                    statusText.visibility = View.INVISIBLE
                }
                ClockInStatus.Absence -> {
                    statusText.visibility = View.VISIBLE
                    statusText.text = "缺卡"
                    statusText.setTextColor(colorRed)
                    statusText.background = redBackground
                }
                ClockInStatus.BeLate -> {
                    statusText.visibility = View.VISIBLE
                    statusText.text = "迟到"
                    statusText.setTextColor(colorRed)
                    statusText.background = redBackground
                }
                ClockInStatus.OurOfOffice -> {
                    statusText.visibility = View.VISIBLE
                    statusText.text = "外勤"
                    statusText.setTextColor(colorBlue)
                    statusText.background = blueBackground
                }
                ClockInStatus.EarlyLeave -> {
                    statusText.visibility = View.VISIBLE
                    statusText.text = "早退"
                    statusText.setTextColor(colorRed)
                    statusText.background = redBackground
                }
            }
        }

        override fun unbindView(item: ClockInHistoryViewModel) {

        }
    }
}

/*
 * Displays notice items in a RecyclerView, grouped by day, with an extra empty-state row or footer
 * row. getItemViewType decides the row kind: position 0 is the empty view when mData is empty, the
 * last position is the footer, and every other position is a data row. onBindViewHolderSafe
 * compares each item's day with the previous item's day and with the date captured at
 * construction. It uses this to show "今天", "昨天" or a day and month header. Row clicks read the
 * position stored in the row's tag and pass it, with the item, to noticeSelectListener.
 */
package zenmeto.cn.xiaohui.cof.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import io.reactivex.disposables.CompositeDisposable

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import zenmeto.cn.xiaohui.cof.R
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.constants.HttpConstants
import zenmeto.cn.xiaohui.cof.util.ImageUtil

/**
 * Description:个人公告
 */
class UserPersonalNoticeListAdapter : RecyclerAdapterSafe<RecyclerView.ViewHolder>() {

    /**
     * Read only when binding the empty row, which stays INVISIBLE until this is true.
     */
    var isInit = false
    /**
     * Must be assigned before the list holds data, since the footer holder is created from it and
     * a lateinit read before assignment throws.
     */
    lateinit var mFootView: View
    var noticeSelectListener: NoticeSelectListener? = null
    /**
     * Rows index this list by adapter position. Date headers compare each item with the one before
     * it, so items are expected in date order.
     */
    val mData: ArrayList<MainMessageBean> = ArrayList()
    val TYPE_EMPTY = 0x110
    val TYPE_DATA = 0x111
    val TYPE_FOOTER = 0x112
    /**
     * Only emptied by clearRequest.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    val year: Int
    val month: Int
    val day: Int

    /**
     * Today's date is fixed once here, in GMT+8. Month is Calendar's 0-based value, so the
     * "today"/"yesterday" labels stay relative to the moment the adapter was constructed.
     */
    init {
        val cal = Calendar.getInstance()
        cal.timeZone = TimeZone.getTimeZone("GMT+8:00")
        year = cal[Calendar.YEAR]
        month = cal[Calendar.MONTH]
        day = cal[Calendar.DAY_OF_MONTH]
    }

    override fun onCreateViewHolder(parent: ViewGroup, holderType: Int): RecyclerView.ViewHolder {
        return if (holderType == TYPE_FOOTER) {
            FootHolder(mFootView)
        } else if (holderType == TYPE_EMPTY) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_main_list_empty_data, parent, false)
            EmptyHolder(view)
        } else {
            if (holderType == TYPE_DATA) {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_personal_notice_list, parent, false)
                val holder = DataHolder(view)
                // The listener is attached once per holder. It reads the tag set on each bind, so
                // it follows the row through recycling.
                holder.itemView.setOnClickListener {
                    val position = it.tag as Int
                    noticeSelectListener?.noticeSelect(position, mData[position])
                }
                return holder
            }
            DataHolder(parent)
        }
    }

    override fun onBindViewHolderSafe(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DataHolder) {
            val bean: MainMessageBean = mData[position]
            // The "yy/MM/dd" pattern drops the time of day, so every item from one day parses to
            // the same Date.
            val sdf = SimpleDateFormat("yy/MM/dd", Locale.CHINA)
            // The time of day is dropped, so the Date falls at midnight. Text not matching the
            // pattern makes parse throw.
            val createTime = sdf.parse(bean.createTime)
            val cal = Calendar.getInstance()
            cal.time = createTime
            padTwoDigits(cal[Calendar.MONTH])
            // Only the first item of each day shows the date header
            if (position == 0 || sdf.parse(mData[position - 1].createTime) != createTime) {
                // "Yesterday" is only detected within the same month and year. Example: today is 3
                // Mar and the item is 2 Mar, giving 昨天. If today is 1 Mar and the item is 28 Feb,
                // it takes the else branch and shows "28" and "2月".
                if (year == cal[Calendar.YEAR]
                    && month == cal[Calendar.MONTH]
                    && (day == cal[Calendar.DAY_OF_MONTH] || day - 1 == cal[Calendar.DAY_OF_MONTH])
                ) {
                    holder.tvDate.visibility = View.VISIBLE
                    holder.tvMonth.visibility = View.GONE
                    holder.tvDate.text = if (day == cal[Calendar.DAY_OF_MONTH]) "今天" else "昨天"
                } else {
                    holder.tvDate.visibility = View.VISIBLE
                    holder.tvMonth.visibility = View.VISIBLE
                    // Example: day 5 with month index 2 gives "05" and "3月".
                    holder.tvDate.text = padTwoDigits(cal[Calendar.DAY_OF_MONTH])
                    holder.tvMonth.text = "${cal[Calendar.MONTH] + 1}月"
                }
                // The first row gets no divider above its header.
                holder.vDivider.visibility = if (position > 0) View.VISIBLE else View.GONE
            } else {
                holder.tvDate.visibility = View.GONE
                holder.tvMonth.visibility = View.GONE
                holder.vDivider.visibility = View.GONE
            }
            // A thumbnail appears only for fileType 1 or 2 with at least one path. The first path
            // is appended to IMAGE_BASE_URL.
            if ((bean.fileType == 1 || bean.fileType == 2)
                && bean.filePath.size > 0
            ) {
                holder.sdvHead.visibility = View.VISIBLE
                Glide.with(holder.sdvHead).load(HttpConstants.IMAGE_BASE_URL + bean.filePath[0])
                    .apply(ImageUtil.getGlideCenterCropWithCornersOptions(5)).into(holder.sdvHead)
            } else {
                // Recycled holders keep old visibility, so each branch sets it explicitly.
                holder.sdvHead.visibility = View.GONE
            }
            holder.tvContent.text = bean.content
            // Stores the position for the click listener in onCreateViewHolder.
            holder.itemView.tag = position
        } else if (holder is EmptyHolder) {
            // INVISIBLE keeps the placeholder's space while hiding it until isInit is set.
            holder.itemView.visibility = if (!isInit) View.INVISIBLE else View.VISIBLE
        }
    }

    /**
     * Example: 7 gives "07" and 12 gives "12".
     */
    private fun padTwoDigits(value: Int): String {
        return if (value < 10) "0$value" else "$value"
    }

    override fun getItemCount(): Int {
        // The extra slot is the footer when data exists, or the empty view when it doesn't.
        return mData.size + 1
    }

    fun clearRequest() {
        disposables.clear()
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            if (mData.size == 0) {
                TYPE_EMPTY
            } else {
                TYPE_DATA
            }
        } else if (position == itemCount - 1) {
            TYPE_FOOTER
        } else {
            TYPE_DATA
        }
    }

    fun setOpenNoticeListener(listener: NoticeSelectListener) {
        this.noticeSelectListener = listener
    }

    /**
     * Receives the clicked position and its item from mData.
     */
    interface NoticeSelectListener {
        fun noticeSelect(position: Int, data: MainMessageBean)
    }

    class DataHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDate: TextView = itemView.findViewById(R.id.tvDate)
        val tvMonth: TextView = itemView.findViewById(R.id.tvMonth)
        val sdvHead: ImageView = itemView.findViewById(R.id.sdvHead)
        val tvContent: TextView = itemView.findViewById(R.id.tvContent)
        val vDivider: View = itemView.findViewById(R.id.vDivider)
    }

    class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class FootHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

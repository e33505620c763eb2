/*
 * Shows XiaozhiMessagePojo items in a RecyclerView, each row a swipeable SlideItem made of a
 * content view and a menu view with to-top and remark buttons. The selectMode passed to the
 * constructor picks the behaviour: in select mode each row shows a checkbox and taps toggle the
 * item's isCheck, while in normal mode taps and menu buttons go to the OnItemClickListener. The
 * historyAdapter flag switches the second text line from a formatted name and pdId to the remark,
 * and highlights pinned rows. In normal mode, setOnItemClickListener must be called before any row
 * is tapped.
 */
package zenmeto.cn.xiaohui.cloudaccount

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.widget.swipe.SlideItem
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo

class XiaozhiRemoteSensingAdapter(private val selectMode: Boolean) : RecyclerAdapterSafe<XiaozhiRemoteSensingAdapter.ViewHolder>() {
    /**
     * Binding and getItemCount read this list directly; only makeAllCheckOrNot notifies on its
     * own, so callers must notify after other changes.
     */
    var list: MutableList<XiaozhiMessagePojo> = ArrayList()
    private lateinit var onItemClickListener: OnItemClickListener
    private var onItemLongClickListener: OnItemLongClickListener? = null
    /**
     * Read during binding only, so set it before rows are bound; changing it later does not redraw
     * existing rows.
     */
    private var historyAdapter = false

    fun setHistoryAdapter(historyAdapter: Boolean) {
        this.historyAdapter = historyAdapter
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val contentView = LayoutInflater.from(parent.context).inflate(R.layout.item_xiaozhihistory_new, parent, false)
        // Inflated without a parent because the SlideItem, not the RecyclerView, hosts the menu.
        val menuView = LayoutInflater.from(parent.context).inflate(R.layout.item_menu_xz, null)
        val item = SlideItem(parent.context)
        item.setContentView(contentView, menuView)
        return ViewHolder(item)
    }

    /**
     * Allowed only in select mode, otherwise throws; sets isCheck on every item, then redraws all
     * rows so the checkboxes match.
     */
    fun makeAllCheckOrNot(isCheckAll: Boolean) {
        if (!selectMode)
            throw RuntimeException("适用于选中使用，别乱调用！")
        for (pojo in list) {
            pojo.isCheck = isCheckAll
        }
        this.notifyDataSetChanged()
    }

    /**
     * Allowed only in select mode; returns a new list of the checked items in list order, empty
     * when none are checked.
     */
    fun getCheckXzs(): MutableList<XiaozhiMessagePojo> {
        if (!selectMode)
            throw RuntimeException("适用于选中使用，别乱调用！")
        val result: MutableList<XiaozhiMessagePojo> = ArrayList()
        for (pojo in list) {
            if (pojo.isCheck)
                result.add(pojo)
        }
        return result
    }

    override fun onBindViewHolderSafe(holder: ViewHolder, position: Int) {
        val context = holder.itemView.context
        val item = list[position]
        if (selectMode) {
            holder.flCheck.visibility = View.VISIBLE
            // Holders are recycled, so the checkbox is restored from the item on every bind.
            holder.cbtnCheck.isChecked = item.isCheck
            holder.viewbgContent.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Flips the box first, then copies its state to the item, so the item stays
                    // the source for later binds and for getCheckXzs.
                    holder.cbtnCheck.isChecked = !holder.cbtnCheck.isChecked
                    item.isCheck = holder.cbtnCheck.isChecked
                }

            })
        } else {
            holder.flCheck.visibility = View.GONE
            holder.viewbgContent.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    onItemClickListener.onItemClick(item)
                }

            })
            // The menu buttons get listeners only in normal mode.
            holder.tvToTop.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    onItemClickListener.onItemToTopClick(item)
                }

            })
            holder.tvRemark.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    onItemClickListener.onItemRemarkClick(item)
                }

            })
        }

        // Returns true, consuming the long press, only when a long-click listener is set.
        holder.viewbgContent.setOnLongClickListener { v ->
            val listener = onItemLongClickListener
            listener?.onItemLongClick(v, item)
            listener != null
        }

        holder.tvXiaozhiname.text = item.name
        val xiaozhiName = item.name
        val xiaozhiId = item.pdId
        // Only status "01" gets the open icon; any other value, null included, gets the closed
        // icon.
        if ("01" == item.status) {
            Glide.with(holder.itemView.context).load(R.drawable.icon_controllogin_open_point).into(holder.ivState)
        } else {
            Glide.with(holder.itemView.context).load(R.drawable.icon__controllogin_close_point).into(holder.ivState)
        }

        if (historyAdapter) {
            // A null sort counts as 0. For example, sort 3 gives the grey background and the
            // cancel-pin label, while sort 0 or null gives a transparent background and the pin
            // label. The background is set both ways because views are recycled.
            holder.itemView.setBackgroundColor(if ((item.sort ?: 0) > 0) context.resources.getColor(R.color.color_e) else Color.TRANSPARENT)
            if (item.sort ?: 0 > 0) {
                holder.tvToTop.text = "取消置顶"
            } else {
                holder.tvToTop.text = "置顶"
            }
            // The username line shows the remark only when both name and pdId are non-blank; otherwise it is cleared.
            if (StringUtils.isNotBlank(xiaozhiName) && StringUtils.isNotBlank(xiaozhiId)) {
                holder.tvUsername.text = getRemark(item.remark)
            } else {
                holder.tvUsername.text = ""
            }
        } else {
            if (StringUtils.isNotBlank(xiaozhiName) && StringUtils.isNotBlank(xiaozhiId)) {
                // Formats the xiaozhidisplay string resource with the name and pdId.
                val format = holder.itemView.context.getString(R.string.xiaozhidisplay, xiaozhiName, xiaozhiId)
                holder.tvUsername.text = format
            } else {
                holder.tvUsername.text = ""
            }
        }
    }


    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Looks up the child views once per holder; the to-top and remark buttons come from the menu
     * view, the rest from the content view.
     */
    class ViewHolder(item: SlideItem) : RecyclerView.ViewHolder(item) {
        val view: View = item
        var contentView: View = item.contentView
        var menuView: View = item.menuView
        var ivState: ImageView = contentView.findViewById(R.id.iv_state)
        var tvXiaozhiname: TextView = contentView.findViewById(R.id.tv_xiaozhiname)
        var tvUsername: TextView = contentView.findViewById(R.id.tv_username)
        var flCheck: FrameLayout = contentView.findViewById(R.id.fl_check)
        var cbtnCheck: CheckBox = contentView.findViewById(R.id.cbtn_check)
        var viewbgContent: View = contentView.findViewById(R.id.view_content)
        var tvToTop: TextView = menuView.findViewById(R.id.tv_to_top)
        var tvRemark: TextView = menuView.findViewById(R.id.tv_remark)
    }

    /**
     * Called only from rows bound in normal mode.
     */
    interface OnItemClickListener {
        fun onItemClick(bean: XiaozhiMessagePojo)

        fun onItemRemarkClick(bean: XiaozhiMessagePojo)

        fun onItemToTopClick(bean: XiaozhiMessagePojo)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(view: View?, bean: XiaozhiMessagePojo)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    fun setOnItemLongClickListener(onItemLongClickListener: OnItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener
    }

    /**
     * A null or empty remark becomes a fixed placeholder; any other value, whitespace included, is
     * returned unchanged.
     */
    fun getRemark(remark: String?) : String? {
        return if (TextUtils.isEmpty(remark)) "这个设备暂未设置备注" else remark
    }
}

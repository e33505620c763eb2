/*
 * Shows notice search results in a RecyclerView followed by one footer, or shows an empty
 * placeholder when there are no results. Callers fill mData, set the keyword with setKeyWord,
 * assign mFootView before the footer is created, and set isInit to reveal the placeholder.
 * getItemCount and getItemViewType together reserve one extra position. Tapping a data row opens
 * the notice detail screen for that row's id.
 */
package zenmeto.cn.xiaohui.cof.adapter

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe
import zenmeto.cn.xiaohui.cof.R
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.util.ImageUtil
import zenmeto.cn.xiaohui.cof.util.KeywordUtil
import zenmeto.cn.xiaohui.cof.util.TimeUtils
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil

class NoticeSearchAdapter : RecyclerAdapterSafe<RecyclerView.ViewHolder>() {

    /**
     * Must be assigned before the adapter creates its footer holder; otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mFootView: View
    //Item类型：底部提示视图
    val TYPE_FOOTER = 274
    val mData = ArrayList<MainMessageBean>()
    /**
     * Passed to KeywordUtil when content is bound, so it only affects rows bound after it changes.
     */
    var keyword = ""

    val TYPE_EMPTY = 0X0110
    val TYPE_DATA = 0X0111
    /**
     * While this is false the empty placeholder is bound INVISIBLE; once it is true the
     * placeholder is bound VISIBLE.
     */
    var isInit = false
    override fun onCreateViewHolder(parent: ViewGroup, holderType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (holderType) {
            TYPE_FOOTER -> holder = FootHolder(mFootView)  //底部ViewType
            TYPE_EMPTY -> {
                holder = EmptyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_main_list_empty_data, parent, false))
            }
            TYPE_DATA -> {
                holder = DataHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_notice_search_list, parent, false)).apply {
                    itemView.setOnClickListener {
                        // The clicked row's index is read from the tag written in
                        // onBindViewHolderSafe, so every bind must refresh that tag.
                        ARouter.getInstance().build("/noticeboard/NoticeDetailActivity").withInt("infoType", 3).withString("commentId", mData[it.tag as Int].id).navigation()
                    }
                    // LinkMovementMethod lets clickable spans in the content text respond to taps.
                    tvContent.movementMethod = LinkMovementMethod.getInstance()
                }
            }
            else -> {
                holder = DataHolder(parent)
            }
        }
        return holder
    }

    override fun onBindViewHolderSafe(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DataHolder) {
            val bean = mData[position]
            holder.tvName.text = bean.userName
            KeywordUtil.setContentLink(holder.tvContent, bean, keyword, XiaohuiUtil.getMInstance().xiaohui.getTitleBarColor(holder.tvName.context))
            Glide.with(holder.sdvHead).load(bean.getImageUrl()).apply(ImageUtil.getGlideCirCleCrop()).into(holder.sdvHead)
            holder.tvCreateTime.text = TimeUtils.getCreateData(bean.createTime)
            // Stores the bound position for the click listener set up in onCreateViewHolder.
            holder.itemView.tag = position

        } else if (holder is EmptyHolder) {
            holder.itemView.visibility = if (isInit) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun getItemCount(): Int {
        // There is always one slot beyond the data. With three results, positions 0–2 are data and
        // 3 is the footer; with none, the single slot is position 0.
        return mData.size + 1
    }

    /**
     * 判断类型
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> {
                // Position 0 is checked before the last position, so when mData is empty the lone
                // slot becomes TYPE_EMPTY rather than the footer.
                if (mData.size == 0) TYPE_EMPTY else TYPE_DATA
            }
            (itemCount - 1) -> TYPE_FOOTER  //最后一个，应该加载Footer
            else -> TYPE_DATA
        }
    }


    /**
     * Only stores the keyword; nothing is redrawn until the rows are bound again.
     */
    fun setKeyWord(toString: String) {
        this.keyword = toString
    }

    //自定义的FootViewHolder
    class FootHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class DataHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val sdvHead = itemView.findViewById<ImageView>(R.id.sdvHead)
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        val tvContent = itemView.findViewById<TextView>(R.id.tvContent)
        val tvCreateTime = itemView.findViewById<TextView>(R.id.tvCreateTime)
    }
}

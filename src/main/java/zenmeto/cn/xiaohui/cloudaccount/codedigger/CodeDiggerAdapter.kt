/*
 * Binds code-digger entries into a list in which the first row uses a compact layout showing only
 * the project name. Every later row shows project, developer, git, formatted time and iteration,
 * plus an icon. Icons are loaded with Glide from the current skin's theme URLs and fall back to
 * bundled images when a load fails. Each row's click looks up the entry at its bound position and
 * hands it to the listener that the activity registers.
 */
package zenmeto.cn.xiaohui.cloudaccount.codedigger

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.codedigger.CodeDiggerBean
import zenmeto.cn.xiaohui.cof.util.DateUtils
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.utils.GlideApp

class CodeDiggerAdapter : RecyclerAdapterSafe<RecyclerView.ViewHolder>() {
    /**
     * Replaced as a whole by the activity, followed by notifyDataSetChanged; the item count,
     * binding and clicks all read from this list.
     */
    var mDataList: List<CodeDiggerBean> = emptyList()
    private var itemClickListener: ItemClickListener? = null


    /**
     * Values returned by getItemViewType; onCreateViewHolder checks only viewTypeNewContent, and
     * every other value gets the full content layout.
     */
    private val viewTypeNewContent = 1
    private val viewTypeContent = 2


    interface ItemClickListener {
        fun callBack(bean: CodeDiggerBean)
    }

    fun setItemClickListener(itemClickListener: ItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            viewTypeNewContent -> {
                CodeDiggerNewContentItemHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_codedigger_new_content, parent, false)
                )
            }
            else -> {
                CodeDiggerContentItemHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_codedigger, parent, false)
                )
            }
        }
    }


    /**
     * Only position 0 gets the new-content type: with three entries the types are 1, 2, 2.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) viewTypeNewContent else viewTypeContent
    }

    override fun onBindViewHolderSafe(holder: RecyclerView.ViewHolder, position: Int) {
        val context = holder.itemView.context
        // Skips binding while the hosting activity is finishing or destroyed, so no Glide load is
        // started for a context that is going away.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) return
        if (holder is CodeDiggerNewContentItemHolder) {
            bindNewContentHolder(context, holder, position)
        } else {
            (holder as CodeDiggerContentItemHolder).run {
                bindContentHolder(context, holder, position)
            }
        }
    }


    private fun bindNewContentHolder(
            context: Context,
            holder: CodeDiggerNewContentItemHolder,
            position: Int
    ) {
        with(holder) {
            tvName.text = mDataList?.get(position)?.project
        }
        // position is captured at bind time, and the bean is fetched on click from whatever
        // mDataList holds at that moment.
        holder.itemView.setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) { //此方法在时间段内只会被调用一次，更安全地避免重复点击
                mDataList?.get(position)?.let { bean ->
                    itemClickListener?.callBack(bean)
                }
            }
        })
    }


    private fun bindContentHolder(
            context: Context,
            holder: CodeDiggerContentItemHolder,
            position: Int
    ) {
        with(holder) {
            tvName.text = mDataList?.get(position)?.project
            tvAccount.text = mDataList?.get(position)?.developer
            tvType.text = mDataList?.get(position)?.git
            // last_modified is formatted by DateUtils.getDateTime only when it is non-null;
            // otherwise the time text is set to null.
            tvTime.text = mDataList?.get(position)?.last_modified?.let { DateUtils.getDateTime(it) }
            tvIteration.text = mDataList?.get(position)?.iteration
        }

        // The icon is chosen from the git text just set on tvType. Any value other than these
        // three gets the default icon.
        when (holder.tvType.text) {
            "研发内网", "开发上云" -> {
                GlideApp.with(context)
                        .load(
                                SkinService.getSkinEntity().listCloudAccountTheme.function_codedigger_search
                        )
                        .error(R.mipmap.icon_codedigger_research)
                        .into(holder.itemView.findViewById<ImageView>(R.id.ivCodeDigger))
            }
            "溢出项目" -> {
                GlideApp.with(context)
                        .load(
                                SkinService.getSkinEntity().listCloudAccountTheme.function_codedigger_overflow
                        )
                        .error(R.mipmap.icon_codedigger_overflow)
                        .into(holder.itemView.findViewById<ImageView>(R.id.ivCodeDigger))
            }
            else -> bindDefaultHolder(context, holder, position)
        }

        // This listener is set after the icon branch, so it replaces the one that
        // bindDefaultHolder attaches for unmatched git values.
        holder.itemView.setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                mDataList?.get(position)?.let { bean ->
                    itemClickListener?.callBack(bean)
                }
            }
        })
    }

    /**
     * Loads the skin's default icon, falling back to a bundled drawable on failure, into the same
     * ivCodeDigger view that the other branches use.
     */
    private fun bindDefaultHolder(context: Context, holder: RecyclerView.ViewHolder, position: Int) {
        GlideApp.with(context)
                .load(SkinService.getSkinEntity().listCloudAccountTheme.list_codedigger_null)
                .error(R.drawable.icon_codedigger)
                .into(holder.itemView.findViewById<ImageView>(R.id.ivCodeDigger)) //调用Glide下载图片
        holder.itemView.setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) { //此方法在时间段内只会被调用一次，更安全地避免重复点击
                mDataList?.get(position)?.let { bean ->
                    itemClickListener?.callBack(bean)
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }
}

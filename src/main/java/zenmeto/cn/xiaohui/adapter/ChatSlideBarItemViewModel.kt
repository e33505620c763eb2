/*
 * Defines a FastAdapter list item for one chat side bar entry, holding a title, an icon given as a
 * string or a drawable resource, and an optional click listener. Its inner ViewHolder binds the
 * icon and title views and forwards taps to the item's listener. A drawableId of -1, the default,
 * means no resource, so the icon string is loaded with Glide.
 */
package zenmeto.cn.xiaohui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.ChatkitViewBean
import zenmeto.com.FastAdapterItemChildClickListener

/**
 * 聊天slide栏item viewModel
 */
class ChatSlideBarItemViewModel constructor(val name: String, val route: String, val icon: String, val drawableId: Int = -1, val chatKitViewBean: ChatkitViewBean? = null,var onItemClickListener: FastAdapterItemChildClickListener? = null) : AbstractItem<ChatSlideBarItemViewModel, ChatSlideBarItemViewModel.ViewHolder>() {

    companion object {
        const val TAB_TITLE_1 = "精华看板"
        const val TAB_TITLE_2 = "搜索"
        const val TAB_TITLE_3 = "设置"
        const val TAB_TITLE_4 = "个人设置"
        const val TAB_TITLE_5= "自定义"
    }

    override fun getViewHolder(v: View): ChatSlideBarItemViewModel.ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.listitem_chatslide_bar_item
    }

    /**
     * The same id is returned for every instance, so FastAdapter treats all these entries as a
     * single view type.
     */
    override fun getType(): Int {
        return R.id.fastadapter_chat_slidebar_item_id
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<ChatSlideBarItemViewModel>(view) {

        private val context: Context = view.context

        /**
         * Both ids come from com.lc.library's R class, so listitem_chatslide_bar_item must contain
         * views with ivIcon and tvTitle ids.
         */
        private val iconView: ImageView = view.findViewById(com.lc.library.R.id.ivIcon)

        private val titleView: TextView = view.findViewById(com.lc.library.R.id.tvTitle)

        @SuppressLint("SetTextI18n")
        override fun bindView(item: ChatSlideBarItemViewModel, payloads: MutableList<Any>) {
            // For example, drawableId 42 sets that resource directly, while the default -1 falls
            // back to Glide loading item.icon.
            if(item.drawableId!=-1){
                iconView.setImageResource(item.drawableId)
            }else {
                Glide.with(context).load(item.icon).into(iconView)
            }
            titleView.text = item.name

            // The listener is replaced on every bind. The bound item's onItemClickListener is used,
            // and the bound item is passed as the argument.
            view.setOnClickListener {
                // type resolves to the outer item's getType, which is always the same id.
                // adapterPosition can be RecyclerView.NO_POSITION if tapped mid-layout. Each click
                // gets a new empty Bundle.
                item.onItemClickListener?.onItemChildClick(type,adapterPosition,item,view,itemView,Bundle())
            }
        }

        override fun unbindView(item: ChatSlideBarItemViewModel) {
        }
    }
}

/*
 * Shows one entrance row on the user page: an icon loaded from a path, a title and an optional
 * badge. The holder resolves its views once when it is created. Each bind refreshes the views from
 * the item and reattaches a row click that forwards to the item's optional listener.
 */
package zenmeto.cn.xiaohui.adapter

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import zenmeto.cn.xiaohui.R
import zenmeto.com.FastAdapterItemChildClickListener

/**
 * The badge follows isBadgeVisible each time the row is bound; it defaults to hidden.
 */
class UserFragmentEntranceViewModel(val imagePath: String, val entranceTitle: String, val fastAdapterItemChildClickListener: FastAdapterItemChildClickListener?, var isBadgeVisible: Boolean = false) : AbstractItem<UserFragmentEntranceViewModel, UserFragmentEntranceViewModel.ViewHolder>(){
    override fun getType(): Int {
        return R.id.fastadapter_user_fragment_entrance
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.listitem_user_fragment_entrance
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<UserFragmentEntranceViewModel>(view){
        private val context: Context = view.context

        private val iconView: ImageView = view.findViewById(R.id.ivIcon)
        private val titleView: TextView = view.findViewById(R.id.tvTitle)
        private val badgeView: ImageView = view.findViewById(R.id.ivBadge)

        override fun bindView(item: UserFragmentEntranceViewModel, payloads: MutableList<Any>) {
            // The gray oval is shown both while the icon loads and when loading fails.
            val requestOptions = RequestOptions.placeholderOf(R.drawable.shape_gray_oval).error(R.drawable.shape_gray_oval)
            Glide.with(context)
                    .load(item.imagePath)
                    .apply(requestOptions)
                    .into(iconView)

            titleView.text = item.entranceTitle
            badgeView.visibility = if (item.isBadgeVisible) View.VISIBLE else View.GONE
            // The listener is set again on every bind, so the lambda captures the item currently
            // bound. adapterPosition is read at tap time, and a null listener makes the tap do
            // nothing.
            view.setOnClickListener {
                item.fastAdapterItemChildClickListener?.onItemChildClick(type, adapterPosition, item, view, view, Bundle())
            }
        }

        override fun unbindView(item: UserFragmentEntranceViewModel) {
        }

    }

}

/*
 * FastAdapter list item for an entrance row with an icon, a title, an optional second title and an
 * optional badge. The adapter asks the item for its layout and view type, then wraps the inflated
 * view in the inner ViewHolder. The ViewHolder looks up its child views once, in init. On each
 * bind, bindView fills those views from the item's fields and sets a click handler that reports
 * the click through the item's optional listener.
 */
package zenmeto.cn.xiaohui.wallet.adapter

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
 * isBadgeVisible is a var and bindView reads it on every bind, so a change appears only after the
 * item is bound again.
 */
class NdbEntranceViewModel(val imageResId: Int, val entranceTitle:String,val secondTitle:String,val fastAdapterItemChildClickListener: FastAdapterItemChildClickListener?,var isBadgeVisible:Boolean = false):
    AbstractItem<NdbEntranceViewModel, NdbEntranceViewModel.ViewHolder>() {

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.listitem_ndb_home_entrance
    }

    /**
     * An id resource serves as the view type, which keeps this item's rows apart from other item
     * types in the same adapter.
     */
    override fun getType(): Int {
        return R.id.fastadapter_user_fragment_entrance
    }

  inner  class ViewHolder(val view: View): FastAdapter.ViewHolder<NdbEntranceViewModel>(view){
        private val context: Context

        private val iconView: ImageView
        private val titleView: TextView

        private val badgeView:ImageView
        private val secondTitleView:TextView

        init {
            context = view.context

            // Icon and title ids come from the library's R class, and badge and second title ids
            // come from the app's R class, so the layout must define all four.
            iconView = view.findViewById(com.lc.library.R.id.ivIcon)
            titleView = view.findViewById(com.lc.library.R.id.tvTitle)
            badgeView = view.findViewById(R.id.ivBadge)
            secondTitleView = view.findViewById(R.id.tvSecondTitle)
        }

        override fun bindView(item: NdbEntranceViewModel, payloads: List<Any>) {
            // The white circle shape shows until Glide finishes loading the icon resource.
            val options = RequestOptions.placeholderOf(R.drawable.shape_circle_white)

            Glide.with(context)
                    .load(item.imageResId)
                    .apply(options)
                    .into(iconView)
            titleView.text = item.entranceTitle
            badgeView.visibility = if(item.isBadgeVisible) View.VISIBLE else View.GONE
            // Reset on every bind so the handler captures the current item. The position is read
            // when the click happens. If the listener is null, a click does nothing.
            view.setOnClickListener {
                item.fastAdapterItemChildClickListener?.onItemChildClick(type, adapterPosition, item,
                        view, view, Bundle())
            }
            // Both branches set visibility, because a recycled holder keeps the state from its
            // last bind.
            if(item.secondTitle.isEmpty()){
                secondTitleView.visibility = View.GONE
            }else{
                secondTitleView.visibility = View.VISIBLE
                secondTitleView.text = item.secondTitle
            }
        }

        override fun unbindView(item: NdbEntranceViewModel) {
        }
    }
}

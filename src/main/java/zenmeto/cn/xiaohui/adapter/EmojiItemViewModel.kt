/*
 * Shows one emoji image from a drawable resource id as a FastAdapter list item. chineseText and
 * unicode are carried along for the item's users, but bindView reads neither. On each bind the
 * holder sets the image and routes image taps to the item's optional child-click listener.
 */
package zenmeto.cn.xiaohui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import zenmeto.cn.xiaohui.R
import zenmeto.com.FastAdapterItemChildClickListener

class EmojiItemViewModel(
    val resourceId: Int,
    val chineseText: String,
    val unicode: String,
    var onEmojiItemClickListener: FastAdapterItemChildClickListener? = null
) : AbstractItem<EmojiItemViewModel, EmojiItemViewModel.ViewHolder>() {

    override fun getViewHolder(view: View): ViewHolder {
        return ViewHolder(view)
    }

    override fun getLayoutRes(): Int {
        return R.layout.listitem_emoji
    }

    override fun getType(): Int {
        return R.id.fastadapter_emoji_item
    }

    inner class ViewHolder(view: View) : FastAdapter.ViewHolder<EmojiItemViewModel>(view) {

        val view: View = view
        private val context: Context = this.view.context

        /**
         * The image view is looked up once per holder and reused for every emoji bound into it.
         */
        private val emojiImage: ImageView = this.view.findViewById(R.id.ivEmoji)

        override fun bindView(item: EmojiItemViewModel, payloads: List<Any>) {
            emojiImage.setImageResource(item.resourceId)

            // At tap time the listener is read from the bound item, and the position and item
            // passed are the bound ones too. A null listener makes the tap do
            // nothing.
            emojiImage.setOnClickListener {
                // The final null is the extra-data argument; emoji taps send no Bundle.
                item.onEmojiItemClickListener?.onItemChildClick(type, adapterPosition, item, it, itemView, null)
            }
        }

        override fun unbindView(item: EmojiItemViewModel) {

        }
    }
}

/*
 * Renders one member cell in a user grid, either a regular user with avatar and name or a special
 * add or delete tile. A full bind draws the whole cell. A partial bind carrying TOGGLE_MODE flips
 * the item's own edit flag and shows or hides its delete badge. Edit mode therefore lives in each
 * item and is changed by the holder itself.
 */
package zenmeto.cn.xiaohui.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import zenmeto.cn.xiaohui.R

/**
 * 编辑状态下显示删除按钮，正常模式下隐藏
 */
class UserItemViewModel(var imUserName: String, var userName: String, var avatar: String, var isSpecialAddButton: Boolean = false, var isSpecialDeleteButton: Boolean = false) : AbstractItem<UserItemViewModel, UserItemViewModel.ViewHolder>(){
    companion object {
        /**
         * Payload sent with a change notification to switch a regular cell between normal and edit
         * mode.
         */
        const val toggleModePayload = "TOGGLE_MODE"
    }
    /**
     * Decides whether a full bind shows the delete badge; it changes only when a bind receives
     * toggleModePayload.
     */
    var isEditMode = false
    override fun getType(): Int {
        return R.id.fastadapter_user_item_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_user_item
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<UserItemViewModel>(view){
        private val context = view.context
        private val avatarView: ImageView = view.findViewById(R.id.ivAvatar)
        private val nameView: TextView = view.findViewById(R.id.tvName)
        private val deleteView: ImageView = view.findViewById(R.id.ivDelete)

        @SuppressLint("SetTextI18n")
        override fun bindView(item: UserItemViewModel, payloads: MutableList<Any>) {
            // Empty payloads mean a full bind. The add flag is checked before the delete flag, so
            // an item with both set shows as the add tile.
            if (payloads.isEmpty()) {
                if (item.isSpecialAddButton) {
                    avatarView.setImageResource(R.drawable.icon_add_member)
                    nameView.text = "添加"
                    deleteView.visibility = View.GONE
                } else if (item.isSpecialDeleteButton) {
                    avatarView.setImageResource(R.drawable.icon_delete_member)
                    nameView.text = "删除"
                    deleteView.visibility = View.GONE
                } else {
                    val option = RequestOptions.bitmapTransform(CircleCrop()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar)
                    Glide.with(context)
                            .load(item.avatar)
                            .apply(option)
                            .into(avatarView)

                    nameView.text = item.userName
                    if (item.isEditMode) {
                        deleteView.visibility = View.VISIBLE
                    } else {
                        deleteView.visibility = View.GONE
                    }
                }

            } else {
                // Only the first payload is examined; special tiles ignore the toggle and stay as
                // they are.
                val payload = payloads.getOrNull(0)
                if (payload == toggleModePayload && !item.isSpecialAddButton && !item.isSpecialDeleteButton) {
                    // Each delivery flips the flag, so notifying the same item twice with the
                    // payload returns it to its previous mode.
                    item.isEditMode = !item.isEditMode
                    if (item.isEditMode) {
                        deleteView.visibility = View.VISIBLE
                    } else {
                        deleteView.visibility = View.GONE
                    }
                }
            }
        }

        override fun unbindView(item: UserItemViewModel) {
        }

    }

}

/*
 * Describes one row of the tag summary list for FastAdapter: it gives the row layout and a
 * view-type id, and its ViewHolder fills the tag label and the user count from the item's fields.
 */
package zenmeto.cn.xiaohui.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem

import zenmeto.cn.xiaohui.R

class UserTagSummaryItemViewModel(var tagId:Int,var tag:String,var numberOfUser:Int) : AbstractItem<UserTagSummaryItemViewModel,UserTagSummaryItemViewModel.ViewHolder>() {
    override fun getViewHolder(v: View): ViewHolder {
       return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
      return R.layout.item_user_tag_summary_list
    }

    override fun getType(): Int {
      return R.id.fastadapter_user_tag_summary_item_id
    }
    inner class ViewHolder(val view:View):FastAdapter.ViewHolder<UserTagSummaryItemViewModel>(view){
        private val tagText = view.findViewById<TextView>(R.id.tvTag)
        private val numberOfUserText = view.findViewById<TextView>(R.id.tvNumberOfUser)
        @SuppressLint("SetTextI18n")
        override fun bindView(item: UserTagSummaryItemViewModel, payloads: MutableList<Any>) {
            tagText.text = item.tag
            // The count goes through a string template because an Int passed straight to setText
            // would be read as a string resource id.
            numberOfUserText.text = "${item.numberOfUser}"
        }

        override fun unbindView(item: UserTagSummaryItemViewModel) {

        }
    }

}

/*
 * Renders one user feedback entry as a FastAdapter row with description, creation time, type and a
 * coloured status label. bindView installs two click handlers, one on the delete frame and one on
 * the whole row. Both forward to the same optional listener with a new empty Bundle. The listener
 * tells them apart by the view argument: delLayout for delete, and detailLayout for a row tap even
 * though the click lands on itemView.
 */
package zenmeto.cn.xiaohui.adapter

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import zenmeto.cn.xiaohui.R
import zenmeto.com.FastAdapterItemChildClickListener

class FeedbackItemViewModel(
    val feedbackId: String,
    val feedbackCreateTime:String,
    val feedbackType:String,
    val feedbackStatus:String,
    val feedbackColor:Int,
    val description:String,
    var listener: FastAdapterItemChildClickListener? = null
) : AbstractItem<FeedbackItemViewModel, FeedbackItemViewModel.ViewHolder>() {

    override fun getViewHolder(view: View): ViewHolder {
        return ViewHolder(view)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_user_feedback_list
    }

    override fun getType(): Int {
        return R.id.fastadapter_user_feedback
    }

    inner class ViewHolder(view: View) : FastAdapter.ViewHolder<FeedbackItemViewModel>(view) {

        val view: View = view
        private val context: Context = this.view.context

        private val titleText: TextView = this.view.findViewById(R.id.tvFeedbackTitle)
        private val timeText: TextView = this.view.findViewById(com.yunbiaoju.online.R.id.tvFeedbackTime)
        private val typeText: TextView = this.view.findViewById(com.yunbiaoju.online.R.id.tvFeedbackType)
        private val arrowImage: ImageView = this.view.findViewById(R.id.ivEnter)
        private val statusText: TextView = this.view.findViewById(com.yunbiaoju.online.R.id.tvFeedbackStatus)
        private val delLayout: FrameLayout = this.view.findViewById(R.id.flDel)
        /**
         * detailLayout gets no listener of its own; it only serves as the view argument that marks
         * a row tap.
         */
        private val detailLayout: ConstraintLayout = this.view.findViewById(R.id.clDetail)

        override fun bindView(item: FeedbackItemViewModel, payloads: List<Any>) {
            titleText.text = item.description
            timeText.text = item.feedbackCreateTime
            typeText.text = item.feedbackType
            statusText.text = item.feedbackStatus
            statusText.setTextColor(itemView.context.resources.getColor(item.feedbackColor))
            // Handlers are replaced on every bind, so in a recycled holder they capture the
            // current item. With a null listener the tap does nothing.
            delLayout.setOnClickListener {
                val bundle = Bundle()
                item.listener?.onItemChildClick(type, adapterPosition, item, delLayout, itemView, bundle)
            }
            // A tap on a child that handles its own clicks, such as the delete frame, reaches that
            // child's handler, not this row handler.
            itemView.setOnClickListener {
                val bundle = Bundle()
                item.listener?.onItemChildClick(type, adapterPosition, item, detailLayout, itemView, bundle)
            }
        }

        override fun unbindView(item: FeedbackItemViewModel) {

        }

    }
}

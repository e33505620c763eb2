/*
 * Defines one row of a FastAdapter list for a meeting summary, and its inner ViewHolder copies the
 * item's private fields into the row's views on each bind. The checkbox appears only in selectable
 * mode, the avatar depends on whether the meeting is available, and any blank creator, host or
 * time label is collapsed. A click on the delete button is forwarded to the item's listener. A
 * click on the checkbox, or on the content in selectable mode, flips the selection and notifies
 * the listener with an ACTION_MEETING_SELECT flag. Any other content click opens the meeting
 * detail screen for the meeting id.
 */
package zenmeto.cn.xiaohui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingDetailActivity
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.com.FastAdapterItemChildClickListener

/**
 * statusTipColor is passed to ContextCompat.getColor and statusResInt to setText, so callers must
 * pass a color resource id and a string resource id; the -999 defaults are not resource ids to
 * bind with.
 */
class MeetingSummaryViewModel(
    val meetingId: String = "",
    private var meetingName: String = "",
    private var statusTipColor: Int = -999,
    private var statusResInt: Int = -999,
    private var isAvailableLayout: Boolean = false,
    private var nickNameOfCreator: String = "",
    private var nickNameOfHost: String = "",
    private var timeTip: String = "",
    val fastAdapterItemChildClickListener: FastAdapterItemChildClickListener? = null
) :
    AbstractItem<MeetingSummaryViewModel, MeetingSummaryViewModel.ViewHolder>() {
    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int = R.layout.item_meeting_summary

    /**
     * This id tells the adapter which view type the row is, and it is also sent to the click
     * listener as the first argument.
     */
    override fun getType(): Int = R.id.fastadapter_meeting_summary_item

    /**
     * The holder is an inner class so that bindView can read the item's private fields.
     */
    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<MeetingSummaryViewModel>(view) {

        private val meetingNameText = view.findViewById<TextView>(R.id.tvMeetingName)
        private val creatorText = view.findViewById<TextView>(R.id.tvCreator)
        private val presenterText = view.findViewById<TextView>(R.id.tvPresenter)
        private val timeText = view.findViewById<TextView>(R.id.tvTime)
        private val avatarView = view.findViewById<ImageView>(R.id.ivIcon)
        private val statusText = view.findViewById<TextView>(R.id.tvStatus)
        private val delView = view.findViewById<FrameLayout>(R.id.flDel)
        private val checkBox = view.findViewById<CheckBox>(R.id.vCheckBox)
        private val contentLayout = view.findViewById<ConstraintLayout>(R.id.clContent)
        private val context: Context = itemView.context


        /**
         * The lint warning is suppressed because the creator and host labels are built by joining
         * a fixed prefix and a name.
         */
        @SuppressLint("SetTextI18n")
        override fun bindView(item: MeetingSummaryViewModel, payloads: List<Any>) {
            // Views are recycled, so every bind sets both checkbox visibility and the checked
            // state from the item instead of relying on what the view showed before.
            if (item.isSelectable()) {
                checkBox.visibility = View.VISIBLE
            } else {
                checkBox.visibility = View.GONE
            }
            checkBox.isChecked = item.isSelected
            meetingNameText.text = item.meetingName
            statusText.setText(item.statusResInt)
            statusText.setTextColor(ContextCompat.getColor(context, item.statusTipColor))
            // An available meeting shows the image from the current skin theme; an unavailable one
            // always shows the same local drawable.
            if (item.isAvailableLayout) {
                Glide.with(itemView)
                    .load(SkinService.getSkinEntity().listCloudAccountTheme.list_video_conference_send)
                    .into(avatarView)
            } else {
                Glide.with(itemView)
                    .load(R.drawable.icon_meeting_summary_unavailable)
                    .into(avatarView)
            }
            // A blank or null name uses GONE rather than INVISIBLE, so the label takes no space in
            // the layout.
            if (item.nickNameOfCreator.isNullOrBlank()) {
                creatorText.visibility = View.GONE
            } else {
                creatorText.visibility = View.VISIBLE
                creatorText.text = "创建人:" + item.nickNameOfCreator
            }
            if (item.nickNameOfHost.isNullOrBlank()) {
                presenterText.visibility = View.GONE
            } else {
                presenterText.visibility = View.VISIBLE
                presenterText.text = "主持人: " + item.nickNameOfHost
            }
            if (item.timeTip.isNullOrBlank()) {
                timeText.visibility = View.GONE
            } else {
                timeText.visibility = View.VISIBLE
                timeText.text = item.timeTip
            }
            // Listeners are set again on every bind so that they capture the item now bound. The
            // delete callback passes delView and an empty Bundle, which lets the listener tell it
            // apart from a selection callback.
            delView.setOnClickListener {
                //在删除按钮的点击监听器中
                item.fastAdapterItemChildClickListener?.onItemChildClick(
                    item.type,
                    adapterPosition,
                    item,
                    delView,
                    itemView,
                    Bundle()
                )
            }
            checkBox.setOnClickListener {
                selectItem(item)
            }
            // The content area has two roles: in selectable mode it toggles selection like the
            // checkbox, and otherwise it opens the detail screen.
            contentLayout.setOnClickListener {
                if (item.isSelectable()) {
                    selectItem(item)
                } else {
                    openDetail(context, item)
                }
            }
        }

        /**
         * Flips the item's selection (false becomes true) and then sets the checkbox from the
         * model. This keeps the box in step when the toggle comes from a content click, which does
         * not touch the checkbox itself. It then notifies the listener with contentLayout and a
         * Bundle holding ACTION_MEETING_SELECT = true.
         */
        private fun selectItem(model: MeetingSummaryViewModel) {
            model.withSetSelected(!model.isSelected)
            this@ViewHolder.checkBox.isChecked = model.isSelected
            model.fastAdapterItemChildClickListener?.onItemChildClick(
                model.type,
                adapterPosition,
                model,
                contentLayout,
                itemView,
                Bundle().apply { putBoolean(ACTION_MEETING_SELECT, true) }
            )
        }

        /**
         * The detail activity receives the meeting id under the extra key "meetingId", and the
         * row's own context is used to start it.
         */
        private fun openDetail(context: Context, item: MeetingSummaryViewModel) {
            context.startActivity(Intent(context, VideoMeetingDetailActivity::class.java).apply {
                putExtra("meetingId", item.meetingId)
            })
        }

        /**
         * Nothing is released here, because each bind replaces all three click listeners.
         */
        override fun unbindView(item: MeetingSummaryViewModel) {
        }
    }


    companion object {
        const val TAG = "MeetingSummaryViewModel"
        /**
         * Bundle key that marks a listener callback as a selection change rather than a delete.
         */
        const val ACTION_MEETING_SELECT = "ACTION_MEETING_SELECT"
    }
}

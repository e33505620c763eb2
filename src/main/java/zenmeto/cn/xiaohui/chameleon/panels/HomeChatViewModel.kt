/*
 * Shows the newest chat entry on the home panel page. FastAdapter builds a ViewHolder from the
 * layout and calls bindView, which reads the pojo, the resolved [icon] and the presenter-set
 * [message]. It fills in the title, avatar, preview text, time and unread badge, then wires the
 * tap. A change to [message] appears only after the item is bound again.
 */
package zenmeto.cn.xiaohui.chameleon.panels

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lanvalor.xhcommonlib.route.UserRouteService
import com.lanvalor.xhcommonlib.utils.getFullLink
import com.mikepenz.fastadapter.FastAdapter
import java.text.SimpleDateFormat
import java.util.Date
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.home.Info
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.MultiAdapterModelWrapper

/**
 * The home chat panel (HOME_CHAT): the newest chat message or mail, set by the home presenter as
 * [message], with its time and the unread count. A tap opens the conversation list.
 */
class HomeChatViewModel(pojo: PanelPojo) :
    MultiAdapterModelWrapper<PanelPojo, HomeChatViewModel, HomeChatViewModel.ViewHolder>(pojo) {

    /**
     * The row shown; null until the presenter has loaded one.
     */
    var message: Info? = null

    /**
     * Resolved once, when the model is built, by joining image1 to the chameleon API base from the
     * user route service, so later changes to that base are not seen.
     */
    val icon: String = pojo.image1.orEmpty()
        .getFullLink((ARouter.getInstance().build("/service/user").navigation() as? UserRouteService)?.getChameleonApi().orEmpty())

    /**
     * FastAdapter uses this id to tell this panel's views apart when it recycles them.
     */
    override fun getType() = R.id.fastadapter_panel_home_chat_id

    override fun getLayoutRes() = R.layout.item_panel_home_chat

    override fun getViewHolder(v: View) = ViewHolder(v)

    override fun transform() {}

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<HomeChatViewModel>(view) {
        private val context = view.context

        /**
         * SimpleDateFormat is not thread-safe, so each holder keeps its own copy and uses it only
         * while binding.
         */
        @SuppressLint("SimpleDateFormat")
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        private val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        private val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        private val tvContent: TextView = view.findViewById(R.id.tvContent)
        private val tvTime: TextView = view.findViewById(R.id.tvTime)
        private val tvUnread: TextView = view.findViewById(R.id.unread_count_text)

        override fun bindView(item: HomeChatViewModel, payloads: MutableList<Any>) {
            // Glide.with on a finishing or destroyed Activity throws.
            if (context is Activity && (context.isFinishing || context.isDestroyed))
                return
            // A null or empty panel title falls back to the built-in label.
            tvTitle.text = item.pojo.title.takeUnless { it.isNullOrEmpty() } ?: context.getString(R.string.home_quick_chat)
            Glide.with(context).load(item.icon)
                .apply(RequestOptions.placeholderOf(R.drawable.shape_gray_oval).error(R.drawable.shape_gray_oval))
                .into(ivIcon)
            val message = item.message
            // A draft is shown in place of the last message, as in the conversation list.
            tvContent.text = message?.draftContent?.takeUnless { it.isBlank() }
                ?.let { context.getString(R.string.draft_title, it) } ?: message?.content.orEmpty()
            // A missing message or a createAt of 0 leaves the time blank rather than showing the
            // epoch date.
            val createAt = message?.createAt ?: 0L
            tvTime.text = if (createAt > 0) dateFormat.format(Date(createAt)) else ""
            val unread = message?.unReadTotal ?: 0L
            tvUnread.visibility = if (unread > 0) View.VISIBLE else View.GONE
            // The badge is capped so it fits: 150 shows "99+", 7 shows "7", and 0 hides the badge.
            tvUnread.text = if (unread > 99) "99+" else if (unread > 0) unread.toString() else ""
            // Each bind sets the listener again, replacing the one left by the previous bind of
            // this recycled view.
            itemView.setOnClickListener {
                ARouter.getInstance().build("/im/conversation").navigation(it.context)
            }
        }

        override fun unbindView(item: HomeChatViewModel) {}
    }
}

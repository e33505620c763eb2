/*
 * Renders a project consult message in the chat list as a card, using the received layout for
 * left-side messages and the sent layout otherwise. setData stores the message, shows one of the
 * two layouts and hides the other, then passes the matching views to bindCardData. bindCardData
 * fills the icon, title and description and sets a click handler that calls openUrl. openUrl reads
 * the stored message, so setData must run before a tap. In multi-select mode a tap selects the
 * item instead of opening the page.
 */
package zenmeto.cn.xiaohui.im.message.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.utils.Cxt

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.AbstractChatMsgAdapter
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.AbstractMsgViewHolder
import zenmeto.cn.xiaohui.im.message.bo.ProjectConsultContent
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class YesPMPProjectConsultViewHolder(adapter: AbstractChatMsgAdapter, var view: View) : AbstractMsgViewHolder(view,adapter) {
    var adapter: AbstractChatMsgAdapter = adapter
    /**
     * The last bound message, read later by openUrl when the card is tapped; it is null until
     * setData runs.
     */
    private var message:AbstractIMMessage?=null
    /**
     * Both the received and the sent card live in the same item layout, and their views are looked
     * up once when the holder is created.
     */
    private val receiveIcon: ImageView = itemView.findViewById(R.id.ivReceiveIcon)
    private val receiveTitle: TextView = itemView.findViewById(R.id.tvReceiveTitle)
    private val receiveDesc: TextView = itemView.findViewById(R.id.tvReceiveDesc)
    private val receiveContainer: LinearLayout = itemView.findViewById(R.id.llReceiveContainer)
    private val receiveItem: LinearLayout = itemView.findViewById(R.id.llReceiveItem)

    private val sendIcon: ImageView = itemView.findViewById(R.id.ivSendIcon)
    private val sendTitle: TextView = itemView.findViewById(R.id.tvSendTitle)
    private val sendDesc: TextView = itemView.findViewById(R.id.tvSendDesc)
    private val sendContainer: LinearLayout = itemView.findViewById(R.id.llSendContainer)
    private val sendItem: FrameLayout = itemView.findViewById(R.id.flSendItem)

    override fun setData(msg: AbstractIMMessage?) {
        super.setData(msg)
        message=msg
        // The content must be a ProjectConsultContent or the cast throws. When the content is
        // null, neither half's visibility or text is touched, so a recycled holder keeps its
        // previous state.
        message?.content?.let { theContent->
            val content = theContent as ProjectConsultContent

            // Comparing with true sends a false result to the sent-card branch.
            if (message?.isLeftMsg() == true) {
                receiveItem.visibility = View.VISIBLE
                sendItem.visibility = View.GONE
                bindCardData(receiveIcon, receiveTitle, receiveDesc, receiveContainer, content)
            } else {
                receiveItem.visibility = View.GONE
                sendItem.visibility = View.VISIBLE
                bindCardData(sendIcon, sendTitle, sendDesc, sendContainer, content)
            }
        }
        // Runs whether or not the content was bound, so the avatar is updated for every message.
        chatMsgAdapter.showTargetAvatar(msg,itemView,targetAvatar)
    }

    private fun bindCardData(icon: ImageView, title: TextView, desc: TextView, group: ViewGroup, content: ProjectConsultContent) {
        // The same consult icon is used for both sides.
        icon.setImageDrawable(Cxt.getRes().getDrawable(R.drawable.icon_yespmp_project_consult))
        title.text = content.projectName
        // The publisher takes priority over the price. When both are empty, desc is cleared
        // here.
        when {
            content.publisher.isNotEmpty() -> {
                desc.text = content.publisher
            }

            content.price.isNotEmpty() -> {
                // The price is passed as the format argument of the xhpay_balance string resource.
                // For example, a price of "100" is inserted wherever that resource places its
                // argument.
                desc.text = Cxt.getStr(R.string.xhpay_balance, content.price)
            }

            else -> {
                // Clearing the text matters for recycled holders, which would otherwise still show
                // the previous card's text.
                desc.text = ""
            }
        }

        // The handler is set again on every bind, so a reused holder opens the current content's
        // URL and not an older one.
        group.clickWithTrigger {
            openUrl(content.projectUrl)
        }
    }

    private fun openUrl(url: String) {
        // Multi-select mode is checked first, so while it is active a tap never navigates.
        if (chatMsgAdapter.isMultiSelectMode()) {
            if(message?.canForward()==true) {
                chatMsgAdapter.handleItemClickInMultiSelectMode(message, itemView)
            }
            // Returns without navigating even when the message cannot be forwarded, so the tap has
            // no effect.
            return
        }
        // Opens the project URL through the ARouter route for the in-app web view, passing it as
        // the "url" extra.
        ARouter.getInstance()
            .build("/h5/webview")
            .withString("url", url)
            .navigation()
    }
}

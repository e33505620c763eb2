/*
 * Renders a chat bubble for a cloud file export approval and fills an icon, a title, the file name
 * and the applicant according to the content's status. One item view holds both a receive and a
 * send layout, and only the one that matches the message side is shown. A tap sends a notice
 * request through the chat activity's message service; a popup reply opens a chatlet web view, and
 * a null reply opens an error screen. A long press offers a delete menu, and in multi-select mode
 * taps go to the adapter's selection handling instead. Every listener reads currentMsg, which
 * setData sets.
 */
package zenmeto.cn.xiaohui.im.message.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lanvalor.xhcommonlib.utils.Cxt

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.AbstractChatMsgAdapter
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.AbstractMsgViewHolder
import zenmeto.cn.xiaohui.im.chatlet.ComplexChatLetWebViewActivity
import zenmeto.cn.xiaohui.im.message.bo.CloudFileExportContent
import zenmeto.cn.xiaohui.im.smack.AbstractComplexChatletDisplayListener
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction
import zenmeto.com.xhbizlib.widget.OnMsgLongClickListener

import org.jivesoftware.smack.packet.id.StanzaIdUtil
import org.json.JSONObject
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeFormatter

class CloudFileExportApproveViewHolder(var adapter: AbstractChatMsgAdapter, var view: View) : AbstractMsgViewHolder(view, adapter) {

    /**
     * Replaced on every setData call, and the click and long-click listeners read it only when
     * they fire.
     */
    private var currentMsg: AbstractIMMessage? = null

    /**
     * A new popup helper is created on every long press, replacing the previous one.
     */
    private var popUtil: ChatMsgLongClickPopUtil? = null

    private val receiveIcon: ImageView = itemView.findViewById(R.id.ivReceiveIcon)
    private val receiveTitle: TextView = itemView.findViewById(R.id.tvReceiveTitle)
    private val receiveDesc: TextView = itemView.findViewById(R.id.tvReceiveDesc)
    private val receiveSubDesc: TextView = itemView.findViewById(R.id.tvReceiveSubDesc)
    private val receiveContainer: LinearLayout = itemView.findViewById(R.id.llReceiveContainer)

    private val receiveItem: LinearLayout = itemView.findViewById(R.id.llReceiveItem)

    private val sendIcon: ImageView = itemView.findViewById(R.id.ivSendIcon)
    private val sendTitle: TextView = itemView.findViewById(R.id.tvSendTitle)
    private val sendDesc: TextView = itemView.findViewById(R.id.tvSendDesc)
    private val sendSubDesc: TextView = itemView.findViewById(R.id.tvSendSubDesc)
    private val sendContainer: LinearLayout = itemView.findViewById(R.id.llSendContainer)

    private val sendItem: FrameLayout = itemView.findViewById(R.id.flSendItem)


    /**
     * When the content is null, neither layout's visibility changes, so a recycled view keeps the
     * state of its previous bind. Non-null content must be a CloudFileExportContent, or the cast
     * throws.
     */
    override fun setData(msg: AbstractIMMessage?) {
        super.setData(msg)
        currentMsg = msg
        currentMsg?.content?.let {
            val content = it as CloudFileExportContent
            // A null isLeftMsg counts as not left, so such a message uses the send layout.
            if(currentMsg?.isLeftMsg == true) {
                receiveItem.visibility = View.VISIBLE
                sendItem.visibility = View.GONE
                bindItem(receiveIcon, receiveTitle, receiveDesc, receiveSubDesc, receiveContainer, content)
            } else {
                receiveItem.visibility = View.GONE
                sendItem.visibility = View.VISIBLE
                bindItem(sendIcon, sendTitle, sendDesc, sendSubDesc, sendContainer, content)
            }
        }
        // The avatar is refreshed even when there is no content.
        chatMsgAdapter.showTargetAvatar(msg, itemView, targetAvatar)
    }

    private fun bindItem(
        icon: ImageView,
        title: TextView,
        desc: TextView,
        subDesc: TextView,
        container: ViewGroup,
        content: CloudFileExportContent
    ) {
        // Only statuses 0, 1 and 2 are mapped, to waiting, success and fail; any other value
        // leaves the icon and title from the previous bind.
        when(content.status) {
            0 -> {
                icon.setImageResource(R.drawable.icon_cloud_file_export_approve_waiting)
                title.text = Cxt.getStr(R.string.cloud_file_export_waiting)
            }
            1 -> {
                icon.setImageResource(R.drawable.icon_cloud_file_export_approve_success)
                title.text = Cxt.getStr(R.string.cloud_file_export_success)
            }
            2 -> {
                icon.setImageResource(R.drawable.icon_cloud_file_export_approve_fail)
                title.text = Cxt.getStr(R.string.cloud_file_export_fail)
            }
        }
        desc.text = Cxt.getStr(R.string.cloud_file_export_title, content.fileName)
        subDesc.text = Cxt.getStr(R.string.cloud_file_export_applicant, content.applicant)
        // The waiting string is always passed as the title, and the description is the waiting
        // string only for status 0. For example, status 2 yields the waiting title with the result
        // description.
        container.clickWithTrigger {
            requestNotice(
                content.taskId, content.chatLetId, Cxt.getStr(R.string.cloud_file_export_waiting),
                if(content.status == 0) Cxt.getStr(R.string.cloud_file_export_waiting) else Cxt.getStr(R.string.cloud_file_export_result)
            )
        }
        // The listener is attached again on each bind, so it replaces the one from the previous
        // message.
        container.bindLongClick()
    }

    private fun requestNotice(taskId: Int, chatletId: String, titleName: String, descName: String) {
        // This check runs first, so in multi-select mode no notice request is built.
        if (chatMsgAdapter.isMultiSelectMode) {
            //多选模式单击不做处理，只处理事件传递到recyclerview中
            if (currentMsg?.canForward() == true) {
                chatMsgAdapter.handleItemClickInMultiSelectMode(currentMsg, itemView)
            }
            return
        }

        // The outer map describes the request, and its payload entry nests the taskId parameters.
        val payload = hashMapOf<String, Any>()
        val params = hashMapOf<String, Any>()
        params["taskId"] = taskId

        payload["path"] = "zenmeto.chatlet.auditcopyout.AuditCopyOut/noticeGet"
        payload["payload"] = params
        payload["method"] = "POST"
        // The timestamp is the current time in ISO offset format, including the device's UTC
        // offset.
        payload["timestamp"] = OffsetDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME).toString()
        payload["type"] = "notice"
        payload["chatlet-id"] = chatletId

        // When there is no message service, the tap has no effect.
        val messageService = chatMsgAdapter?.chatActivity?.messageService
        if (messageService != null) {
            // Each tap gets a fresh stanza id, so repeated taps send separate requests.
            val stanzaId = StanzaIdUtil.newStanzaId()
            messageService.getDisplay(
                stanzaId, chatletId, titleName, payload,
                null, object : AbstractComplexChatletDisplayListener() {
                    override fun doHostDisplay(resId: Int, messageId: String?, chatletId: String?, display: JSONObject?) {
                        // A non-zero resId is treated as a cancelled reply and is only logged.
                        if(resId != 0) {
                            LogUtils.i("AbstractComplexChatletDisplayListener", "doPopupDisplay-cancel:${messageId}\tchatletId:${chatletId}")
                            return
                        }

                        // A non-null display whose type is anything other than popup is silently
                        // ignored.
                        if (display != null && display.optString("type") == "popup") {
                            val content = display.optString("content")
                            ComplexChatLetWebViewActivity.startChatLetActivity(
                                chatMsgAdapter?.chatActivity,
                                chatletId,
                                titleName,
                                descName,
                                content,
                                currentMsg?.targetAtDomain
                            )
                            LogUtils.i("AbstractComplexChatletDisplayListener",
                                " doPopupDisplay-Display:${messageId} -chatletId:${chatletId} -content:${content}".trimIndent())
                        } else if (display == null) {
                            // Only a null display opens the error screen.
                            ComplexChatLetWebViewActivity.startChatLetErrorActivity(chatMsgAdapter?.chatActivity)
                        }
                    }

                    override fun closeHostDisplay(resId: Int, messageId: String?, display: JSONObject?) {

                    }

                    override fun doHiddenDisplay(messageResId: Int, stanzaId: String?, display: JSONObject?) {
                    }
                }
            )
        }
    }

    private fun View.bindLongClick() {
        this.setOnLongClickListener { v ->
            if (chatMsgAdapter.isLimitLongClick()) return@setOnLongClickListener true
            if (chatMsgAdapter.isMultiSelectMode.not()) {
                showLongClickMenu(this)
            }
            true
        }
    }

    private fun showLongClickMenu(b: View) {
        // The popup needs the chat activity, so without one the long press does nothing visible.
        if(chatMsgAdapter != null && chatMsgAdapter.chatActivity != null) {
            popUtil = ChatMsgLongClickPopUtil(chatMsgAdapter.chatActivity)
            val msgTypeFunction = ArrayList<MsgPopExtraFunction>()
            // Delete is the only extra function added to the menu.
            msgTypeFunction.add(MsgPopExtraFunction.FUNCTION_DELETE)
            popUtil?.preInitFunction(msgTypeFunction)
            popUtil?.mItemClickListener =
                object : OnMsgLongClickListener {
                    override fun onItemClick(functionMsgPop: MsgPopExtraFunction) {
                        when (functionMsgPop) {
                            // The anchor view and the message bound when the item is clicked are
                            // passed to the adapter's delete.
                            MsgPopExtraFunction.FUNCTION_DELETE -> chatMsgAdapter.deleteOneMsg(b, currentMsg)
                            else -> {}
                        }
                    }
                }

            popUtil?.show(b)
        }
    }
}

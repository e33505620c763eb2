/*
 * Renders a chat message that carries a forwarded link as a card, on the receiving side or the
 * sending side depending on who sent it and whether the chat is with a ref user. setData stores
 * the adapter's activity and the message, fills title, description, thumbnail and source badge,
 * and attaches click and long-click listeners to whichever container is visible. A click either
 * toggles selection in multi-select mode or opens the link through openUrlPage. openUrlPage picks
 * a destination screen by URL pattern and may first fetch extra query parameters or append the
 * user token. A long click builds a popup menu from the message's permissions and from the fileId
 * and fileType that setData reads out of the link.
 */
package zenmeto.cn.xiaohui.im

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.net.URISyntaxException
import java.util.ArrayList
import java.util.LinkedList

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.CommonWebPageActivity
import zenmeto.cn.xiaohui.cloudaccount.OldZenmeToWebActivity
import zenmeto.cn.xiaohui.im.smack.ImForwardUrlContent
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.TemplateService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction
import zenmeto.com.xhbizlib.widget.OnMsgLongClickListener

/**
 * Each side has two card styles: a regular link card and a praise-share card. bindContent shows
 * exactly one of them, based on the message source.
 */
class ForwardUrlMsgViewHolder(itemView: View, chatMsgAdapter: AbstractChatMsgAdapter?) :
    AbstractMsgViewHolder(itemView, chatMsgAdapter) {
    /**
     * Views of the received-side regular card; each has a send-side counterpart below with the
     * same role.
     */
    private val receiveItem: View
    private val receiveContainer: View
    private val receiveIcon: ImageView
    private val receiveTitle: TextView
    private val receiveDesc: TextView
    private val receiveDescStatus: TextView
    private val receiveSourceIcon: ImageView
    private val receiveSource: TextView
    private val sendItem: View
    private val sendContainer: View
    private val sendIcon: ImageView
    private val sendTitle: TextView
    private val sendDesc: TextView
    private val sendDescStatus: TextView
    private val sendSourceIcon: ImageView
    private val sendSource: TextView
    /**
     * Only updated on the send side, through updateMultiChatFlag.
     */
    private val multiChatIcon: ImageView

    /**
     * Received-side wrapper of the regular card, plus the praise-share card that replaces it when
     * the source is a praise share.
     */
    private val receiveLayout: View
    private val receiveZanpin: View
    private val receiveTitle2: TextView
    private val receiveContent2: TextView
    private val receiveIcon2: ImageView

    private val sendLayout: View
    private val sendZanpin: View
    private val sendTitle2: TextView
    private val sendContent2: TextView
    private val sendIcon2: ImageView

    /**
     * Both are null until the first setData call. The listeners read them when tapped:
     * showLongClickMenu returns early if either is null, while openUrlPage uses them with !!.
     */
    private var chatActivity: AbstractChatActivity? = null
    private var currentMsg: AbstractIMMessage? = null

    /**
     * Looks up every view once per holder, so binding a recycled holder only changes content and
     * visibility.
     */
    init {
        receiveItem = itemView.findViewById<View>(R.id.llReceiveItem)
        receiveContainer = itemView.findViewById<View>(R.id.llReceiveContainer)
        receiveIcon = itemView.findViewById<ImageView>(R.id.ivReceiveIcon)
        receiveTitle = itemView.findViewById<TextView>(R.id.tvReceiveTitle)
        receiveDesc = itemView.findViewById<TextView>(R.id.tvReceiveDesc)
        receiveDescStatus = itemView.findViewById(R.id.tvReceiveDescStatus)
        receiveSourceIcon = itemView.findViewById(R.id.ivReceiveSourceIcon)
        receiveSource = itemView.findViewById(R.id.tvReceiveSource)
        sendItem = itemView.findViewById<View>(R.id.llSendItem)
        sendContainer = itemView.findViewById<View>(R.id.llSendContainer)
        sendIcon = itemView.findViewById<ImageView>(R.id.ivSendIcon)
        sendTitle = itemView.findViewById<TextView>(R.id.tvSendTitle)
        sendDesc = itemView.findViewById<TextView>(R.id.tvSendDescription)
        sendDescStatus = itemView.findViewById(R.id.tvSendDescStatus)
        sendSourceIcon = itemView.findViewById(R.id.ivSendSourceIcon)
        sendSource = itemView.findViewById(R.id.tvSendSource)
        multiChatIcon = itemView.findViewById<ImageView>(R.id.ivMultiChat)

        receiveLayout = itemView.findViewById<View>(R.id.llReceive)
        receiveZanpin = itemView.findViewById<View>(R.id.llReceiveZanpin)
        receiveTitle2 = itemView.findViewById<TextView>(R.id.tvReceiveTitle2)
        receiveContent2 = itemView.findViewById<TextView>(R.id.tvReceiveContent2)
        receiveIcon2 = itemView.findViewById<ImageView>(R.id.ivReceiveIcon2)

        sendLayout = itemView.findViewById<View>(R.id.llSend)
        sendZanpin = itemView.findViewById<View>(R.id.llSendZanpin)
        sendTitle2 = itemView.findViewById<TextView>(R.id.tvSendTitle2)
        sendContent2 = itemView.findViewById<TextView>(R.id.tvSendContent2)
        sendIcon2 = itemView.findViewById<ImageView>(R.id.ivSendIcon2)
    }


    override fun setData(msg: AbstractIMMessage) {
        super.setData(msg)
        chatActivity = adapter.chatActivity
        currentMsg = msg
        // A null content skips all binding, so the views keep whatever a previous bind left.
        // Content of any other non-null type makes this cast throw.
        val xiaohuiMsg = msg.content as ImForwardUrlContent?
        if (xiaohuiMsg != null) {
            // Runs before the branch below and uses the same condition, so the side being filled
            // is always the side that is shown.
            updateSideVisibility(msg)
            val url = xiaohuiMsg.url
            // The file id may come under either casing of the key. For "...?fileid=7&filetype=pdf"
            // the first lookup is empty and the second gives "7". The file type is only looked up
            // in lowercase.
            var fileId = StringUtils.getUriParamByKey(url, "fileId")
            if (TextUtils.isEmpty(fileId)) {
                fileId = StringUtils.getUriParamByKey(url, "fileid")
            }
            val fileType = StringUtils.getUriParamByKey(url, "filetype")

            if (msg.isLeftMsg && !adapter.isChatWithRefUser(msg)) {
                adapter.showTargetAvatar(msg, itemView, targetAvatar)
                bindContent(xiaohuiMsg, true)
                bindSource(xiaohuiMsg, true)
                receiveContainer.setOnLongClickListener(createLongClickListener(fileId, fileType, xiaohuiMsg))
                receiveContainer.setOnClickListener { v ->
                    if (adapter.isMultiSelectMode && currentMsg != null && currentMsg!!.canForward()) {
                        adapter.handleItemClickInMultiSelectMode(currentMsg, itemView)
                    } else {
                        openUrlPage(url, v)
                    }
                }
            } else {
                bindContent(xiaohuiMsg, false)
                bindSource(xiaohuiMsg, false)
                sendContainer.setOnLongClickListener(createLongClickListener(fileId, fileType, xiaohuiMsg))
                sendContainer.setOnClickListener { v ->
                    if (adapter.isMultiSelectMode && currentMsg != null && currentMsg!!.canForward()) {
                        adapter.handleItemClickInMultiSelectMode(currentMsg, itemView)
                    } else {
                        openUrlPage(url, v)
                    }
                }
                // The multi-chat flag is only refreshed for messages shown on the send side.
                updateMultiChatFlag(msg, adapter.chatActivity.chatRoom, multiChatIcon)
            }
        }
    }


    private fun bindContent(urlContent: ImForwardUrlContent, isReceive: Boolean) {
        // Starts with the send-side views and swaps in the received-side ones when isReceive is
        // true, so the rest of the method works on one set.
        var icon = sendIcon
        var title = sendTitle
        var desc = sendDesc
        if (isReceive) {
            icon = receiveIcon
            title = receiveTitle
            desc = receiveDesc
        }
        // With no thumbnail URL, a notice-board source gets a two-line title, no description and a
        // built-in icon. Other sources get a one-line title with the launcher icon.
        if (StringUtils.isBlank(urlContent.imageUrl)) {
            if (NOTICE_BOARD_SOURCE == urlContent.source) {
                title.isSingleLine = false
                title.maxLines = 2
                desc.visibility = View.GONE
                icon.setImageResource(R.drawable.icon_msg_notice_board)
            } else {
                title.isSingleLine = true
                title.maxLines = 1
                desc.visibility = View.VISIBLE
                Glide.with(adapter.chatActivity as FragmentActivity).load(R.mipmap.ic_launcher).into(icon)
            }
        } else {
            // The launcher icon is only a placeholder here, shown while the remote thumbnail
            // loads.
            val options = RequestOptions.placeholderOf(R.mipmap.ic_launcher)
            Glide.with(adapter.chatActivity as FragmentActivity).applyDefaultRequestOptions(options)
                .load(urlContent.imageUrl).into(icon)
        }
        title.text = urlContent.title
        desc.text = urlContent.desc
        // Runs after the branch above and decides the description's final visibility. It is hidden
        // for praise shares (exact label or any source containing it), for PowerTurbo compared
        // case-insensitively, and for the notice board.
        if (PRAISE_SOURCE == urlContent.source || urlContent.source.orEmpty().contains(PRAISE_SOURCE) || powerTurboSource.equals(urlContent.source, true) || NOTICE_BOARD_SOURCE == urlContent.source) {
            desc.visibility = View.GONE
        } else {
            desc.visibility = View.VISIBLE
        }

        if (isReceive) {
            // Praise shares use the alternate card. Its body text comes from the "description"
            // extra, not from desc.
            if (PRAISE_SOURCE == urlContent.source || urlContent.source.orEmpty().contains(PRAISE_SOURCE)) {
                receiveLayout.visibility = View.GONE
                receiveZanpin.visibility = View.VISIBLE

                loadSourceIcon(urlContent, receiveIcon2)

                receiveTitle2.text = urlContent.title
                receiveContent2.text = urlContent.getStringExtra("description")
            } else {
                // Resets the layouts for non-praise sources, because a recycled holder may still
                // show the praise card from an earlier bind.
                receiveLayout.visibility = View.VISIBLE
                receiveZanpin.visibility = View.GONE
            }
        } else {
            if (PRAISE_SOURCE == urlContent.source || urlContent.source.orEmpty().contains(PRAISE_SOURCE)) {
                sendLayout.visibility = View.GONE
                sendZanpin.visibility = View.VISIBLE

                loadSourceIcon(urlContent, sendIcon2)

                sendTitle2.text = urlContent.title
                sendContent2.text = urlContent.getStringExtra("description")
            } else {
                sendLayout.visibility = View.VISIBLE
                sendZanpin.visibility = View.GONE
            }
        }

    }

    /**
     * Fills the source badge and label on the chosen side. The label shows the raw source string.
     */
    private fun bindSource(xiaohuiMsg: ImForwardUrlContent, isReceive: Boolean) {
        if (isReceive) {
            loadSourceIcon(xiaohuiMsg, receiveSourceIcon)
            receiveSource.text = xiaohuiMsg.source
        } else {
            loadSourceIcon(xiaohuiMsg, sendSourceIcon)
            sendSource.text = xiaohuiMsg.source
        }
    }

    /**
     * The first match wins. A null or unknown source matches nothing, because the == checks,
     * contains on the empty string and equals(null) all fail, so it falls through to the default
     * app badge.
     */
    private fun loadSourceIcon(xiaohuiMsg: ImForwardUrlContent, sourceIcon: ImageView) {
        if (NOTICE_BOARD_SOURCE == xiaohuiMsg.source) {
            Glide.with(adapter.chatActivity as FragmentActivity).load(R.drawable.source_notice_board).into(sourceIcon)
        } else if (ZHIHUI_ZONE_SOURCE == xiaohuiMsg.source) {
            Glide.with(adapter.chatActivity as FragmentActivity).load(R.drawable.source_zhihui_zone).into(sourceIcon)
        } else if (PRAISE_SOURCE == xiaohuiMsg.source || xiaohuiMsg.source.orEmpty().contains(PRAISE_SOURCE)) {
            Glide.with(adapter.chatActivity as FragmentActivity).load(R.drawable.source_zanpin_icon).into(sourceIcon)
        } else if (DAYDAYUP_SOURCE == xiaohuiMsg.source) {
            Glide.with(adapter.chatActivity as FragmentActivity).load(R.drawable.source_daydayup).into(sourceIcon)
        } else if (powerTurboSource.equals(xiaohuiMsg.source, true)) {
            Glide.with(adapter.chatActivity as FragmentActivity).load(R.drawable.source_powertubo).into(sourceIcon)
        } else if (HOT_NEWS_SOURCE == xiaohuiMsg.source) {
            Glide.with(adapter.chatActivity as FragmentActivity).load(R.drawable.source_hotnews).into(sourceIcon)
        } else {
            Glide.with(adapter.chatActivity as FragmentActivity).load(R.drawable.source_xiaohuiapp).into(sourceIcon)
        }
    }

    private fun createLongClickListener(
        fileId: String?,
        fileType: String?,
        xiaohuiMsg: ImForwardUrlContent
    ): View.OnLongClickListener {
        // Always returns true, which consumes the press so the container's click listener does not
        // also fire. Whether quoting is allowed is checked at press time, not at bind time.
        return View.OnLongClickListener { v ->
            // the limit flag blocks the menu
            if (adapter.isLimitLongClick) return@OnLongClickListener true
            // No menu appears during multi-select mode, but the press is still consumed.
            if (!adapter.isMultiSelectMode) {
                val canQuote = IMMsgQuoteHelper.isQuoteFunctionEnable(currentMsg, chatActivity)
                showLongClickMenu(v, xiaohuiMsg, fileId, fileType, canQuote)
            }
            true
        }
    }


    private fun updateSideVisibility(message: AbstractIMMessage) {
        // Exactly one of the two items is visible, for example a left message in a ref-user chat
        // shows only the send item.
        receiveItem.visibility = if (!message.isLeftMsg || adapter.isChatWithRefUser(message)) {
            View.GONE
        } else {
            View.VISIBLE
        }
        sendItem.visibility = if (message.isLeftMsg && !adapter.isChatWithRefUser(message)) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }


    /**
     * There are three routes. Doc links open the older web screen, praise product pages fetch link
     * parameters asynchronously, and everything else opens the common web page. A wxshare link
     * jumps to the notice detail instead.
     */
    private fun openUrlPage(target: String, c: View) {
        val intent: Intent
        if (isDocUrl(target)) {
            intent = Intent(c.context, OldZenmeToWebActivity::class.java)
        } else if ("(http|https):\\/\\/\\S*/shop/praise/detail\\S*productId\\S*".toRegex().matches(target)) {
            // ss[0] is the part before the first "?". For a URL that matches the pattern above it
            // always begins with the scheme, so the check passes.
            val ss = target.split("\\?".toRegex()).toTypedArray()
            if (!TextUtils.isEmpty(ss[0])) {
                TemplateService.getInstance().getLinkParam(object : ReqCallback {
                    override fun callback(response: JsonRestResponse) {
                        // Every response key except code and message becomes a query pair. For
                        // example, keys code, message, uid=5 and org=9 produce "uid=5&org=9", in
                        // the response's key iteration order.
                        val keys = response.keys()
                        val list = LinkedList<String>()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            if ("code" != key && "message" != key) {
                                list.add(key + "=" + response.optString(key))
                            }
                        }
                        try {
                            val urlParam = StringUtils.append("&", *list.toTypedArray())
                            val uri = StringUtils.appendUri(target, urlParam)
                            val intent = Intent(c.context, CommonWebPageActivity::class.java)
                            intent.putExtra("url", uri)
                            // Runs in the async callback and relies on chatActivity having been
                            // set by setData.
                            chatActivity!!.startActivity(intent)
                        } catch (e: URISyntaxException) {
                            ToastUtils.showShort(R.string.shop_invalid_url)
                        }
                    }
                }, object : BizFailListener {
                    override fun callback(errorCode: Int, message: String?) {
                        ToastUtils.showShort(R.string.shop_invalid_url)
                    }
                })
            }
            // Returns early so the token step below is never applied to this route.
            return
        } else {
            val targetSb = StringBuilder(target)
            if (targetSb.indexOf("#/m/wxshare") != -1) {
                val s = targetSb.toString()
                val originUrl = Uri.parse(s.replace("#/m/wxshare", ""))
                originUrl.queryParameterNames
                val id = originUrl.getQueryParameter("id")
                ARouter.getInstance().build("/noticeboard/NoticeDetailActivity").withInt("infoType", 3)
                    .withString("commentId", id).navigation()
                return
            } else {
                intent = Intent(c.context, CommonWebPageActivity::class.java)
            }
        }
        var url = target
        // The token is added only when the link carries need_token=true and points at the current
        // chat server. If the URI cannot be built, the error is logged and the link opens without
        // a token.
        if (StringUtils.expectParam(url, "need_token", "true") && ChatServerService.getInstance().isCurrentServerUrl(url)) {
            try {
                val userService = UserService.getInstance()
                url = StringUtils.appendUri(url, "token=" + userService.currentUserToken)
            } catch (e: URISyntaxException) {
                LogUtils.e("toOpenUrlPage..", e)
            }

        }
        intent.putExtra("url", url)
        chatActivity!!.startActivity(intent)
    }


    private fun isDocUrl(url: String): Boolean {
        return "(http|https):\\/\\/\\S*/doc/\\S*T=25\\S*".toRegex().matches(url)
    }

    fun showTargetAvatar(msg: AbstractIMMessage?, itemView: View, targetAvatar: ImageView) {
        // Loads the default avatar drawable whatever message is passed. setData calls the
        // adapter's method of the same name, not this one.
        Glide.with(itemView.context).load(R.drawable.default_avatar).into(targetAvatar)
    }

    private fun showLongClickMenu(
        anchorView: View,
        xiaohuiMsg: ImForwardUrlContent,
        fileId: String?,
        fileType: String?,
        canQuote: Boolean
    ) {
        // The listeners can fire before the first setData call has completed, so the menu is
        // skipped until both values exist.
        if (chatActivity == null || currentMsg == null) return
        val mPmPopUtil = ChatMsgLongClickPopUtil(chatActivity!!)
        val visibleFunctions = ArrayList<MsgPopExtraFunction>()
        // Entries are added in this fixed sequence, each gated by its own check.
        if (canQuote)
            visibleFunctions.add(MsgPopExtraFunction.FUNCTION_QUOTE)
        if (currentMsg!!.canWithdraw()) {
            visibleFunctions.add(MsgPopExtraFunction.FUNCTION_WITHDRAW)
        }
        // Forwarding also respects the content's no-share flag, while multi-select below needs
        // only canForward.
        if (currentMsg!!.canForward() && !xiaohuiMsg.isNoShare) {
            visibleFunctions.add(MsgPopExtraFunction.FUNCTION_FORWARD)
        }
        // Adding to a meeting share needs both fileId and fileType taken from the link, and the
        // content must allow sharing to meetings.
        if (!TextUtils.isEmpty(fileId) && !TextUtils.isEmpty(fileType))
            if (!xiaohuiMsg.isNoShareToMeeting)
                visibleFunctions.add(MsgPopExtraFunction.FUNCTION_ADD_TO_SHARE)
        if (currentMsg!!.canDelete()) {
            visibleFunctions.add(MsgPopExtraFunction.FUNCTION_DELETE)
        }
        if (currentMsg!!.canForward()) {
            visibleFunctions.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT)
        }
        mPmPopUtil.preInitFunction(visibleFunctions)
        mPmPopUtil.mItemClickListener = object : OnMsgLongClickListener {
            override fun onItemClick(functionMsgPop: MsgPopExtraFunction) {
                when(functionMsgPop){
                    MsgPopExtraFunction.FUNCTION_DELETE->	adapter.deleteOneMsg(
                        anchorView,
                        currentMsg
                    )
                    MsgPopExtraFunction.FUNCTION_WITHDRAW->
                        adapter.withdraw(
                        anchorView,
                        currentMsg
                    )
                    MsgPopExtraFunction.FUNCTION_FORWARD->
                        adapter.handleShareClick(
                        anchorView,
                        currentMsg
                    )
                    MsgPopExtraFunction.FUNCTION_QUOTE ->{
                        chatActivity?.onMessageQuote(currentMsg)
                    }
                    MsgPopExtraFunction.FUNCTION_ADD_TO_SHARE -> {
                        // The xhCode is read from the link only when this entry is tapped.
                        val xhCode = StringUtils.getUriParamByKey(xiaohuiMsg.url, "xhCode")
                        adapter.shareToVideoMeeting(
                            anchorView,
                            4,
                            fileId,
                            fileType,
                            xhCode,
                            currentMsg
                        )
                    }
                    MsgPopExtraFunction.FUNCTION_MULTI_SELECT->
                        enterMultiSelectMode(
                        anchorView,
                        currentMsg
                    )
                    else->{}
                }
            }
        }
        mPmPopUtil.show(anchorView)
    }

    /**
     * Source labels that are compared against the content's source. PowerTurbo is compared
     * case-insensitively, and the praise label also matches any source containing it.
     */
    companion object {
        const val NOTICE_BOARD_SOURCE = "公告栏"//icon_msg_notice_board
        const val ZHIHUI_ZONE_SOURCE = "智慧空间"
        const val PRAISE_SOURCE = "赞品分享"
        const val DAYDAYUP_SOURCE = "天天向上"
        const val powerTurboSource = "PowerTurbo"
        const val HOT_NEWS_SOURCE = "热点资讯"
    }


}

/*
 * Renders a list of quoted chat messages whose content is a chatlet, with a checkbox on each row
 * for selection. getItemViewType picks the row type from the content class, and onCreateViewHolder
 * maps the same numbers to layouts: a WebView row for complex chatlets, an icon-and-text card for
 * simple ones, and an unsupported row otherwise. A full bind fills a holder, while a bind with
 * payloads only refreshes its check state. Both chatlet holders share showQuoteSource, which
 * writes a highlighted "quoted from" line, and both keep selection on QuoteChatMessage.isChecked.
 */
package zenmeto.cn.xiaohui.im.quote.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt

import java.io.Serializable
import java.util.HashMap
import java.util.regex.Pattern

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.LollipopFixedWebView
import zenmeto.cn.xiaohui.im.AbstractChatMsgAdapter.UnsupportViewHolder
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.ChatUser
import zenmeto.cn.xiaohui.im.ChatUserService
import zenmeto.cn.xiaohui.im.IMComplexChatletContent
import zenmeto.cn.xiaohui.im.IMSimpleChatletContent
import zenmeto.cn.xiaohui.im.chatlet.ChatletService
import zenmeto.cn.xiaohui.im.chatlet.accessdescriptor.AccessDescriptorService
import zenmeto.cn.xiaohui.im.quote.bean.QuoteChatMessage
import zenmeto.cn.xiaohui.im.smack.CoupleChatMessage
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.utils.WebViewUtil
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

/**
 * 引用Chatlet的适配器
 */
open class QuoteChatLetListAdapter(var activity: FragmentActivity?) : AbstractQuoteMsgListAdapter<AbstractIMMessage, ViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        // Content classes are tested in this order: complex returns 9, simple returns 7, and
        // anything else uses the base adapter's type; onCreateViewHolder must use the same
        // numbers.
        val quoteChatMessage: QuoteChatMessage<AbstractIMMessage> = messageList[position]
        val message: AbstractIMMessage = quoteChatMessage.message
        val content = message.content
        if (content is IMComplexChatletContent) {
            return 9
        }
        if (content is IMSimpleChatletContent) {
            return 7
        }
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            9 -> {
                val view: View = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_quote_complex_chat_let, parent, false)
                ComplexChatLetViewHolder(view)
            }
            7 -> {
                val view: View = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_quote_simple_chat_let, parent, false)
                SimpleChatLetViewHolder(view)
            }
            else -> {
                // Any type other than 9 or 7, including whatever the base adapter returns, gets
                // the unsupported layout.
                val view: View = LayoutInflater.from(parent.context)
                        .inflate(R.layout.listitem_chat_unsupported, parent, false)
                UnsupportViewHolder(view)
            }
        }
    }

    override fun onBindViewHolderSafe(holder: ViewHolder, position: Int) {
        // The base bind runs first, then the row is dispatched on the holder's class; the
        // unsupported holder gets the raw message plus the activity.
        super.onBindViewHolderSafe(holder, position)
        val msg = messageList[position]
        when (holder) {
            is ComplexChatLetViewHolder -> {
                holder.bindData(msg)
            }
            is SimpleChatLetViewHolder -> {
                holder.bindData(msg)
            }
            is UnsupportViewHolder -> {
                holder.setData(msg.message, activity)
            }
        }
    }

    override fun onBindViewHolderSafe(holder: ViewHolder, position: Int, payloads: List<Any?>) {
        // The payload path only refreshes the checkbox for chatlet rows, so the WebView is not
        // reloaded when selection changes; unsupported rows are fully rebound either way.
        super.onBindViewHolderSafe(holder, position, payloads)
        val msg = messageList[position]
        when (holder) {
            is ComplexChatLetViewHolder -> {
                holder.updateCheckStatus(msg)
            }
            is SimpleChatLetViewHolder -> {
                holder.updateCheckStatus(msg)
            }
            is UnsupportViewHolder -> {
                holder.setData(msg.message, activity)
            }
        }
    }

    /**
     * 显示消息发送者信息
     */
    protected open fun showQuoteSource(msg: AbstractIMMessage, view: TextView?) {
        // The cases are checked in order: couple chats hide the line, anonymous group messages
        // show the anonymous nickname, and group messages sent by self use the current user's true
        // name. Any other message is looked up by jid. If that jid is empty, the view keeps
        // whatever text it already had.
        view?: return
        if(msg is CoupleChatMessage){
            view.visibility = View.GONE
            return
        } else {
            // Group messages identify the person through targetUserAtDomain; every other message
            // uses targetAtDomain.
            val targetJid: String = if(msg is GroupChatMessage){
                msg.targetUserAtDomain
            } else {
                msg.targetAtDomain
            }
            //判断是否匿名,匿名则显示匿名昵称
            if (msg is GroupChatMessage && msg.isAnomymityEnable) {
                val str = Cxt.getStr(R.string.user_im_quote_from, msg.anonymityNickName)
                view.text = highlightKeyword(str, msg.anonymityNickName)
                return
            }
            if (msg is GroupChatMessage && msg.isSentFromSelf) {
                val trueName: String? = UserService.getInstance().currentUser.trueName
                val str = Cxt.getStr(R.string.user_im_quote_from, trueName)
                // Highlighting is skipped when the true name is null or empty, because
                // highlightKeyword needs a non-null keyword.
                view.text = if (trueName.isNullOrEmpty()) str else highlightKeyword(str, trueName)
                return
            }
            if (!TextUtils.isEmpty(targetJid)) {
                loadSenderName(msg, view, targetJid)
            }
        }
    }

    private fun loadSenderName(msg: AbstractIMMessage, view: TextView, targetJid: String) {
        // The view is written only inside the listener callbacks, not when this method returns.
        zenmeto.cn.xiaohui.im.ChatUserService.getInstance().loadChatUser(targetJid, object : ChatUserService.ChatUserListener {
            override fun callback(user: ChatUser) {
                // For group messages a non-empty remark wins over the true name; other messages
                // always show the true name.
                if (msg is GroupChatMessage) {
                    //优先显示备注，备注为空再显示真实姓名
                    if (TextUtils.isEmpty(user.remark)) {
                        val quoteFrom = Cxt.getStr(R.string.user_im_quote_from, user.trueName)
                        view.text = highlightKeyword(quoteFrom, user.trueName)
                    } else {
                        val quoteFrom = Cxt.getStr(R.string.user_im_quote_from, user.remark)
                        view.text = highlightKeyword(quoteFrom, user.remark)
                    }
                } else {
                    val quoteFrom = Cxt.getStr(R.string.user_im_quote_from, user.trueName)
                    view.text = highlightKeyword(quoteFrom, user.trueName)
                }
            }
        }, object : BizFailListener {
            override fun callback(statusCode: Int, retMsg: String?) {
                // Appending an empty string always yields a non-null String, so a null nickname
                // shows as the text "null".
                val name = msg.targetUserNickName + ""
                val quoteFrom = Cxt.getStr(R.string.user_im_quote_from, name)
                view.text = highlightKeyword(quoteFrom, name)
            }
        })
    }

    private fun highlightKeyword(text: String, keyword: String): SpannableStringBuilder {
        // Pattern.quote makes regex characters in the name match literally. Every occurrence gets
        // the colour, so for the text "Alice (Alice)" and the keyword "Alice", spans cover 0..5
        // and 7..12.
        val pattern = Pattern.compile(Pattern.quote(keyword))
        val matcher = pattern.matcher(text)
        val spannableStringBuilder = SpannableStringBuilder(text)
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            spannableStringBuilder.setSpan(
                    ForegroundColorSpan(CommonUtils.parseColor("#333333")),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableStringBuilder
    }

    /**
     * 富文本
     */
    inner class ComplexChatLetViewHolder(itemView: View) : ViewHolder(itemView) {
        /**
         * Each view lookup runs once, on first access, and is then cached for this holder.
         */
        val cbCheck: CheckBox by lazy { itemView.findViewById<CheckBox>(R.id.cbCheck) }
        val tvUserName: TextView by lazy { itemView.findViewById(R.id.tvUserName)  }
        val webView: LollipopFixedWebView by lazy { itemView.findViewById(R.id.webView)  }

        @Suppress("UNCHECKED_CAST")
        @SuppressLint("ClickableViewAccessibility")
        fun bindData(quoteMessage: QuoteChatMessage<AbstractIMMessage>) {
            val imMessage: AbstractIMMessage = quoteMessage.message
            showQuoteSource(imMessage, tvUserName)
            // This holder is kept out of the recycle pool, so its WebView is never rebound to
            // another message's HTML.
            setIsRecyclable(false)
            WebViewUtil.initWebView(webView)
            // If the content is null, binding stops here, after the sender line and WebView setup;
            // the touch listener and check state are not applied.
            val content = imMessage.content as IMComplexChatletContent?
            content ?: return
            val map: Map<String, Serializable> = content.getMapExtra("display")
            // The HTML is read from the "content" key of the "display" map; a missing key becomes
            // the text "null".
            var htmlContent = map["content"].toString()
            // Only a HashMap payload receives the current user's token; payloads of other types
            // are left as they are.
            map["payload"]?.let {
                if (it is HashMap<*, *>) {
                    (it as HashMap<String, Any>)["token"] = UserService.getInstance().currentUserToken
                }
            }
            val chatletId: String = content.chatletId
            // The size is set before loading, so the page lays out at its final dimensions.
            resizeWebView(chatletId)
            webView.loadDataWithBaseURL(null, htmlContent, "text/html; charset=utf-8", "utf-8", null)
            // Only ACTION_UP is consumed, and it toggles selection. Other events return false, so
            // the WebView still gets them for scrolling and other gestures.
            webView.setOnTouchListener(object : View.OnTouchListener {
                @SuppressLint("ClickableViewAccessibility")
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    var consume = false
                    when (event.action) {
                        MotionEvent.ACTION_UP -> {
                            val isChecked = quoteMessage.isChecked
                            // Same rule as a row tap: with checking disabled, only unchecking.
                            if (isEnableCheck || isChecked) {
                                cbCheck.isChecked = !isChecked
                                quoteMessage.isChecked = !isChecked
                                if (onCheckedChangeListener != null) {
                                    onCheckedChangeListener!!.onCheckChanged(quoteMessage.message, !isChecked)
                                }
                            }
                            consume = true
                        }
                        else -> {}
                    }
                    return consume
                }
            })
            // The shared check handling runs after the listener is installed, so the checkbox
            // reflects quoteMessage.isChecked.
            handleCheckStatus(cbCheck, itemView, quoteMessage)
        }

        fun updateCheckStatus(quoteMessage: QuoteChatMessage<AbstractIMMessage>) {
            handleCheckStatus(cbCheck, itemView, quoteMessage)
        }

        private fun resizeWebView(chatlet_id: String) {
            // With no descriptor, both scales stay 0 and the WebView falls back to 150x200 dp.
            val descriptor = AccessDescriptorService.getInstance().findById(chatlet_id)
            var scaleWidth = 0.0
            var scaleHeight = 0.0
            if (descriptor != null) {
                scaleHeight = descriptor.msgDisplayHeight
                scaleWidth = descriptor.msgDisplayWidth
            }
            val layoutParams = webView.layoutParams
            //动态调整WebView的宽
            if (scaleWidth > 0 && scaleWidth <= 1) {
                layoutParams.width = (ScreenUtils.getScreenWidth() * scaleWidth).toInt()
                webView.layoutParams = layoutParams
            } else {
                layoutParams.width = XiaohuiApp.getApp().dp2pixel(150)
                layoutParams.height = XiaohuiApp.getApp().dp2pixel(200)
                webView.layoutParams = layoutParams
            }
            //动态调整WebView的高
            if (scaleHeight > 0) {
                // Height is also scaled from the screen width, not the screen height: 0.5 on a
                // 1080-pixel screen gives 540. A non-positive height resets the width to 150 dp as
                // well, even when the width was valid.
                layoutParams.height = (ScreenUtils.getScreenWidth() * scaleHeight).toInt()
                webView.layoutParams = layoutParams
            } else {
                layoutParams.width = XiaohuiApp.getApp().dp2pixel(150)
                layoutParams.height = XiaohuiApp.getApp().dp2pixel(200)
                webView.layoutParams = layoutParams
            }
        }
    }

    /**
     * 简单应用
     */
    inner class SimpleChatLetViewHolder(itemView: View) : ViewHolder(itemView) {
        val cbCheck: CheckBox by lazy { itemView.findViewById<CheckBox>(R.id.cbCheck)  }
        val ivReceiveIcon: ImageView by lazy { itemView.findViewById<ImageView>(R.id.ivReceiveIcon) }
        val tvUserName: TextView by lazy { itemView.findViewById<TextView >(R.id.tvUserName)  }
        val tvReceiveTitle: TextView by lazy { itemView.findViewById<TextView>(R.id.tvReceiveTitle) }
        val tvReceiveContent: TextView by lazy { itemView.findViewById<TextView>(R.id.tvReceiveContent) }
        val tvReceiveType: TextView by lazy { itemView.findViewById<TextView>(R.id.tvReceiveType)  }

        fun bindData(quoteMessage: QuoteChatMessage<AbstractIMMessage>) {
            val msg: AbstractIMMessage = quoteMessage.message
            // A non-null cast is used here, so this throws if the content is not simple; view type
            // 7 is only given to simple content.
            val content = msg.content as IMSimpleChatletContent
            val chatletTitle = content.getStringExtra("title")
            val notice = content.getStringExtra("message")
            val time = content.getStringExtra("creatTime")
            val cids = content.chatletId
            val status = content.getStringExtra("result")
            // A "result" of "0", "1" or "2" maps to an approval-state title. Any other value, or
            // none, leaves the title empty.
            var title = ""
            status?.let {
                when(it){
                    "0" -> {
                        title = Cxt.getStr(R.string.leave_state_approvaling)
                    }
                    "1" -> {
                        title = Cxt.getStr(R.string.leave_state_approval_pass)
                    }
                    "2" -> {
                        title = Cxt.getStr(R.string.leave_state_approval_reject)
                    }
                }
            }
            showQuoteSource(msg, tvUserName)
            // With no approval state, the chatlet's own icon and title are shown. With one, a
            // fixed approval icon and the state title replace them.
            if (title.isEmpty()) {
                loadChatletIcon(itemView.context,cids, ivReceiveIcon)
            } else {
                ivReceiveIcon.setImageResource(R.mipmap.leave_state_icon_approvalint)
            }
            //设置显示的文字
            tvReceiveTitle.text = if (title.isEmpty()) chatletTitle else title
            tvReceiveContent.text = notice
            // The "creatTime" value goes into tvReceiveType.
            tvReceiveType.text = time
            handleCheckStatus(cbCheck, itemView, quoteMessage)
        }

        fun updateCheckStatus(quoteMessage: QuoteChatMessage<AbstractIMMessage>) {
            handleCheckStatus(cbCheck, itemView, quoteMessage)
        }

        //加载Chatlet图像
        private fun loadChatletIcon(context: Context, obj_id: String, ivObj: ImageView) {
            // The bubble drawable is used when no bean is found for the id or its iconUrl is
            // blank; otherwise Glide loads the icon from that URL.
            val desc = ChatletService.getInstance().getSimpleChatletBeanById(obj_id)
            if (desc == null || StringUtils.isBlank(desc.iconUrl)) {
                ivObj.setImageResource(R.drawable.chatlet_bubble)
            } else {
                Glide.with(context).load(desc.iconUrl).into(ivObj)
            }
        }
    }
}

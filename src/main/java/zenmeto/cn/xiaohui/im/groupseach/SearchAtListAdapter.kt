/*
 * Binds the @-mention messages to rows, each with an avatar, the sender's nickname, the text with
 * mentions colored and a formatted time. In preview mode the list is cut to its first
 * maxPreviewCount items until the owner turns isSearchMoreMode off and refreshes. Tapping a row
 * opens the group chat or the one-to-one chat at that message's history id.
 */
package zenmeto.cn.xiaohui.im.groupseach

import android.content.Intent
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import java.util.Date
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.item_search_at.view.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.ChatGroupActivity
import zenmeto.cn.xiaohui.im.CoupleChatActivity
import zenmeto.cn.xiaohui.im.IMTextContent
import zenmeto.cn.xiaohui.im.SearchMsgRecordDetailActivity
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.utils.TimeFormatUtil
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.widget.CircleBitmapTarget

/**
 * 艾特的聊天记录适配器
 *
 */
class SearchAtListAdapter(var dataList: ArrayList<AbstractIMMessage>) :
        RecyclerAdapterSafe<SearchAtListAdapter.ViewHolder>() {
    companion object {
        /**
         * The preview cap, which the fragment also uses to decide whether to show its more-history
         * button.
         */
        const val maxPreviewCount = 4
    }

    val USER_NAME_PATTERN = "@(\\w+|[\\u4e00-\\u9fa5]|\\.)*"
    var isSearchMoreMode = true
    /**
     * The skin color is read once when the adapter is built and used for every mention highlight.
     */
    private val titleBarColor = SkinService.getSkinEntity().titleBarColor
    var conTitle = ""
    var conIcon = ""
    var subjectId = -1L
    private var chatServerService: ChatServerService? = ChatServerService.getInstance()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_at, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Preview mode shows min(size, maxPreviewCount) rows, so 2 messages give 2 rows and 9 give
        // 4. Full mode shows the whole list.
        return if (!isSearchMoreMode) {
            dataList.size
        } else {
            if (dataList.size < maxPreviewCount) {
                dataList.size
            } else {
                maxPreviewCount
            }
        }
    }

    override fun onBindViewHolderSafe(holder: ViewHolder, position: Int) {
        val message = dataList[position] as AbstractIMMessage
        holder.bindData(message)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(message: AbstractIMMessage) {
            GlideApp.with(itemView.context)
                    .asBitmap()
                    .load(message.fromAvatarUrl)
                    .error(R.drawable.default_normal_avator)
                    .placeholder(R.drawable.default_avatar)
                    .fallback(R.drawable.default_avatar)
                    .into(CircleBitmapTarget(itemView.ivAvatar) as com.bumptech.glide.request.target.Target<android.graphics.Bitmap>)
            itemView.tvUserName.text = message.targetUserNickName

            val messageContent = message.content
            // The content must be an IMTextContent, or this cast throws while the row is binding.
            val toc = messageContent as IMTextContent
            val text = toc.text
            highlightMentions(text as CharSequence, itemView.tvContent)
            itemView.tvTime.text = TimeFormatUtil.formatTimeHumanly(Date(message.createTime), false)

            itemView.clickWithTrigger {
                openChat(message)
            }
        }

        private fun highlightMentions(text: CharSequence, textView: TextView) {
            val pattern = Pattern.compile(USER_NAME_PATTERN)
            val matcher = pattern.matcher(text)
            val sb = Spannable.Factory.getInstance().newSpannable(text)
            // Each match gets its own exclusive color span, so text typed at either edge of a
            // mention is not colored.
            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                sb.setSpan(ForegroundColorSpan(CommonUtils.parseColor(titleBarColor)), start,
                        end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            textView.text = sb
        }

        fun openChat(message: AbstractIMMessage) {
            val userJid = message.targetAtDomain
            // Group messages go through ChatGroupActivity with the subject id and a server id that
            // falls back to 0. Other messages start CoupleChatActivity with intent extras. Both
            // pass the history id and the shared search key.
            if (message is GroupChatMessage) {
                ChatGroupActivity.goActivity(itemView.context, userJid, conTitle, subjectId, chatServerService?.getCurrentChatServerId()
                        ?: 0, message.historyId, SearchMsgRecordDetailActivity.searchKey)
            } else {
                val intent = Intent(itemView.context, CoupleChatActivity::class.java)
                intent.putExtra("username", userJid)
                intent.putExtra("conTitle", conTitle)
                intent.putExtra("conIcon", conIcon)
                intent.putExtra("companyId", chatServerService?.getCurrentChatServerId())
                intent.putExtra("markHistoryId", message.historyId)
                intent.putExtra("searchKey", SearchMsgRecordDetailActivity.searchKey)
                itemView.context.startActivity(intent)
            }
        }
    }
}

/*
 * Wraps the JSON payload of a project consult message, giving the project name, publisher, price
 * and URL that the consult card shows. The getters read data lazily and fall back to empty strings
 * when keys or data are missing. They also build the conversation list, info line and notification
 * texts. All three conversation text variants share one private helper. getMsgType returns the
 * type key, which is yespmp_project_consult.
 */
package zenmeto.cn.xiaohui.im.message.bo

import android.text.TextUtils

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent
import zenmeto.cn.xiaohui.im.Conversation
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.utils.CommonUtils
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory
import zenmeto.com.xhdatabaselib.entity.im.MessageType

import org.json.JSONObject

class ProjectConsultContent(var content: String, var messageType: MessageType , var data: JSONObject?) : AbstractIMMessageContent(data)  {

    val projectName: String by lazy { data?.optString("yespmp_project_name") ?: "" }
    /**
     * An empty publisher makes the card show the price instead.
     */
    val publisher: String by lazy { data?.optString("yespmp_senders") ?: "" }
    val price: String by lazy { data?.optString("yespmp_price") ?: "" }
    val time: String by lazy { data?.optString("time") ?: "" }
    /**
     * This is the URL that a tap on the card opens in the web view; an empty value is passed on
     * unchanged.
     */
    val projectUrl: String by lazy { data?.optString("yespmp_project_url") ?: "" }
    val extra: String by lazy { data?.optString("extra") ?: "" }

    override fun getCoupleConversationText(con: Conversation?): String {
        return getConversationText(con)
    }

    override fun getGroupConversationText(con: Conversation?, targetUserNickName: String?): String {
        return getConversationText(con)
    }

    /**
     * A null history gives an empty string. Tip messages and an empty or null nickname show the
     * body alone. Otherwise the nickname and the localized says string are put before the body.
     */
    override fun getInfoText(nickName: String?, latestChatHistory: ChatHistory?): String {
        return latestChatHistory?.let {
            if (MessageType.tip == messageType) {
                latestChatHistory.body
            } else if (TextUtils.isEmpty(nickName)) {
                latestChatHistory.body
            } else {
                nickName + XiaohuiApp.getApp().getString(R.string.user_im_says) + latestChatHistory.body
            }
        } ?: ""
    }

    override fun getConsulterConversationText(con: Conversation?): String {
        return getConversationText(con)
    }

    /**
     * Builds the text from the target's true name and this message's content, ignoring counter and
     * imMessage.
     */
    override fun getNotificationContent(counter: String?, targetUserTrueName: String?, imMessage: AbstractIMMessage?): String {
        return targetUserTrueName + XiaohuiApp.getApp().getString(R.string.user_im_says) + content
    }

    /**
     * A null conversation gives the localized consult label in square brackets. A received
     * conversation puts the target nickname and says string before the content. A sent one shows
     * the content alone.
     */
    private fun getConversationText(con: Conversation?): String {
        return if (con == null) {
            "[" + CommonUtils.getString(R.string.yes_pmp_project_consult) + "]"
        } else {
            if (con.isReceive) {
                con.targetNickName + XiaohuiApp.getApp().getString(R.string.user_im_says) + content
            } else {
                content
            }
        }
    }

    override fun getMsgType(): String {
        return "yespmp_project_consult"
    }
}

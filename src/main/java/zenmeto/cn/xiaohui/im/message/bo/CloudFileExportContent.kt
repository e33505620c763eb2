/*
 * Wraps the JSON payload of a cloud file export approval message and turns it into text for the
 * conversation list, info lines and notifications. The payload fields are read lazily from data,
 * so a missing key gives 0 or an empty string, and a null data gives the same defaults. The
 * couple, group and consulter conversation texts all use one private helper. getMsgType returns
 * the type key, which is cloudfile_export_approve.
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

class CloudFileExportContent(var content: String, var messageType: MessageType , var data: JSONObject?) : AbstractIMMessageContent(data) {

    /**
     * optInt returns 0 when "status" is absent, so a payload without it reads the same as
     * STATE_NONE.
     */
    val status: Int by lazy { data?.optInt("status") ?: 0 }
    val fileName: String by lazy { data?.optString("file_name") ?: "" }
    val taskId: Int by lazy { data?.optInt("taskId") ?: 0 }
    val applicant: String by lazy { data?.optString("applicant") ?: "" }
    val time: String by lazy { data?.optString("time") ?: "" }
    val extra: String by lazy { data?.optString("extra") ?: "" }
    /**
     * Evaluated only on first access: it parses the extra string as a nested JSON object and reads
     * its chatletId field.
     */
    val chatLetId: String by lazy { JSONObject(extra).optString("chatletId") }

    override fun getCoupleConversationText(con: Conversation?): String {
        return getConversationText(con)
    }

    override fun getGroupConversationText(con: Conversation?, targetUserNickName: String?): String {
        return getConversationText(con)
    }

    /**
     * A null history gives an empty string. Tip messages and an empty or null nickname show the
     * body alone. Otherwise the result is the nickname, the localized says string, then the body.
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
     * Builds the text from the target's true name and this message's own content, not from the
     * latest history body.
     */
    override fun getNotificationContent(counter: String?, targetUserTrueName: String?, imMessage: AbstractIMMessage?): String {
        return targetUserTrueName + XiaohuiApp.getApp().getString(R.string.user_im_says) + content
    }

    /**
     * With no conversation, the result is the localized export label in square brackets. For
     * received conversations, the target nickname and says string come first. For sent ones, the
     * raw content is shown alone.
     */
    private fun getConversationText(con: Conversation?): String {
        return if (con == null) {
            "[" + CommonUtils.getString(R.string.cloud_file_export_notification) + "]"
        } else {
            if (con.isReceive) {
                con.targetNickName + XiaohuiApp.getApp().getString(R.string.user_im_says) + content
            } else {
                content
            }
        }
    }

    override fun getMsgType(): String {
        return "cloudfile_export_approve"
    }

    /**
     * Holds the approval state integer constants and is kept at runtime.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ExportApproveState {
        companion object {
            const val STATE_NONE = 0 // 不存在
            const val STATE_PENDING = 1 // 审批中
            const val STATE_DONE = 2 // 审批后
        }
    }
}

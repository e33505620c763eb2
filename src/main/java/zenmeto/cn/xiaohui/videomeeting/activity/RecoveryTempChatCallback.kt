/*
 * Rebuilds the shared temporary chat list from a server response. The JSON "data" array is parsed
 * into chat beans, and each bean gets a fresh local key and a reset status and subType. Type 2
 * entries also get the meeting host prefixed to their content. The result then replaces the
 * contents of TempChatDialog.messageList under that list's lock, while errors are only printed.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.lanvalor.xhcommonlib.utils.GsonUtil
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingTemporaryChatBean
import zenmeto.cn.xiaohui.videomeeting.dialog.TempChatDialog
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import zenmeto.cn.xiaohui.videomeeting.utils.MeetingTempChatKeyUtil
import org.json.JSONObject

/**
 * 功能描述：实现恢复临时聊天的回调
 **/
class RecoveryTempChatCallback : ICallback<String> {
    override fun onSuccess(code: Int, message: String?, data: String?) {
        if (data != null && !TextUtils.isEmpty(data)) {
            val jsonObject = JSONObject(data)
            val array = jsonObject.optJSONArray("data")

            // The "as?" cast gives null when the parsed result is not a MutableList, and the
            // dialog list is then left untouched.
            val messageList =
                GsonUtil.gsonToBean<List<MeetingTemporaryChatBean>>(array?.toString(), object :
                    TypeToken<List<MeetingTemporaryChatBean>>() {}.type) as? MutableList<MeetingTemporaryChatBean>

            // An empty or unparsable array keeps the existing dialog messages instead of clearing
            // them.
            if (!messageList.isNullOrEmpty()) {
                messageList.forEach {
                    it.key = MeetingTempChatKeyUtil.getChatKey()
                    if (it.type == 2L) {
                        val host = MeetingService.getInstance().meetingOperationService?.meetingHost
                        it.content = "$host${it.content}"
                    }
                    it.status = 0
                    it.subType = 0
                }
                // Locking on the shared list makes clear and addAll act as one replacement for
                // other code that synchronizes on the same object.
                synchronized(TempChatDialog.messageList) {
                    TempChatDialog.messageList.clear()
                    TempChatDialog.messageList.addAll(messageList)
                }
            }
        }
    }

    override fun onError(errCode: Int, errMessage: String?) {
        println(errMessage)
    }
}

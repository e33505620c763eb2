/*
 * Sends a chat file payload to the space server's upload endpoint, together with the current
 * user's IM code and the current chat server's company name. The raw response is parsed as JSON,
 * and its success flag decides which of the two listeners is called.
 */
package zenmeto.cn.xiaohui.repository

import android.content.Context
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqRawCallback
import zenmeto.cn.xiaohui.xhnetlib.deprecated.SpaceServerRequest

class IMChatRepository(val context: Context) {
    companion object {
        private val TAG = "IMChatRepository"

        /**
         * Builds a new instance on every call, with no caching.
         */
        fun get(context: Context): IMChatRepository {
            return IMChatRepository(context)
        }
    }

    fun uploadChatFile2NewSpace(data: String?, successListener: BizIgnoreResultListener, failedListener: BizFailListener) {
        // For blank data nothing is sent, and neither listener is ever called.
        if (StringUtils.isNotBlank(data)) {
            val userService = UserService.getInstance()
            val user = userService.currentUser
            // The user's IM identifier is sent as the xhCode parameter.
            val userCode = user.imUser
            val chatServerService = ChatServerService.getInstance()
            val chatServer = chatServerService.currentChatServer
            val companyName = chatServer.companyName
            SpaceServerRequest.build()
                    .url("/port/api/uploadChatFile")
                    .param("data", data)
                    .param("xhCode", userCode)
                    .param("companyName", companyName)
                    .successOnMainThread(false)
                    .complete(object : ReqRawCallback {
                        override fun callback(response: String?) {
                            val result = JSONConstructor.builder(response).build()
                            // A missing or false success field sends the call down the failure
                            // path.
                            val isSuccess = result.optBoolean("success")
                            val message = result.optString("message", null)
                            if (isSuccess) {
                                successListener.callback()
                            } else {
                                // The failure code is always 1, and the message is null when the
                                // response has none.
                                failedListener.callback(1, message)
                            }
                        }
                    })
                    .post()
        }
    }
}

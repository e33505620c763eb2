/*
 * Handles routes whose path contains /im/group_chat and carry a QR-code link as a query parameter.
 * The link is parsed for a room name, a chat server id, an expiry time, an encoded group name and
 * a check flag. If the link has not expired, the user's chat rooms are fetched. Then either the
 * matching room's chat opens or the apply-to-join page opens. Matching paths are always consumed,
 * even without a link, so they never reach normal navigation.
 */
package zenmeto.cn.xiaohui.route.pretreatment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.ChatGroupActivity
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.model.ChatRoom
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import java.util.HashMap

class GroupChatRoutePretreatment : MyPretreatmentService {
    override fun onPretreatment(contextTemp: Context?, postcard: Postcard?): Boolean {
        val context = contextTemp ?: XiaohuiApp.getApp()
        val p = postcard?.path ?: ""
        val isUserInfoPage = p.contains("/im/group_chat")
        val qrLink = postcard?.uri?.getQueryParameter(qrCodeLinkParam)?:""
        if (isUserInfoPage) {
            if (qrLink.isNotBlank()) {
                parseQrLinkAndNavigateToPage(qrLink,context)
            }
            // The route is consumed even when the link is blank, and in that case nothing opens.
            return false
        }
        return true
    }

    private fun parseQrLinkAndNavigateToPage(qrLink: String, context: Context) {
        // Any exception while parsing the link or starting the request is caught and only logged,
        // so a malformed link opens nothing.
        try {
            val uri = Uri.parse(qrLink)

            //参数说明 r:imName,csId:chatserverid,t:失效期限,rn:url编码过的群名,rs:checkState
            val r = uri.getQueryParameter("r")?:""
            val d = uri.getQueryParameter("csId")?:""
            val t = uri.getQueryParameter("t")
            // A missing or non-numeric t gives null, which the check below treats as expired.
            val timeLimit = t?.toLongOrNull()
            val c = uri.getQueryParameter("rn") ?:""
            val e = uri.getBooleanQueryParameter("rs", false)
            // t is compared with System.currentTimeMillis, so it is an absolute time in
            // milliseconds. For example, t=1000 is long past, so the expired toast is shown.
            if (timeLimit != null && timeLimit > System.currentTimeMillis()) {

                val imGroupJid = r
                // A failed request is only logged, and the user sees no message.
                GroupChatService.getInstance().getChatRoomFromNet(r, object : GroupChatService.ChatRoomsMapListener {
                    override fun callback(map: HashMap<String?, ChatRoom>?) {
                        // The result is searched by room name; a matching room is opened.
                        val room = map?.values?.firstOrNull { it.im_room_name == imGroupJid }
                        if (room != null) {
                            navigateToChatRoom(room, context)
                        } else {
                            // No matching room is taken to mean the user is not a member,
                            // so the apply-to-join page opens with the URL-decoded group name.
                            ARouter.getInstance()
                                    .build("/im/groupchat/ApplyJoinGroupActivity")
                                    .withString("imRoomName", imGroupJid)
                                    .withString("groupName", StringUtils.decodeURLToUTF8(c))
                                    .withString("chatSeverId", d)
                                    .withBoolean("checkState", e)
                                    .navigation()
                        }
                    }
                }, false, object : BizFailListener {
                    override fun callback(errorCode: Int, errorMessage: String?) {
                        LogUtils.v(logTag, "GroupChatService.getInstance().getChatRoom 失败: " + errorMessage)
                    }
                })
            } else {
                ToastUtils.showShort(R.string.groupcode_outtime)
            }
        } catch (e: Exception) {
            LogUtils.v(logTag, "二维码url不规范")
        }
    }

    private fun navigateToChatRoom(room: ChatRoom, context: Context) {
            // The chat address joins the room name and the MUC name. For example, room "g1" with
            // muc_name "conf" gives "g1@conf".
            val toChatUsername = room.im_room_name + "@" + room.muc_name
            val intent = Intent(context, ChatGroupActivity::class.java).apply {
                putExtra("username", toChatUsername)
                putExtra("conTitle", room.natural_name)
                putExtra("subjectId", room.subject_id)
                val userInfo = UserService.getInstance().currentUser
                // The company id comes from the current user's chat server id, not from the csId
                // in the QR link.
                putExtra("companyId", userInfo.chatServerId)
            }
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
    }

    companion object {

        /**
         * This parameter holds the full QR link, which is itself a URI with its own query
         * parameters.
         */
        const val qrCodeLinkParam = "qr_code_link"
        const val logTag = "GroupChatRoutePretreatment"
    }
}

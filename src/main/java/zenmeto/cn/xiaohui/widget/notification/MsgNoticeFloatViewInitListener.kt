/*
 * Binds a floating in-app message banner supplied by the EasyFloat library and sends taps on it to
 * a chat screen. invoke fills the title, content and avatar from the fields stored by setData and
 * attaches the tap handler, which reads those fields again when tapped, so setData must be called
 * before invoke for the banner to show anything. A tap either opens the conversation list or a
 * chat. Group targets are routed by the stored chat room's roomType, and direct targets go through
 * goCoupleActivity.
 */
package zenmeto.cn.xiaohui.widget.notification

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lzf.easyfloat.interfaces.OnInvokeView
import com.lanvalor.xhcommonlib.utils.Log

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.ChatGroupActivity
import zenmeto.cn.xiaohui.im.ConversationActivity
import zenmeto.cn.xiaohui.im.CoupleChatActivity
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.IMRemarkService
import zenmeto.cn.xiaohui.im.contacts.IMContactsService
import zenmeto.cn.xiaohui.main.MainActivity
import zenmeto.cn.xiaohui.push.custom.PushGlobal
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.GlideApp

/**
 * The activity starts most chat screens; the roomType 1–3 branch starts MainActivity from the
 * context that openChatRoom is given instead.
 */
class MsgNoticeFloatViewInitListener(var activity: Activity) : OnInvokeView {
    /**
     * The push map is read under the keys ending ALERT, NOTIFICATION_CONTENT_TITLE, BIG_PIC_PATH
     * and LARGE_ICON_PATH, all with the zenmeto.cn.xiaohui.localpush. prefix.
     */
    private var pushData: Map<String, String>? = null
    private var targetAtDomain: String? = null
    private lateinit var tvToastContent: TextView
    private lateinit var tvToastTitle: TextView
    private lateinit var ivToastHeadImg: ImageView
    private var rootView: View? = null
    private var bitmap: Bitmap? = null
    private var isGroupChat: Boolean = false

    override fun invoke(v: View?) {
        // Failing here keeps the lateinit views below from being used uninitialized.
        if (v == null) {
            throw NullPointerException()
        }
        rootView = v
        tvToastTitle = v.findViewById(R.id.float_msg_title)
        ivToastHeadImg = v.findViewById(R.id.toast_head_img)
        tvToastContent = v.findViewById(R.id.float_msg_content)

        // Fields are read at tap time, so a later setData changes where a tap leads but not what
        // the banner already shows.
        v.setOnClickListener {
            if (!TextUtils.isEmpty(targetAtDomain)) {
                // With a history of 1 message, or 5 messages of which all 5 are unread, the list
                // opens; with 5 messages and 2 unread the chat opens. An empty or null target
                // skips this check.
                val chatHistorySize = IMChatDataDao.getInstance().getChatHistorySize(UserService.getInstance().currentUser.imUser, targetAtDomain, null)
                val conversationUnreadCount = IMChatDataDao.getInstance().getConversationUnreadCount(targetAtDomain)
                // A first message or a conversation that is entirely unread opens the conversation list
                if (chatHistorySize == 1L || conversationUnreadCount == chatHistorySize.toInt()) {
                    openConversation()
                    return@setOnClickListener
                }
            }
            // The application context is passed, which is why the MainActivity branch adds
            // FLAG_ACTIVITY_NEW_TASK.
            openChatRoom(XiaohuiApp.getApp())
        }
        // With no push map the views keep their layout defaults, but the tap handler above is
        // still attached.
        if (pushData != null) {
            var title: String? = PushGlobal.DEFAULT_TITLE
            var content: String? = ""
            var bigImagePath: String? = ""
            // The local val lets the calls after the !! check use pushData without further null
            // assertions.
            val pushData = this.pushData
            if (pushData!!.containsKey("zenmeto.cn.xiaohui.localpush.ALERT")) {
                content = pushData["zenmeto.cn.xiaohui.localpush.ALERT"]
            }
            // An empty or missing ALERT value ends here, before the title and avatar are set.
            if (TextUtils.isEmpty(content)) {
                Log.e(TAG, "No notification content to show. Give up.")
                return
            }
            if (pushData.containsKey("zenmeto.cn.xiaohui.localpush.NOTIFICATION_CONTENT_TITLE")) {
                title = pushData["zenmeto.cn.xiaohui.localpush.NOTIFICATION_CONTENT_TITLE"]
            }
            if (pushData.containsKey("zenmeto.cn.xiaohui.localpush.BIG_PIC_PATH")) {
                bigImagePath = pushData["zenmeto.cn.xiaohui.localpush.BIG_PIC_PATH"]
            }
            tvToastTitle.text = title
            tvToastContent.text = content
            // A supplied bitmap wins over the BIG_PIC_PATH value; either way a load error shows
            // the default avatar.
            if (bitmap != null) {
                GlideApp.with(XiaohuiApp.getApp())
                        .load(bitmap)
                        .error(R.drawable.default_avatar)
                        .into(ivToastHeadImg)
            } else {
                GlideApp.with(XiaohuiApp.getApp())
                        .load(bigImagePath)
                        .error(R.drawable.default_avatar)
                        .into(ivToastHeadImg)
            }
        }
    }

    /**
     * All four fields are replaced together, so passing null clears any earlier push map or
     * target.
     */
    fun setData(pushData: Map<String, String>?, targetAtDomain: String?, bitmap: Bitmap?, isGroupChat: Boolean) {
        this.pushData = pushData
        this.targetAtDomain = targetAtDomain
        this.bitmap = bitmap
        this.isGroupChat = isGroupChat
    }

    /**
     * @param context
     * @description: 根据id及roomType打开会话界面
     */
    private fun openChatRoom(context: Context) {

        // The group flag comes only from setData; it is not derived from the target.
        if (isGroupChat) {
            // If no room entity is found for the target, the tap does nothing.
            val chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(targetAtDomain) ?: return
            // roomType values other than 0 to 5 match no branch, so no screen opens.
            when (chatRoomEntity.roomType) {
                0 -> {
                    val intent = Intent(context, ChatGroupActivity::class.java)
                    intent.putExtra("username", targetAtDomain)
                    intent.putExtra("conTitle", chatRoomEntity.naturalName)
                    intent.putExtra("subjectId", chatRoomEntity.subjectId)
                    intent.putExtra("companyId", ChatServerService.getInstance().currentChatServerId)
                    activity.startActivity(intent)
                }
                // These room types open the main screen and clear the activities above it, without
                // passing the target.
                1, 2, 3 -> {
                    val intent = Intent(context, MainActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    context.startActivity(intent)
                }
                4, 5 -> {
                    val intent = Intent(context, CoupleChatActivity::class.java)
                    intent.putExtra("refImUserName", chatRoomEntity.refImUserName)
                    intent.putExtra("username", targetAtDomain)
                    var name = chatRoomEntity.naturalName
                    // Only type 4 renames the chat: a remark name first, then the contact's
                    // nickname, otherwise the room's natural name stays; type 5 always keeps the
                    // natural name.
                    if (chatRoomEntity.roomType == 4) {
                        val targetUserDomainName = IMRemarkService.getInstance().getTargetUserDomainName(chatRoomEntity.refImUserName)
                        if (!TextUtils.isEmpty(targetUserDomainName)) {
                            name = targetUserDomainName
                        } else {
                            val contactInfo = IMContactsService.getInstance().getContactInfo(UserService.getInstance().currentUser, UserService.getInstance().currentUser.userAtDomain, chatRoomEntity.refImUserName + "@chat.example")
                            if (contactInfo != null) {
                                name = contactInfo.nickName
                            }
                        }
                    }
                    intent.putExtra("conTitle", name)
                    intent.putExtra("subjectId", chatRoomEntity.subjectId)
                    // Group chats take their icon from BIG_PIC_PATH, while direct chats use
                    // LARGE_ICON_PATH.
                    intent.putExtra("conIcon", if (pushData != null && pushData!!.containsKey("zenmeto.cn.xiaohui.localpush.BIG_PIC_PATH")) pushData!!["zenmeto.cn.xiaohui.localpush.BIG_PIC_PATH"] else "")
                    intent.putExtra("companyId", ChatServerService.getInstance().currentChatServerId)
                    activity.startActivity(intent)
                }
            }
        } else {
            goCoupleActivity()
        }
    }

    /**
     * Opens a direct chat with the stored target and is public, so it can be called without a tap.
     */
    fun goCoupleActivity() {
        // The assistant is recognised by comparing the target with the current user's robot
        // address, and it gets a fixed string resource as its title.
        val isXiaohuiAssistant = targetAtDomain == UserService.getInstance().currentUser.imRobotNameAtDomain
        val intent = Intent(activity, CoupleChatActivity::class.java)
        intent.putExtra("username", targetAtDomain)
        if (isXiaohuiAssistant) {
            intent.putExtra("conTitle", XiaohuiApp.getApp().getString(R.string.user_im_robot_title))
        } else {
            var name = ""
            // targetAtDomain may be null here, since a direct chat is opened even when
            // the unread check above was skipped.
            val targetUserDomainName = targetAtDomain?.let { IMRemarkService.getInstance().getTargetUserDomainName(it) }
            if (!TextUtils.isEmpty(targetUserDomainName)) {
                name = targetUserDomainName ?: ""
            } else {
                // When neither a remark nor a contact is found, the title stays an empty string.
                val contactInfo = IMContactsService.getInstance().getContactInfo(UserService.getInstance().currentUser.userAtDomain, targetAtDomain)
                if (contactInfo != null) {
                    name = contactInfo.nickName
                }
            }
            intent.putExtra("conTitle", name)
        }
        intent.putExtra("conIcon", if (pushData != null && pushData!!.containsKey("zenmeto.cn.xiaohui.localpush.LARGE_ICON_PATH")) pushData!!["zenmeto.cn.xiaohui.localpush.LARGE_ICON_PATH"] else "")
        intent.putExtra("companyId", ChatServerService.getInstance().currentChatServerId)
        // The assistant flag is passed on so that the chat screen receives it along with the
        // title.
        intent.putExtra("isXiaohuiAssistant", isXiaohuiAssistant)
        activity.startActivity(intent)
    }

    /**
     * The conversation list is opened without extras, so no conversation is preselected.
     */
    private fun openConversation() {
        val intent = Intent(activity, ConversationActivity::class.java)
        activity.startActivity(intent)
    }

    companion object {

        /**
         * Log tag used when a banner is dropped for lack of content.
         */
        const val TAG = "MsgNoticeFloatViewInitListener"
    }
}

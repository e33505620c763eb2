/*
 * Routes jump and call requests: it opens contacts, checks notification state and starts audio or
 * video calls. Every call path takes a new room ID from SystemTimeService. The cross-domain paths
 * first ask AcrossChatUserService to restart the call on the other server, and they call startCall
 * only from its success callback. startCall refuses to start while a call or meeting is active,
 * then builds a CallingRequest whose cancel listener chooses cross-domain or local cancel
 * handling, and opens the audio or video screen once the call extra arrives. The acrossDomainBo
 * field is state shared between the object-based doCall and that cancel listener.
 */
package zenmeto.cn.xiaohui.route

import android.content.Context
import android.content.Intent

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ImageTextToast
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.Log

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.audiovideocall.model.CallExtra
import zenmeto.cn.xiaohui.calling.AudioVideoCallHandler
import zenmeto.cn.xiaohui.calling.activity.AudioCallActivity
import zenmeto.cn.xiaohui.calling.activity.VideoCallActivity
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.common.CheckNotificationOn
import zenmeto.cn.xiaohui.main.MainActivity
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.ActionJumpUtils
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.utils.SystemTimeService
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.com.xhbizlib.model.AcrossDomainCallBo
import zenmeto.com.xhbizlib.route.ActionJumpService
import zenmeto.org.jitsi.meet.mysdk.CallingRequest
import zenmeto.org.jitsi.meet.mysdk.CancelCallListener
import zenmeto.org.jitsi.meet.mysdk.across.AcrossChatUserService

@Route(path = "/service/appjump")
class ActionJumpServiceImpl : ActionJumpService {
    /**
     * No setup is needed, so initialisation does nothing.
     */
    override fun init(context: Context?) {

    }

    override fun toContacts(context: Context) {
        ActionJumpUtils.toContacts(context)
    }

    override fun doCall(context: Context, isAudio: Boolean, targetUserName: String, friendAvatartUrl: String, trueName: String) {
        // Passes isFromChat as false, so the room ID is not saved on the chat server service.
        doCall(context, isAudio, targetUserName, friendAvatartUrl, trueName, false)
    }

    /**
     * Holds the last object given to the cross-domain doCall. A cross-domain call's cancel
     * listener reads it only when the cancel fires, so a later doCall replaces the object that an
     * earlier call's cancel would see.
     */
    private var acrossDomainBo:AcrossDomainCallBo? = null
    override fun doCall(context: Context, isAudio: Boolean, targetUserName: String, friendAvatartUrl: String, trueName: String, isFromChat: Boolean) {
        val systemTimeService = SystemTimeService.getInstance()
        val roomId = systemTimeService.xhAvUUID
        // The room ID is saved on the chat server service only for calls started from a chat.
        if (isFromChat) {
            val chatServerService = ChatServerService.getInstance()
            chatServerService.saveTargetUserRoomId(roomId)
        }
        // Starts a local call with isAcross false, sender chat server ID 0 and no own IM user
        // name.
        startCall(context, isAudio, targetUserName, friendAvatartUrl, trueName, roomId, false, 0, null)
    }

    override fun doReAcrossDomainCall(context: Context, isAudio: Boolean, targetUserName: String, friendAvatartUrl: String, trueName: String, senderChatServerId: Long, currentImUserName: String, notificationBody: String, senderDomainName: String, senderDomainLogo: String) {
        val systemTimeService = SystemTimeService.getInstance()
        val roomId = systemTimeService.xhAvUUID
        // The other domain is asked to restart the call under this room ID. The local call starts
        // only on success; on failure only an error is logged, and no call screen opens.
        AcrossChatUserService.getInstance().adcReStartCall(senderChatServerId, isAudio, roomId.toString(), currentImUserName, targetUserName, notificationBody, { response ->
            LogUtils.v("AfterCallActivity", "adcReStartCall-Success:${response.code()}\t${response.message()}")
            // isAcross is false here even though the sender server ID is passed, so a cancel takes
            // the local doCancel path.
            startCall(context, isAudio, targetUserName, friendAvatartUrl, trueName, roomId, false, senderChatServerId, null)
        }) { response -> Log.e("AfterCallActivity", "adcReStartCall-Fail:${response.code()}\t${response.message()}") }
    }

    override fun doCall(context: Context, acrossDomainBo: AcrossDomainCallBo) {
        // Stored before the request so that the cancel listener of the resulting call can read it.
        this.acrossDomainBo = acrossDomainBo
        val systemTimeService = SystemTimeService.getInstance()
        val roomId = systemTimeService.xhAvUUID
        // Writes the room ID back into the object so it carries the same ID that the call uses.
        acrossDomainBo.roomId = roomId
        AcrossChatUserService.getInstance().adcReStartCall(acrossDomainBo.senderChatServerId, acrossDomainBo.isAudio, acrossDomainBo.roomId.toString(), acrossDomainBo.currentImUserName, acrossDomainBo.senderImUserName, acrossDomainBo.notificationBody, { response ->
            LogUtils.v("AfterCallActivity", "adcReStartCall-Success:${response.code()}\t${response.message()}")
            // The object's sender becomes the callee here: its IM user name, avatar and nickname
            // fill the target fields. isAcross is true, so a cancel goes to doAcrossDomainCancel
            // with the stored object.
            startCall(context, acrossDomainBo.isAudio, acrossDomainBo.senderImUserName, acrossDomainBo.senderAvatar, acrossDomainBo.senderNickName, roomId, true, acrossDomainBo.senderChatServerId, acrossDomainBo.currentImUserName)
        }) { response -> Log.e("AfterCallActivity", "adcReStartCall-Fail:${response.code()}\t${response.message()}") }
    }

    /**
     * 发起通话
     */
    private fun startCall(context: Context, isAudio: Boolean, targetUserName: String, friendAvatarUrl: String, trueName: String, roomId: String, isAcross: Boolean, senderChatServerId: Long, currentImUserName:String?) {
        // A call already in progress blocks a new one; a toast is shown and nothing else happens.
        if (CallingRequest.isCallingNow()) {
            ImageTextToast.showRoundToast(context, Cxt.getStr(R.string.setting_login_out_with_calling))
            return
        }
        // Being in a meeting blocks a call in the same way.
        if (MeetingContext.isInMeeting()) {
            ImageTextToast.showRoundToast(context, Cxt.getStr(R.string.setting_login_out_with_meeting))
            return
        }
        val user = UserService.getInstance().currentUser
        // The callee's address is built from the user name and the user's IM domain. It is used both to
        // start the call and to cancel it.
        val fEmail = "$targetUserName@${user.imDomain}"
        try {
            CallingRequest.builder()
                    .strTrueNameMine(user.trueName)
                    .strPhotoUrlMine(user.avatarURL)
                    .strPhotoUrlFriend(friendAvatarUrl)
                    .strTrueNameFriend(trueName)
                    .isAudio(isAudio)
                    .isHost(true)
                    .strRoomId(roomId.toString())
                    .strFriendUserId(targetUserName)
                    .setSenderChatServerIdForAcross(senderChatServerId)
                    .strImUserMine(currentImUserName)
                    .cancelCallListener(object : CancelCallListener {
                        // Both callback overloads route the same way; only the second forwards the
                        // company/department position to the local cancel.
                        override fun callback(isFriendCanceled: Boolean, lastTime: Long?, isTimeout: Boolean) {
                            if (isAcross) {
                                AudioVideoCallHandler.getInstance().doAcrossDomainCancel(isFriendCanceled, lastTime, isTimeout, acrossDomainBo)
                            } else {
                                AudioVideoCallHandler.getInstance().doCancel(friendAvatarUrl, isFriendCanceled, lastTime, isTimeout, isAudio, roomId, user, fEmail, trueName, true, null)
                            }
                        }

                        override fun callback(isFriendCanceled: Boolean, lastTime: Long?, isTimeout: Boolean, companyDepartPosition: String?) {
                            if (isAcross) {
                                AudioVideoCallHandler.getInstance().doAcrossDomainCancel(isFriendCanceled, lastTime, isTimeout, acrossDomainBo)
                            } else {
                                AudioVideoCallHandler.getInstance().doCancel(friendAvatarUrl, isFriendCanceled, lastTime, isTimeout, isAudio, roomId, user, fEmail, trueName, true, companyDepartPosition)
                            }
                        }
                    })
                    .commonListener {
                        // Code 1 opens MainActivity with changetab 0 and index 1, using new-task
                        // and clear-top flags. Code 2 opens contacts, and any other code is
                        // ignored.
                        when (it) {
                            1 -> context.startActivity(Intent(context, MainActivity::class.java)
                                    .putExtra("zenmeto.xiaohui.main.changetab", 0)
                                    .putExtra("index", 1)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
                            2 -> {
                                ActionJumpUtils.toContacts(context)
                            }
                            else -> {
                            }
                        }
                    }
                    .build().startJanusCall(context, fEmail) { callExtra: CallExtra ->
                        if (isAudio) AudioCallActivity.startActivity(context, callExtra) else VideoCallActivity.startActivity(context, callExtra)
                    }
        } catch (e: Throwable) {
            // Any Throwable from building or starting the call ends in a generic failure toast
            // instead of propagating.
            ToastUtil.getInstance().showToast("呼叫失败...")
        }
    }

    override fun checkNotifyPermission(context: Context): Boolean {
        // Delegates to CheckNotificationOn, which may show a dialog, and returns its result
        // unchanged.
        return CheckNotificationOn.popupNotifyDialog(context)
    }

    override fun isNotifyOn(context: Context): Boolean {
        // Reports the current notification state without prompting the user.
        return CheckNotificationOn.isNotificationOn(context)
    }

}

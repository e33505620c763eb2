/*
 * Static helpers that launch the meeting scanner, the meeting screen and the contact list.
 * openMeetingScanActivity passes a string map of meeting options to the QR scanner and expects the
 * caller's onActivityResult to handle request code 100. toMeetingApp fetches play info
 * asynchronously and, on success, posts a detail refresh event and stores the web API and socket
 * URLs in VideoMeetingManager. It then reads key and userName from the play URL query to build a
 * LoginRequest and open XhMeetingActivity. toContacts picks the contact screen according to
 * whether the current user is public.
 */
package zenmeto.cn.xiaohui.utils

import android.content.Context
import android.content.Intent

import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.BaseActivity

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingService
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingService.MeetingWebUrlResult
import zenmeto.cn.xiaohui.im.contacts.IMContactsActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.EnterpriseContactActivity
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity
import zenmeto.cn.xiaohui.videomeeting.base.VideoMeetingManager
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.UpdateVideoMeetingDetailEvent
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

import org.greenrobot.eventbus.EventBus

class ActionJumpUtils {
    companion object {
        @JvmStatic
        fun openMeetingScanActivity(meetingId: String, activity: BaseActivity, isMicrophone: Boolean, isOpenCamera: Boolean, isSitter: Boolean) {
            val intent = Intent(activity, ScanExplicitQrCodeActivity::class.java)
            intent.putExtra("types", ListUtils.asArrayList("22", "10"))
            val map = HashMap<String, String>()
            map.put("business_type", "14")
            // The map holds only strings, so the flags travel as "true" or "false".
            map["key_voice"] = isMicrophone.toString()
            map["key_video"] = isOpenCamera.toString()
            map["business_id"] = meetingId
            // business_ref_id is added only for sitters and is left out of the map otherwise.
            if (isSitter) {
                map["business_ref_id"] = "SITTER"
            }
            intent.putExtra("info", map)
            activity.startActivityForResult(intent, 100)
        }

        @JvmStatic
        fun toMeetingApp(meetingId: String, activity: BaseActivity, creator: String?, remark: String?, isMicrophone: Boolean, isOpenCamera: Boolean, isSitter: Boolean, isOwner: Boolean,imRooId :Int) {
            val disposable = VideoMeetingService.getInstance().getMeetingWebUrl(meetingId, isSitter, isMicrophone, isOpenCamera, MeetingWebUrlResult { meetingPlayInfo ->
                EventBus.getDefault().post(UpdateVideoMeetingDetailEvent())
                val playUrl = meetingPlayInfo.play_url
                VideoMeetingManager.setWebApiUrl(meetingPlayInfo.play_root_url)
                VideoMeetingManager.setWebSocketUrl(meetingPlayInfo.play_socket)
                if (!StringUtils.isNotBlank(playUrl)) {
                    activity.showToast(R.string.meeting_join_failed)
                    LogUtils.v(ActionJumpUtils::class.java.simpleName, "get play url failed from meeting id:" + meetingId)
                    return@MeetingWebUrlResult
                }
                // Both values come from the play URL's query string, for example a URL ending in
                // "?key=abc&userName=bob" yields "abc" and "bob".
                val key = StringUtils.getUriParamByKey(playUrl, "key")
                val userName = StringUtils.getUriParamByKey(playUrl, "userName")
                // If either parameter is blank, the callback ends without opening the meeting and
                // without showing a toast.
                if (StringUtils.isNotBlank(key) && StringUtils.isNotBlank(userName)) {
                    val request = LoginRequest(meetingId,key, userName,creator,remark,isMicrophone,isOpenCamera,isSitter,isOwner,meetingPlayInfo.im_room_name,meetingPlayInfo.in_room)
                    XhMeetingActivity.goActivity(activity,request)
                }
            }, object : BizFailListener {
                override fun callback(code: Int, msg: String?) {
                    // The server message is shown when one is present; otherwise a generic failure
                    // string is shown.
                    ToastUtils.showShort(if (msg != null) msg else activity.getString(R.string.meeting_get_meeting_url_failed))
                }
            })
            // The request is added to the activity's composite disposable so it can be disposed
            // together with the activity's other subscriptions.
            activity.compositeDisposable.add(disposable)
        }

        @JvmStatic
        fun toContacts(context : Context){
            val currentUser = UserService.getInstance().currentUser
            val intent = if (currentUser.isPublic) Intent(context, IMContactsActivity::class.java) else {
                Intent(context, EnterpriseContactActivity::class.java)
            }
            // NEW_TASK allows the call from a non-activity context. CLEAR_TOP brings an existing
            // instance of the target forward by finishing the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }
}

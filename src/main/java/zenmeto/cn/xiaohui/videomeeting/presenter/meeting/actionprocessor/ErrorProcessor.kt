/*
 * Turns a meeting error payload into a user-facing toast and an ErrorEvent. The message is picked
 * from code and bizCode; the event may then trigger leaving and destroying the meeting through
 * MeetingService, and it is finally posted on EventBus.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import com.blankj.utilcode.util.ToastUtils

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.system.BaseApplication
import zenmeto.cn.xiaohui.videomeeting.bean.event.ErrorEvent
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class ErrorProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        val type = data?.optString("type")
        val code = data?.optInt("code")
        val bizCode = data?.optInt("bizCode")
        // Example: code 510 with bizCode 1003 or 1005 shares one message, while code 410 has its
        // own. Any other code, including a null one from null data, gets the generic network
        // message.
        val toastStr = if (code != null && code == 410) {
            "不存在对应的视频会议"
        } else if (code != null && code == 510) {
            when {
                bizCode != null && bizCode == 1000 ->
                    "参会人员数量达到上限，请您稍后重试"
                bizCode != null && bizCode == 1002 ->
                    "暂不支持跨域名参加视频会议！"
                bizCode != null && bizCode == 1003 || bizCode != null && bizCode == 1005 ->
                    "无权限进入会议，请稍后重试！"
                bizCode != null && bizCode == 1004 ->
                    "您已被主持人移出会议"
                bizCode != null && bizCode == 1006 ->
                    "会议已结束"
                bizCode != null && bizCode == 2000 ->
                    "当前开启麦克风数量已达上限，请稍后再试！"
                else ->
                    "网络异常！"
            }
        } else {
            "网络异常！"
        }
        ToastUtils.showShort(toastStr)
        val event = ErrorEvent(type, code, bizCode, toastStr)
        // Leaving and destruction run before the post, so subscribers receive the event only after
        // MeetingService has been called.
        if (event.isExitMeetingByError){
            MeetingService.getInstance().leaveMeetingPro(null)
            MeetingService.getInstance().destroyMeeting(BaseApplication.getBaseApp().applicationContext)
        }
        EventBus.getDefault().post(event)
        return null
    }

}

/*
 * Handles a kick action, ignoring it once MeetingService is no longer initialized. It fills in a
 * default reason when none is usable. If the kicked member is this user, it tears down the local
 * meeting; otherwise it broadcasts the kick and a member-count change.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.utils.Log
import com.orhanobut.logger.Logger

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.system.BaseApplication
import zenmeto.cn.xiaohui.videomeeting.bean.event.MemberCountChanged
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneKickedEvent
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 有人被踢出会议
 */
class SomeoneKickProcessor : IActionProcessor {
    private val tag = "SomeoneKickProcessor"
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        Logger.t(tag).e("data:$data")
        // Events that arrive after the meeting service has stopped being initialized are dropped
        // here, before any teardown or broadcast.
        if(!MeetingService.getInstance().isInit){
            Log.w(tag, "已经退出了....还来事件")
            return null
        }
        var reason = data?.optString("reason")
        val nickName = data?.optString("nickName")
        val userName = data?.optString("userName")
        val myself = data?.optBoolean("myself")
        if(!isNotEmptyOrNull(reason)){
            reason = "你已在别的地方进入视频会议"
        }
        val event = SomeoneKickedEvent(reason, nickName, userName, myself)
        // myself is null for a null payload, which takes the broadcast branch rather than the
        // teardown.
        if (event.myself == true) {
            ToastUtils.showShort(reason)
            MeetingService.getInstance().destroyMeeting(BaseApplication.getBaseApp().applicationContext)
            MeetingService.getInstance().kickMeeting()
        } else {
            EventBus.getDefault().post(event)
            EventBus.getDefault().post(MemberCountChanged())
        }
        return null
    }

    /**
     * Treats null, blank text and the literal string "null" as empty; for example "  " and "null"
     * both return false, so the default reason is used.
     */
    fun isNotEmptyOrNull(reason:String?):Boolean{
        reason?.let {
            return it.isNotBlank() && "null" != it
        }
        return false
    }
}

/*
 * Turns a discussion action's JSON into a MeetingTemporaryChatBean through GsonUtil and posts it
 * on the default EventBus. It schedules nothing, so it returns null.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import com.lanvalor.xhcommonlib.utils.GsonUtil

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.videomeeting.bean.MeetingTemporaryChatBean

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 收到别人在讨论
 */
class SomeoneDiscussProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        // A null payload or a null parse result skips the post.
        val gson = data?.let { GsonUtil.gsonToBean(it.toString(), MeetingTemporaryChatBean::class.java)}
        gson?.let {
            EventBus.getDefault().post(it)
        }
        return null
    }
}

/*
 * Reports a member dropping out by posting a SomeoneDropEvent with the payload's nickName and
 * userName, and returns no Disposable.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneDropEvent

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 有人离开会议
 */
class SomeoneDropProcessor : IActionProcessor {
    override fun process(
        data: JSONObject?,
        extras: Map<Any, Any>?
    ): Disposable? {
        // With a null payload both names are null, but the event is still posted.
        val nickName = data?.optString("nickName")
        val userName = data?.optString("userName")
        EventBus.getDefault().post(SomeoneDropEvent(nickName, userName))
        return null
    }
}

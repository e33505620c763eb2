/*
 * Reacts to a meeting open-status switch by posting a bare SubjectChangedEvent. It reads neither
 * the payload nor the extras, and returns null.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.videomeeting.bean.event.SubjectChangedEvent

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 会议公开状态切换
 */
class SwitchMeetingOpenStatusProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        EventBus.getDefault().post(SubjectChangedEvent())
        return null
    }
}

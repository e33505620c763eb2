/*
 * Turns a meeting-begin action into a MeetingBeginEvent on the default EventBus, carrying the
 * payload's preStartAt value; no async work is started, so the result is always null.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingBeginEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class MeetingBeginProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        data?.let {
            // optLong gives 0 when preStartAt is absent, and a null payload posts nothing.
            val preStartAt =it.optLong("preStartAt")
            EventBus.getDefault().post(MeetingBeginEvent(preStartAt))
        }
        return null
    }

}

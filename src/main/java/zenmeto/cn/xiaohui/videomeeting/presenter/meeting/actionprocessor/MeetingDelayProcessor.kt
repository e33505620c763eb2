/*
 * Posts an empty MeetingDelayEvent on the default EventBus whenever a non-null payload arrives;
 * nothing in the payload is read.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingDelayEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class MeetingDelayProcessor : IActionProcessor {

    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        data?.let {
            EventBus.getDefault().post(MeetingDelayEvent())
        }
        return null
    }

}

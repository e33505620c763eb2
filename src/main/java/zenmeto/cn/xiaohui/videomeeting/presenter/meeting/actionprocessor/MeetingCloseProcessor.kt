/*
 * Handles a meeting-close action by reading the payload's cancel flag and, only while
 * MeetingContext is initialised, taking the meeting id, owner flag and host flag from that context
 * and posting them as a MeetingCloseEvent on the default EventBus. A null payload or an
 * uninitialised context posts nothing, and the result is always null.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.system.BaseApplication
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 会议结束时候
 */
class MeetingCloseProcessor() : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        data?.let {
            val cancel = it.optBoolean("cancel")
            val message = BaseApplication.getBaseApp().getString(if (cancel) R.string.meeting_canceled else R.string.meeting_end)
            if (MeetingContext.isInit()) {
                val meetingContext = MeetingContext.getInstanceOrNull()
                val naturalName =  meetingContext?.meetingInfo?.naturalName
                // A missing meeting key falls back to an empty id and an owner flag of false.
                val meetingId = meetingContext?.meetingKey?.meetingId?:""
                val owner = meetingContext?.meetingKey?.isOwner?:false
                val host = meetingContext?.isHost
                EventBus.getDefault().post(MeetingCloseEvent(cancel, owner, meetingId, host))
            }

        }
        return null
    }

}

/*
 * Serializable record of a meeting close, built by MeetingCloseProcessor from MeetingContext; host
 * is nullable because it is read through a context that may be null.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import java.io.Serializable

class MeetingCloseEvent(
        var cancel: Boolean,
        var isOwner: Boolean,
        var meetingId: String,
        var host: Boolean?) : Serializable {
    override fun toString(): String {
        return "MeetingCloseEvent:[cancel=$cancel,isOwner=$isOwner,meetingId=$meetingId,host=$host]"
    }
}

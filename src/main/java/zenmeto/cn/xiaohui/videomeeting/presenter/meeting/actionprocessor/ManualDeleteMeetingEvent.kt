package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

/**
 * Posted on the EventBus once the user has deleted a meeting, so that open meeting screens close.
 */
class ManualDeleteMeetingEvent

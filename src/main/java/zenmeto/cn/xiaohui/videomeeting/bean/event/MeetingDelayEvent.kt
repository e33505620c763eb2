package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

/**
 * The meeting was extended.
 */
class MeetingDelayEvent : Serializable

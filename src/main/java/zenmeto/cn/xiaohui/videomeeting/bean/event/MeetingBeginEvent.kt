package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

/**
 * The meeting has begun; preStartAt is its planned start time in milliseconds.
 */
class MeetingBeginEvent(var preStartAt: Long) : Serializable

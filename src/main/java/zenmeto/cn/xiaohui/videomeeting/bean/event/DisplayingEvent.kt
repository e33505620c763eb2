package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

/**
 * item must itself be Serializable so the event stays serializable.
 */
class DisplayingEvent(var item:Serializable) :Serializable

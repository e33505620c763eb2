package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

/**
 * The host has seen a raised hand.
 */
class HandupKnownAsHostEvent : Serializable

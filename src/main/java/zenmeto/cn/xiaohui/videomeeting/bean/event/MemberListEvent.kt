/*
 * Wraps a mutable list of LiveSwitcherInfo entries in a serializable holder.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo

class MemberListEvent(
    var list: MutableList<LiveSwitcherInfo>
): Serializable

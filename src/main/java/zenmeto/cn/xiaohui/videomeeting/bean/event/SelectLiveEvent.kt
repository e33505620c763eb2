/*
 * Wraps the selected LiveSwitcherInfo in a serializable holder.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo

class SelectLiveEvent(
    var selectedLive: LiveSwitcherInfo
): Serializable

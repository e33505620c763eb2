/*
 * Wraps a selected LiveSwitcherInfo, shaped like SelectLiveEvent but a distinct type.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo

class Switch2LiveEvent(
    var selectedLive: LiveSwitcherInfo
): Serializable

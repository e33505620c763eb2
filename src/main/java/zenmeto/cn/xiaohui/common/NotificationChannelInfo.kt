/*
 * Pairs each notification channel id with the description shown for it.
 */
package zenmeto.cn.xiaohui.common

enum class NotificationChannelInfo constructor(var channelId: String, var channelDes: String) {
    IM("xiaohui", "接受新消息，语音，视频通话以及待办提醒通知"),
    MEETING("xiaohui_meeting", "视频会议正在开会通知栏提示"),
    KEEPLIVE("后台运行", "小慧进程保活使用，关闭可能影响小慧运行稳定性"),
    OTHER("", "禁止可能会影响小慧其它一些通知");
}

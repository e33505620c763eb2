/*
 * Unread counters for common and audio/video messages, each starting at 1.
 */
package zenmeto.cn.xiaohui.im.notification

class IMNotificationRecord(
        var commonMessageUnreadCount: Int = 1,
        var audioVideoMessageUnreadCount: Int = 1

)

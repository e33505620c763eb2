/*
 * Pairs whether notifications are enabled with optional details for each channel.
 */
package zenmeto.cn.xiaohui.bean

import zenmeto.cn.xiaohui.common.NotificationChannelInfo

class NotifiCheckResultInfo(
    var isNotifyOn:Boolean = false,
    var channels:List<NotificationChannelInfo>? = null
) {
}

/*
 * Holds the notification channel IDs, channel names, descriptions and priorities for chat,
 * audio/video call and marketing pushes, plus a push agent package name.
 */
package zenmeto.cn.xiaohui.push

object PushConstant {
    /**
     * Exposed to Java as plain static fields, and declared var, so they can be reassigned at run
     * time.
     */
    @JvmField
    var XIAOMI_IM_CHANNEL_ID = "mipush|zenmeto.cn.xiaohui|high_custom_1"
    @JvmField
    var XIAOMI_AV_CALL_CHANNEL_ID = "mipush|zenmeto.cn.xiaohui|high_custom_2"


    //IM 聊天消息通道 渠道
    const val imMsgChannel = "IM_MSG_CHANNEL"

    //聊天系统消息通知
    const val chatSystemMsgNotice = "聊天系统消息通知"

    //聊天消息通知
    const val chatMsgNotice = "聊天消息通知"

    //IM 通知渠道权限 通道
    const val chatMsgPriority = 4

    // 音视频系统消息 消息渠道
    const val imAvCallMsgChannel = "IM_AV_CALL_MSG_CHANNEL"
    // 音视频系统消息
    const val avSystemMsgNotice = "音视频系统消息通知"
    // 音视频消息通知
    const val avMsgNotice = "音视频消息通知"
    // 音视频系统消息 权限
    const val avMsgPriority = 4

    // 营销渠道
    const val marketingNotice = "营销通知"
    const val marketingNoticePush = "营销通知，推送"

    // 华为消息通知相关
    const val huaweiPushAgentPackage = "com.huawei.android.pushagent"
}

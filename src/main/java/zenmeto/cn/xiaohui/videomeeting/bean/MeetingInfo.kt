/*
 * Holds a meeting's settings as mutable fields that all have defaults, so a no-argument instance
 * is complete and can be written to an object stream as a whole.
 */
package zenmeto.cn.xiaohui.videomeeting.bean

import java.io.Serializable

class MeetingInfo : Serializable {
    var key: String = ""            // 会议的全局唯一标识
    var code: Int = 0  // 会议的编号
    var chatserverId: Int = 0   // 会议所在的aio服务器ID
    var chatserverName: String = ""
    var naturalName: String = ""
    var subjectCode: String? = ""
    var maxParticipantInMesh: Int = 25
    var maxParticipantInSfu: Int = 50
    var maxPublisherInSfu: Int = 10
    var hostUserName: String? = ""
    var hostNickname: String? = ""
    var muted: Boolean = false       // 进入会议是否麦克风静音
    var disableCamera: Boolean = false  // 进入会议是否关闭摄像头
    var quickShare: Boolean = false  // 进入会议直接发起屏幕共享
    var watermark: Boolean = false // 是否显示会议水印
    var open: Int = 0
    var preStartAt: Long = 0L
    var preEndAt: Long = 0L
    var wsPingInterval: Int = 0  // 会议websocket长连接心跳间隔
    var state: Int = 0              // 会议当前状态
    /**
     * Declared val, so the reference cannot be swapped, but its fields stay mutable; it starts as
     * a fresh Setting, not null, though the type allows null.
     */
    val setting: Setting? = Setting()

    /**
     * Must be Serializable itself, or serializing MeetingInfo would fail on this nested field.
     */
    class Setting : Serializable {
        var userName: String? = ""                  // 主持人用户标识
        var disableQuitAlert: Boolean = false       // 离开会议时是否提示会议是否结束
    }
}

/*
 * Serializable description of one meeting member: its device type, identity, names, role flags,
 * media permissions and timings, plus network and connection state. Identity rests on key alone,
 * since equals and hashCode both use only that field. isMobileUser is computed on every read from
 * client, checked against the companion constants, and the source-only MeetingMemberDeviceType
 * annotation marks client as holding one of them.
 */
package zenmeto.cn.xiaohui.videomeeting.bean

import com.lanvalor.xhcommonlib.utils.gson.XhExpose
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingConnectionEvent
import java.io.Serializable

/**
 * 会议人员信息
 */
class LiveSwitcherInfo : Serializable {
    /**
     * 终端类型标识
     */
    @MeetingMemberDeviceType
    var client = 0

    /**
     * 会议成员唯一标识
     */
    var key = ""

    /**
     * 会议成员昵称
     */
    var userName = ""

    /**
     * 入会昵称
     */
    var nickName = ""

    /**
     * 头像
     */
    var avatar = ""

    /**
     * 是否是自己
     */
    var myself = false


    /**
     * 是否观众
     */
    var audience = false

    /**
     * 是否host
     */
    var host = false

    /**
     * 是否开启麦克风
     */
    var audioTrackFlag: Boolean? = null

    /**
     * 是否开启摄像头
     */
    var videoTrackFlag: Boolean? = null

    /**
     * 音频播放时间
     */
    var audioOpenTime: Long = 0

    /**
     * 是否被踢
     */
    var kicked = 0

    /**
     * 麦克风是否自动关闭
     */
    var allowMic = 0

    /**
     *  摄像头是否自动关闭
     */
    var allowCamera = 0

    /**
     * 麦克风允许状态
     */
    var micStatus = 0

    /**
     * 摄像头允许状态
     */
    var cameraStatus = 0

    /**
     * 麦克风开始时间
     */
    var micOpenTime: Long? = null


    /**
     * webrtc 模式
     */
    var webRtcMode = ""


    /**
     * 是否正在讲话
     */
    var isSpeaking = false

    /**
     * 更新时间
     */
    var updatedAt: Long = 0


    /**
     * 网络状态
     */
    @XhExpose
    var netWorkStatus = 0


    /**
     * 连接事件
     */
    @XhExpose
    var connectionEvent: MeetingConnectionEvent? = null


    /**
     * 移动设备标识，读取时由终端类型计算
     */
    @XhExpose
    var isMobileUser = false
        get() = if (client == CLIENT_TYPE_CHROME_MOBILE ||
                client == CLIENT_TYPE_FIRE_FOX_MOBILE ||
                client == CLIENT_TYPE_EDGE_MOBILE ||
                client == CLIENT_TYPE_SAFARI_MOBILE ||
                client == CLIENT_TYPE_ANDROID ||
                client == CLIENT_TYPE_IOS
        ) {
            // The getter never reads the backing field, so a value assigned to isMobileUser is
            // ignored on read; client 9 yields true, while client 7 or the default 0 yields false.
            true
        } else false

    /**
     * Hashing only key keeps hashCode consistent with equals; changing key after the object is
     * stored in a hash set or map key loses it there.
     */
    override fun hashCode(): Int {
        return key.hashCode()
    }

    /**
     * SOURCE retention drops the annotation at compile time, so nothing checks at runtime that
     * client holds one of the listed values.
     */
    @Retention(AnnotationRetention.SOURCE)
    @MustBeDocumented
    @Target(
        AnnotationTarget.VALUE_PARAMETER,
        AnnotationTarget.FIELD,
        AnnotationTarget.FUNCTION
    )
    annotation class MeetingMemberDeviceType

    /**
     * Values 2, 4, 6, 8, 9 and 10 are the ones isMobileUser counts as mobile.
     */
    companion object {
        const val CLIENT_TYPE_CHROME = 1
        const val CLIENT_TYPE_CHROME_MOBILE = 2
        const val CLIENT_TYPE_EDGE = 3
        const val CLIENT_TYPE_EDGE_MOBILE = 4
        const val CLIENT_TYPE_FIRE_FOX = 5
        const val CLIENT_TYPE_FIRE_FOX_MOBILE = 6
        const val CLIENT_TYPE_SAFARI = 7
        const val CLIENT_TYPE_SAFARI_MOBILE = 8
        const val CLIENT_TYPE_ANDROID = 9
        const val CLIENT_TYPE_IOS = 10
    }

    /**
     * The javaClass comparison rejects subclasses, and members with equal key are equal whatever
     * their other fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LiveSwitcherInfo

        if (key != other.key) return false

        return true
    }
}

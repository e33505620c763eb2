/*
 * Named constants for flag values, message keys, meeting configuration keys, a logout tag and a
 * timeout.
 */
package zenmeto.cn.xiaohui.videomeeting.common

/**
 * 会议相关的常量定义
 */
class MeetingConstants {
    companion object {

        // 状态标志常量
        const val DEFAULT_FLAG = 1         // 默认标志值
        const val FLAG_OFF = 0             // 标志关闭
        const val FLAG_ON = 1              // 标志打开

        // 消息键名常量
        const val NICK_NAME_KEY = "nickName"    // 昵称键名
        const val PEOPLE_KEY = "people"         // 人员键名
        const val DATA_KEY = "data"             // 数据键名
        const val CODE_KEY = "code"             // 代码键名
        const val MESSAGE_KEY = "message"       // 消息键名

        // 会议配置常量
        const val MEETING_OPEN_TYPE = "MEETING_OPEN_TYPE"              // 会议打开类型
        const val DISABLE_QUIT_ALERT = "disableQuitAlert"             // 禁用退出提示
        const val MEETING_FLOAT_WINDOW = "meetingFloatWindow"          // 会议悬浮窗
        const val MEETING_FLOAT_BUTTON = "meetingFloatButton"          // 会议悬浮按钮

        // 标签常量
        const val LOGOUT_TAG_MEETING = "logout_tag_meeting"           // 会议登出标签

        // 超时时间
        const val TIMEOUT_MS = 5000
    }
}

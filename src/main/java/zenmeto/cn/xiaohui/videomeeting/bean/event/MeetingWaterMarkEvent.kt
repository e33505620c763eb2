/*
 * Wraps one watermark on/off flag, off by default, as a data class.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

data class MeetingWaterMarkEvent(var isEnable: Boolean = false) {
    override fun toString(): String {
        return "MeetingWaterMarkEvent:[isEnable=$isEnable]"
    }
}

/*
 * Float window dismiss callback that only writes one fixed info log.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import zenmeto.cn.xiaohui.utils.LogUtils

internal object FloatWindowDismissLogger : () -> Unit {
    override fun invoke() {
        LogUtils.i("xhmeeting", "浮窗已经关闭...")
    }
}

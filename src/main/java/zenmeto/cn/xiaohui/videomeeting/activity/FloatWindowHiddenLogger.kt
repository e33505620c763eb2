/*
 * Float window hide callback that writes one fixed info log under the xhmeeting tag.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import android.view.View

import zenmeto.cn.xiaohui.utils.LogUtils

internal object FloatWindowHiddenLogger : (View) -> Unit {
    override fun invoke(view: View) {
        LogUtils.i("xhmeeting", "浮窗已经隐藏...")
    }
}

/*
 * Receives a string result through Android's WebView ValueCallback and logs it verbatim with the
 * host given at construction.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import android.webkit.ValueCallback

import zenmeto.cn.xiaohui.utils.LogUtils

internal class CancelOrGrantDesktopPrivilegesCallback(private val host: String) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        LogUtils.v("xhmeeting", "desktopGrantPrivilege(\"$host\") return :$value")
    }
}

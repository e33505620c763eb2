/*
 * Logs the string result that a WebView script evaluation returns for a desktop privilege change,
 * tagged with the host passed in.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import android.webkit.ValueCallback
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog

internal class CancelOrGrantDesktopPrivilegesCallback<T>(private val host:String):ValueCallback<String?> {
    override fun onReceiveValue(value: String?) {
        MeetingLog.i("xhmeeting","desktopGrantPrivilege($host) return :$value")
    }

}

/*
 * Only logs the desktop grant privilege result payload at verbose level under its class-name tag;
 * it posts no event and returns null.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.utils.LogUtils

import org.json.JSONObject

class DesktopGrantPrivilegeResultProcessor : IActionProcessor {
    companion object {
        const val logTag = "DesktopGrantPrivilegeResultProcessor"
    }

    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        LogUtils.v(logTag, "data:$data")
        return null
    }

}

/*
 * Handles a desktop sharing error: it shows the payload's message as a short toast when
 * StringUtils.isNotBlank accepts it, then posts a DesktopShareErrorEvent carrying the desktop id
 * on EventBus.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import com.blankj.utilcode.util.ToastUtils

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.videomeeting.bean.event.DesktopShareErrorEvent

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 桌面共享出错的处理
 */

class DesktopShareErrorProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        val desktopId = data?.optString("id")
        val errMessage = data?.optString("message")
        if (StringUtils.isNotBlank(errMessage)) {
            ToastUtils.showShort(errMessage)
        }
        // The event is posted even when data is null, in which case desktopId is null.
        val event = DesktopShareErrorEvent(desktopId)
        EventBus.getDefault().post(event)
        return null
    }

}

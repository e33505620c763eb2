/*
 * Posts an empty QrCodeQuitEvent on the default EventBus on every call, reading neither payload
 * nor extras and starting no async work.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.videomeeting.bean.event.QrCodeQuitEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class QuitShareQrCodeProcessor : IActionProcessor {

    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        val event = QrCodeQuitEvent()
        EventBus.getDefault().post(event)
        return null
    }
}

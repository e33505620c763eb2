/*
 * Posts a QuitFileShareMaterialEvent with the payload's id, which is null for a null payload and
 * empty when the id key is absent.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitFileShareMaterialEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class QuitFileShareMaterialProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        val id = data?.optString("id")
        val event = QuitFileShareMaterialEvent(id)
        EventBus.getDefault().post(event)
        return null
    }
}

/*
 * Posts a QuitLiveEvent with the payload's id and from, plus a flag that is true only when the id
 * starts with an underscore, e.g. "_7" gives true, "7" gives false and a null payload gives false.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitLiveEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class QuitLiveProcessor : IActionProcessor {

    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        val id = data?.optString("id")
        val from = data?.optString("from")
        val isMap = id?.startsWith("_")?:false?:false
        val event = QuitLiveEvent(id,from,isMap)
        EventBus.getDefault().post(event)
        return null
    }
}

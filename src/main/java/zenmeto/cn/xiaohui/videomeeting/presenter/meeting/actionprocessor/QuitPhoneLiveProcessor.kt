/*
 * Posts a QuitPhoneLiveEvent carrying the payload's id, from and type; a null payload makes all
 * three null, while an absent type key gives 0 from optInt.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitPhoneLiveEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class QuitPhoneLiveProcessor: IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        val id = data?.optString("id")
        val from = data?.optString("from")
        val type = data?.optInt("type")
        val isMap = id?.startsWith("_")?:false
        val event = QuitPhoneLiveEvent(id,from,type)
        EventBus.getDefault().post(event)
        return null
    }

}

/*
 * Logs the payload and extras, then maps the whole payload into a QuitMaterialEvent with Gson and
 * posts it on the default EventBus.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import com.lanvalor.xhcommonlib.utils.GsonUtil
import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitMaterialEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class QuitWindowActiveProcessor : IActionProcessor {
    companion object {
        const val TAG = "QuitWindowActiveProcessor"
    }

    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        LogUtils.v(TAG, "data:$data extras:$extras")
        // A null payload becomes the text null here, and the event is posted only when parsing
        // returns a non-null result.
        val event = GsonUtil.gsonToBean<QuitMaterialEvent>(data.toString(), QuitMaterialEvent::class.java)
        event?.let {
            EventBus.getDefault().post(event)
        }
        return null
    }

}

/*
 * Converts a server action payload into an AllMutedEvent through GsonUtil and posts it on the
 * default EventBus; null data or a null parse result posts nothing, and no Disposable is returned.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import com.lanvalor.xhcommonlib.utils.GsonUtil

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.videomeeting.bean.event.AllMutedEvent

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class AllMutedProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        data?.let {
            val event = GsonUtil.gsonToBean<AllMutedEvent>(it.toString(), AllMutedEvent::class.java)
            event?.let {EventBus.getDefault().post(it)}
        }
        return null
    }

}

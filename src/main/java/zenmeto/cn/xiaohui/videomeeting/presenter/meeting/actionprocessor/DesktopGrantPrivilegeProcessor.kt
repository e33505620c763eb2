/*
 * Turns a desktop privilege request payload into a DesktopGrantPrivilegeEvent via GsonUtil and
 * posts it on the default EventBus. Nothing is posted when data is null or parsing yields null,
 * and the return is always null.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import com.lanvalor.xhcommonlib.utils.GsonUtil

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.videomeeting.bean.event.DesktopGrantPrivilegeEvent

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class DesktopGrantPrivilegeProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        data?.let {
            val event = GsonUtil.gsonToBean<DesktopGrantPrivilegeEvent>(it.toString(), DesktopGrantPrivilegeEvent::class.java)
            event?.let {EventBus.getDefault().post(it)}
        }
        return null
    }

}

/*
 * Announces a member joining. It posts a MessageEvent built from the nickname plus "加入了会议", then
 * posts the payload parsed into a SomeoneJoinEvent; a null payload posts nothing.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import com.lanvalor.xhcommonlib.utils.GsonUtil

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.videomeeting.bean.event.MessageEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneJoinEvent

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 有人加入会议
 */
class SomeoneJoinProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        data?.let {
            val nickName = it.optString("nickName")
            // An absent nickName becomes an empty string, so the join message is still posted.
            EventBus.getDefault().post(MessageEvent(2, nickName + "加入了会议", 30))
            val gsonToBean = GsonUtil.gsonToBean(it.toString(), SomeoneJoinEvent::class.java)
            gsonToBean?.let {
                EventBus.getDefault().post(it)
            }
        }
        return null
    }
}

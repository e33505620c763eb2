/*
 * Relays speaking state by posting a SomeoneSpeakEvent that pairs a speaking flag with the sender
 * name from "from".
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.videomeeting.bean.SomeoneSpeakingData
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneSpeakEvent

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 有人开始或停止说话
 */
class SomeoneSpeakProcessor : IActionProcessor {
    private val tag = "SomeoneSpeakProcessor"
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        // "stop" defaults to true, so a missing key or a null payload reports not speaking, while
        // {"stop":false} reports speaking.
        var takeing = data?.let { !it.optBoolean("stop", true) }?:false
        var from = data?.optString("from")
        EventBus.getDefault().post(SomeoneSpeakEvent(
            SomeoneSpeakingData(
                takeing,
                from
            )
        ))
        return null
    }
}

/*
 * Announces a member leaving by posting a SomeoneLeaveEvent with the payload's names. It then
 * posts a MessageEvent whose text is the nickname followed by "离开了会议".
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import com.orhanobut.logger.Logger

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.videomeeting.bean.event.MessageEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneLeaveEvent

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 有人退出会议
 */
class SomeoneLeaveProcessor : IActionProcessor {
    private val tag = "SomeoneLeaveProcessor"
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        Logger.t(tag).e("data:$data")
        val nickName = data?.optString("nickName")
        val userName = data?.optString("userName")
        EventBus.getDefault().post(SomeoneLeaveEvent(nickName,userName))
        // Kotlin string templates render a null value as "null", so a null payload puts that word
        // before the leave text.
        EventBus.getDefault().post(MessageEvent(2, "${nickName}离开了会议", 30))

        return null
    }
}

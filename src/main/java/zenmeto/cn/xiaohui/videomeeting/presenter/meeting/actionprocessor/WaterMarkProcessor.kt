/*
 * Applies a watermark toggle to the current meeting's info and posts a MeetingWaterMarkEvent. With
 * no MeetingContext or no meetingInfo, nothing is stored or posted.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingWaterMarkEvent
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 水印切换
 */
class WaterMarkProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        // A missing "enable" key or a null payload turns the watermark off.
        val enable = data?.optBoolean("enable")?:false
        MeetingContext.getInstanceOrNull()?.meetingInfo?.apply {
            watermark = enable
            EventBus.getDefault().post(MeetingWaterMarkEvent(enable));
        }
        return null
    }
}

/*
 * Parses a video-progress payload into a VideoProgressEvent and posts it on the EventBus. A null
 * payload returns early, and a null parse result posts nothing.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import com.lanvalor.xhcommonlib.utils.GsonUtil

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.videomeeting.bean.event.VideoProgressEvent

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 视频播放进度
 */
class VideoProgressEventProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        if (data==null){
            return null
        }
        val gsonToBean = GsonUtil.gsonToBean(data.toString(), VideoProgressEvent::class.java)
        gsonToBean?.let { EventBus.getDefault().post(it) }
        return null
    }
}

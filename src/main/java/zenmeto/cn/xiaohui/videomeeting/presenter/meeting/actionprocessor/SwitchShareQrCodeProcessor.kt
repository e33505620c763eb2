/*
 * Parses a QR-code display payload into a QrCodeEvent through GsonUtil and posts it on the
 * EventBus. A null payload or a null parse result posts nothing.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import com.lanvalor.xhcommonlib.utils.GsonUtil

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.videomeeting.bean.event.QrCodeEvent

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 显示二维码
 */
class SwitchShareQrCodeProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        data?.let {
            val gsonToBean = GsonUtil.gsonToBean(it.toString(), QrCodeEvent::class.java)
            gsonToBean?.let {
                EventBus.getDefault().post(it)
            }
        }
        return null
    }
}

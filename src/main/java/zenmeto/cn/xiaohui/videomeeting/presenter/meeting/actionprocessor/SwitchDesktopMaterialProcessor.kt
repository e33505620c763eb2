/*
 * Accepts desktop-share material switch actions, does nothing with them and returns null.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable

import org.json.JSONObject

/**
 * 切换桌面共享素材，暂不处理
 */
class SwitchDesktopMaterialProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        return null
    }
}

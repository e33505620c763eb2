/*
 * Turns a desktop share error action into user feedback by showing the payload's message as a
 * toast. It starts no asynchronous work, so it always returns null.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.actionprocessor

import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.ShareMaterialPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.ShareMaterialProtocol
import org.json.JSONObject

class DesktopShareErrorProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?,
                         materialPresenter: ShareMaterialPresenter,
                         view: ShareMaterialProtocol.View): Disposable? {
        data?.run {
            val message = optString("message")
            // optString gives an empty string for a missing key, so an absent or whitespace-only
            // message shows no toast, and a null data skips the block entirely.
            if (message.isNotBlank()) {
                view.showToastMsg(message)
            }
        }

        return null
    }
}

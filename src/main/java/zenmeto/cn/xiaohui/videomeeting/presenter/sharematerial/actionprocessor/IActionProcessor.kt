/*
 * Contract for the action handlers. process receives the JSON payload, optional extras, the share
 * presenter and its view, and may return a Disposable for any work it starts.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.actionprocessor

import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.ShareMaterialPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.ShareMaterialProtocol
import org.json.JSONObject

interface IActionProcessor {
    fun process(data: JSONObject?, extras: Map<Any, Any>?,
                materialPresenter: ShareMaterialPresenter, view: ShareMaterialProtocol.View): Disposable?
}

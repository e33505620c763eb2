/*
 * Implements IActionProcessor with a process that ignores its payload, extras, presenter and view
 * and returns null, so no subscription is created.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.actionprocessor

import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.ShareMaterialPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.ShareMaterialProtocol
import org.json.JSONObject

class SwitchShareQrCodeProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?, materialPresenter: ShareMaterialPresenter, view: ShareMaterialProtocol.View): Disposable? {
        return null
    }
}

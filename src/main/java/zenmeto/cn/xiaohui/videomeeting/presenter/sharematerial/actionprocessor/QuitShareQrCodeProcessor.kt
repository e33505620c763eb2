/*
 * Implements IActionProcessor by ignoring every argument and returning null, so running this
 * processor changes no state, shows nothing on the view and leaves no subscription.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.actionprocessor

import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.ShareMaterialPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.ShareMaterialProtocol
import org.json.JSONObject

class QuitShareQrCodeProcessor : IActionProcessor {
    override fun process(data: JSONObject?,
                         extras: Map<Any, Any>?, materialPresenter: ShareMaterialPresenter,
                         view: ShareMaterialProtocol.View): Disposable? {
        return null
    }
}

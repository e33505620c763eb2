/*
 * Implements IActionProcessor without acting on anything: process ignores the payload, extras,
 * presenter and view and returns null, so callers get no Disposable to track.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.actionprocessor

import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.ShareMaterialPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.ShareMaterialProtocol
import org.json.JSONObject

class DesktopGrantPrivilegeResultProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?,
                         materialPresenter: ShareMaterialPresenter,
                         view: ShareMaterialProtocol.View): Disposable? {
        return null
    }
}

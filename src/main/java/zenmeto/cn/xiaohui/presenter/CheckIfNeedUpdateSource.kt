/*
 * Turns the callback-based update check into an Observable that emits one Boolean, whether an
 * update is available, and then completes.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.ObservableSource
import io.reactivex.Observer
import zenmeto.cn.xiaohui.system.CheckForUpdateResult
import zenmeto.cn.xiaohui.system.UpdateService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

object CheckIfNeedUpdateSource : ObservableSource<Boolean> {
    override fun subscribe(observer: Observer<in Boolean>) {
        UpdateService.getInstance().checkForUpdate(object : UpdateService.CheckForUpdateListener {
            override fun callback(result: CheckForUpdateResult) {
                observer.onNext(result.isUpdateAvailable)
                observer.onComplete()
            }
        }, object : BizFailListener {
            // A business failure is emitted as false followed by completion, not as onError, so
            // subscribers see "no update" instead of an error.
            override fun callback(errorCode: Int, msg: String) {
                observer.onNext(false)
                observer.onComplete()
            }
        })
    }

}

/*
 * Logs at verbose level that the update check failed; the Throwable is not rethrown and only its
 * arrival is recorded.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.functions.Consumer
import zenmeto.cn.xiaohui.utils.LogUtils

object CheckIfNeedUpdateErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        LogUtils.v("ChameleonHomePresenter", "[checkIfNeedUpdate] onError")
    }
}

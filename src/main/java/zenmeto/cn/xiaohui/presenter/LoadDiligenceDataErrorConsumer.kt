/*
 * Logs the diligence-data load failure with its localized message; a null message is printed as
 * "null" by the string template.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.functions.Consumer
import zenmeto.cn.xiaohui.utils.LogUtils

object LoadDiligenceDataErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        LogUtils.v("ChameleonHomePresenter", "loadDiligenceData onError，error: ${e.localizedMessage}")
    }
}

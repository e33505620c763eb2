/*
 * Logs the notice-board load failure with its localized message; a null message is printed as
 * "null" by the string template.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.functions.Consumer
import zenmeto.cn.xiaohui.utils.LogUtils

object LoadNoticeBoardErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        LogUtils.v("ChameleonHomePresenter", "loadNoticeBoardData onError，error: ${t.localizedMessage}")
    }
}

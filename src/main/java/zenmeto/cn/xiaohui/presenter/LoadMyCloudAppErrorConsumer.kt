/*
 * Logs the cloud-app load failure with its localized message, writing an empty string in place of
 * a null message.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.functions.Consumer
import zenmeto.cn.xiaohui.utils.LogUtils

object LoadMyCloudAppErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        LogUtils.v("ChameleonHomePresenter", "[loadMyCloudApp] onError: ${t.localizedMessage ?: ""}")
    }
}

/*
 * Logs at verbose level that the new-friend-request check failed; the Throwable's details are not
 * recorded or rethrown.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.functions.Consumer
import zenmeto.cn.xiaohui.utils.LogUtils

object CheckIfNewFriendsRequestErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        LogUtils.v("ChameleonHomePresenter", "[checkIfNewFriendsRequest] onError")
    }
}

/*
 * Emits one ServerTimePojo stamped with the current device time and then completes. fetchTimeDiff
 * uses it as the onErrorResumeNext source when the server-time request fails, which makes the
 * offset about zero. It holds no state, so a single shared instance serves every subscriber, and
 * each subscription builds a new pojo.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.disposables.Disposables
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.xhbizlib.model.ServerTimePojo

internal class TimeDiffFallbackSource private constructor() : ObservableSource<ServerTimePojo> {
    companion object {
        val instance = TimeDiffFallbackSource()
    }

    override fun subscribe(observer: Observer<in ServerTimePojo>) {
        // The Observer contract needs onSubscribe before onNext; an empty disposable is passed
        // because emission is synchronous and nothing is left to cancel.
        observer.onSubscribe(Disposables.empty())
        LogUtils.v("[SERVER_TIME]", "请求视频列表时，timeDiff 在缓存中未返回，而且请求服务器出错，只能返回无偏差时间")
        val serverTimePojo = ServerTimePojo()
        serverTimePojo.time = System.currentTimeMillis()
        observer.onNext(serverTimePojo)
        observer.onComplete()
    }
}

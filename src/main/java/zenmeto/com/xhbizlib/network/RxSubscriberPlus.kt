/*
 * Works like RxSubscriber but also passes the RxThrowable's extra to onError. Other errors get
 * -9999 and a null extra. Code 1000 goes to onDataNotFound instead, and onFinally runs after
 * whichever branch was taken.
 */
package zenmeto.com.xhbizlib.network

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 类Rxsubscriber， 多一个extra字段
 */

abstract class RxSubscriberPlus<T> : Observer<T> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onError(e: Throwable) {
        when (e) {
            is RxThrowable -> when (e.errorCode) {
                -9999 -> onError(-9999, e.localizedMessage, e.extra)
                1000 -> onDataNotFound()
                else -> onError(e.errorCode, e.errorDescription ?: "", e.extra)
            }
            else -> onError(-9999, e.localizedMessage ?: "", null)
        }
        onFinally()
    }

    override fun onComplete() {

    }

    /**
     * extra defaults to null, so callers may leave it out.
     */
    abstract fun onError(code: Int, msg: String, extra: Any? = null)

    /** 数据未找到 */
    fun onDataNotFound() {

    }

    /** 异常处理结束 */
    fun onFinally() {

    }

}

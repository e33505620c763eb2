/*
 * Base Observer that turns each error into a code and message for the abstract onError, sends code
 * 1000 to onDataNotFound instead, and then calls onFinally.
 */
package zenmeto.com.xhbizlib.network

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class RxSubscriber<T> : Observer<T> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onError(e: Throwable) {
        // Errors other than RxThrowable are reported as -9999 with their message, or an empty
        // string.
        when (e) {
            is RxThrowable -> when (e.errorCode) {
                -9999 -> onError(-9999, e.localizedMessage)
                1000 -> onDataNotFound()
                else -> onError(e.errorCode, e.errorDescription)
            }
            else -> onError(-9999, e.localizedMessage?:"")
        }
        onFinally()
    }

    override fun onComplete() {

    }

    abstract fun onError(code: Int, msg: String)

    /** 数据未找到 */
    fun onDataNotFound() {

    }

    /** 异常处理结束 */
    fun onFinally() {

    }

}

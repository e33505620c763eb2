/*
 * For each subscriber, synchronously hands over an empty Disposable, emits one empty list and
 * completes.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.disposables.Disposables

object MyAppEmptySource:ObservableSource<List<Any>> {
    override fun subscribe(observer: Observer<in List<Any>>) {
        observer.onSubscribe(Disposables.empty())
        observer.onNext(emptyList())
        observer.onComplete()
    }
}

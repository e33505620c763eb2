/*
 * A Consumer that accepts a Disposable and does nothing with it, for callbacks that must be
 * supplied but need no action.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

object IgnoreDisposable : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
    }
}

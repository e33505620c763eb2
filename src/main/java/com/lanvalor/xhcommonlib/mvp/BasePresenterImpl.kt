/*
 * Base presenter that holds its view, the view's context and a composite of subscriptions, and
 * tracks whether it has been cleared.
 */
package com.lanvalor.xhcommonlib.mvp

import android.content.Context
import android.os.Bundle
import io.reactivex.disposables.CompositeDisposable
import zenmeto.cn.xiaohui.utils.LogUtils

open class BasePresenterImpl<V : BaseView>(@get:JvmName("view") val view: V) : BasePresenter {
    private var finished = false
    @get:JvmName("compositeDisposable")
    protected var compositeDisposable = CompositeDisposable()
    /**
     * Read once from the view at construction, so the view must be able to give a context when the
     * presenter is built.
     */
    @get:JvmName("context")
    val context: Context = view.getContext()

    /** The view, context and composite, for the callers that ask for them as getView(), getContext() and getCompositeDisposable(). */
    fun getView(): V = view

    fun getContext(): Context = context

    fun getCompositeDisposable(): CompositeDisposable = compositeDisposable

    override fun initData(bundle: Bundle?) {
    }

    override val isFinished: Boolean
        get() = finished

    override fun reset() {
        // After clear() the composite is disposed and cannot be reused, so reset swaps in a new
        // one; otherwise it is only emptied.
        compositeDisposable.clear()
        if (compositeDisposable.isDisposed) compositeDisposable = CompositeDisposable()
        finished = false
    }

    override fun clear() {
        LogUtils.v("BasePresenterImpl", "BasePresenterImpl clear取消订阅")
        compositeDisposable.dispose()
        finished = true
    }

    open fun getHistoryXiaozhiList(authToken: String) {

    }


}

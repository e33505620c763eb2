package com.lanvalor.xhcommonlib.mvp

import android.content.Context
import android.os.Bundle
import io.reactivex.disposables.CompositeDisposable
import zenmeto.cn.xiaohui.utils.LogUtils

open class BasePresenterImpl<V : BaseView>(val view: V) : BasePresenter {
    private var finished = false
    protected var disposables = CompositeDisposable()
    /**
     * Read once at construction, so the view must already return a valid context.
     */
    val context: Context = view.getContext()

    override fun initData(bundle: Bundle?) {
    }

    override val isFinished: Boolean
        get() = finished

    override fun reset() {
        disposables.clear()
        finished = false
    }

    override fun clear() {
        LogUtils.v("BasePresenterImpl", "BasePresenterImpl clear取消订阅")
        // A disposed composite also disposes anything added to it afterwards.
        disposables.dispose()
        finished = true
    }

    open fun getHistoryXiaozhiList(authToken: String) {

    }


}

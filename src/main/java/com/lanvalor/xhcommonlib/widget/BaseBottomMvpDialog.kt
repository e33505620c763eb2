package com.lanvalor.xhcommonlib.widget

import android.content.Context
import android.os.Bundle
import android.view.View
import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.utils.LoadingDialog

/**
 * Bottom dialog with a presenter: initPresenter runs in onCreate (and gets the arguments through
 * initData), initData(view) once the view exists, and the presenter is cleared with the view.
 */
abstract class BaseBottomMvpDialog<P : BasePresenter> : BaseBottomDialog(), BaseView {

    protected lateinit var presenter: P

    override fun onCreate(savedInstanceState: Bundle?) {
        presenter = initPresenter()
        arguments?.let { presenter.initData(it) }
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData(view)
    }

    abstract fun initPresenter(): P

    abstract fun initData(view: View)

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.clear()
    }

    override fun getContext(): Context {
        return activity ?: throw NullPointerException()
    }

    protected val loadingDialog: LoadingDialog by lazy(mode = LazyThreadSafetyMode.NONE) { LoadingDialog(activity) }

    override fun showLoading(loadingMsg: String) {
        val host = activity ?: return
        if (host.isFinishing || host.isDestroyed) {
            return
        }
        if (loadingDialog.isShowing) {
            loadingDialog.close()
        }
        loadingDialog.setMessage(loadingMsg)
        loadingDialog.show()
    }

    override fun dismissLoading() {
        val host = activity ?: return
        if (host.isFinishing || host.isDestroyed) {
            return
        }
        loadingDialog.close()
    }

    override fun showToastMsg(msg: String) {
        ToastUtil.getInstance().showToast(msg)
    }

    override fun finishActivity() {
        activity?.finish()
    }
}

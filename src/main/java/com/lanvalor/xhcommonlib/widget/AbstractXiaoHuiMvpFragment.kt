/*
 * Base fragment for the MVP pattern. It builds its presenter in onCreate and hands the fragment
 * arguments to it. It runs the subclass's initData once the view exists, and clears the presenter
 * when the view and the fragment are destroyed. It also answers the BaseView calls: it drives one
 * lazily built loading dialog, shows toasts and finishes the host activity, each step guarded
 * against a missing activity.
 */
package com.lanvalor.xhcommonlib.widget

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.utils.LoadingDialog

abstract class AbstractXiaoHuiMvpFragment<P : BasePresenter> : Fragment(), BaseView {
    protected lateinit var presenter: P
    /**
     * Built on first use with the current activity, so it should first be touched while the
     * fragment is attached.
     */
    protected val loadingDialog by lazy(LazyThreadSafetyMode.NONE) { LoadingDialog(activity) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The presenter is assigned before super.onCreate runs, and it receives initData only when
        // arguments exist.
        presenter = initPresenter()
        arguments?.run {
            presenter.initData(this)
        }
        super.onCreate(savedInstanceState)
    }


    abstract fun initPresenter(): P

    abstract fun initData()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the view is created, so subclasses can look up views here.
        initData()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.clear()
    }

    override fun getContext(): Context {
        return activity!!
    }

    override fun showLoading(loadingMsg: String) {
        activity?.run {
            // The dialog is neither opened nor closed once the activity is finishing or destroyed.
            if (isFinishing || isDestroyed) {
                return
            }
            // A dialog that is already showing is closed first, then reopened with the new
            // message.
            if (loadingDialog.isShowing) {
                loadingDialog.close()
            }
            loadingDialog.setMessage(loadingMsg)
            loadingDialog.show()
        }
    }

    override fun dismissLoading() {
        activity?.run {
            if (isFinishing || isDestroyed) {
                return
            }
            loadingDialog.close()
        }
    }

    override fun showToastMsg(msg: String) {
        ToastUtil.getInstance().showToast(msg)
    }


    override fun onDestroy() {
        super.onDestroy()
        presenter?.clear()
    }

    override fun finishActivity() {
        activity?.run {
            finish()
        }
    }
}

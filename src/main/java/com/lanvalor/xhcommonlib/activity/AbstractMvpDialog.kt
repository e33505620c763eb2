/*
 * Base dialog fragment that acts as the view for a presenter and shows a loading dialog and toasts
 * through the hosting activity. The presenter is built and given the fragment arguments in
 * onCreate, the subclass sets up the view in initData once it exists, and the presenter is cleared
 * when the view is destroyed. Loading calls do nothing when the activity is absent, finishing or
 * destroyed.
 */
package com.lanvalor.xhcommonlib.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import androidx.fragment.app.DialogFragment
import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.utils.LoadingDialog

abstract class AbstractMvpDialog<P : BasePresenter> : DialogFragment(), BaseView {

    protected lateinit var presenter: P
    protected var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The presenter is ready before super.onCreate runs, so code reached from there can
        // already use it; with no arguments, the presenter's initData is not called.
        presenter = initPresenter()
        arguments?.let {
            presenter.initData(it)
        }
        super.onCreate(savedInstanceState)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        initData(view)
    }
    /**
     * 初始化presenter
     */
    abstract fun initPresenter(): P
    abstract fun initData(view: View)

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.clear()
    }
    /**
     * Throws when the fragment is not attached, so callers may only ask while an activity is
     * present.
     */
    override fun getContext(): Context {
        return activity ?: throw NullPointerException()
    }

    override fun showLoading(loadingMsg: String) {
        if (activity == null || activity!!.isFinishing || activity!!.isDestroyed) {
            return
        }
        // A dialog already on screen is closed first, then shown again with the new message.
        if (loadingDialog.isShowing) {
            loadingDialog.close()
        }
        loadingDialog.setMessage(loadingMsg)
        loadingDialog.show()
    }
    fun showLoading(loadingMsg: String,@DrawableRes loadingImgRes:Int,cancelable:Boolean) {
        if (activity == null || activity!!.isFinishing || activity!!.isDestroyed) {
            return
        }
        if (loadingDialog.isShowing) {
            loadingDialog.close()
        }
        loadingDialog.setMessage(loadingMsg)
        loadingDialog.setLoadingImageResource(loadingImgRes)
        loadingDialog.setCancelable(cancelable)
        loadingDialog.show()
    }

    override fun dismissLoading() {
        if (activity == null || activity!!.isFinishing || activity!!.isDestroyed) {
            return
        }
        loadingDialog.close()
    }

    override fun showToastMsg(msg: String) {
        ToastUtil.getInstance().showToast(msg)
    }

    /**
     * Built on first use from the activity attached at that moment, without locking, so it is
     * meant for the main thread.
     */
    protected val loadingDialog: LoadingDialog by lazy(mode = LazyThreadSafetyMode.NONE){LoadingDialog(activity)}


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun finishActivity() {
        activity?.finish()
    }


}

/*
 * Base activity that acts as the view for its presenter: it sets the layout, builds the presenter,
 * passes it the intent extras and then runs the subclass setup hooks in a fixed order. Loading
 * dialog and toast requests from the presenter are handled here and are ignored once the activity
 * is finishing. On destroy an open loading dialog is closed and the presenter is cleared.
 */
package com.lanvalor.xhcommonlib.activity

import android.content.Context
import android.os.Bundle
import androidx.annotation.LayoutRes
import com.lanvalor.xhcommonlib.BaseActivity
import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.utils.LoadingDialog

/**
 * 包含mvp结构的基类
 *
 */
abstract class BaseXhMvpActivity<P: BasePresenter> : BaseActivity(), BaseView {
    lateinit var presenter: P
    /**
     * 初始化布局
     *
     * @return 返回0表示无布局
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * 初始化presenter
     */
    abstract fun initPresenter(): P

    /**
     * 初始化数据
     */
    abstract fun initData()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A layout id of 0 means the subclass supplies no layout, so setContentView is skipped.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId())
        }
        presenter = initPresenter()
        intent?.extras?.let {
            presenter.initData(it)
        }
        // The hooks run in this order after the presenter exists, so each of them may use it.
        initViews()
        initView()
        initData()
        initEvents()
        initListener()
    }

    override fun getContext(): Context {
        return this
    }



    override fun showLoading(loadingMsg: String) {
        if (isFinishing) {
            return
        }
        if (obtainLoadingDialog().isShowing) {
            obtainLoadingDialog().close()
        }
        obtainLoadingDialog().setMessage(loadingMsg)
        obtainLoadingDialog().show()
    }
    override fun dismissLoading() {
        if (isFinishing) {
            return
        }
        obtainLoadingDialog().close()
    }
    override fun showToastMsg(msg: String) {
        showToast(msg)
    }
    /**
     * The Lazy is kept apart from the delegate so onDestroy can check isInitialized without
     * creating a dialog just to close it.
     */
    private val loadingDialogLazy = lazy(mode = LazyThreadSafetyMode.NONE){LoadingDialog(this)}
    private val loadingDialog by loadingDialogLazy
    private fun obtainLoadingDialog(): LoadingDialog {
        return loadingDialog
    }

    override fun onDestroy() {
        if (loadingDialogLazy.isInitialized() && obtainLoadingDialog().isShowing) {
            obtainLoadingDialog().close()
        }
        super.onDestroy()
        // The presenter is cleared last, after the dialog is closed and the platform's destroy has
        // run.
        presenter.clear()
    }
    override fun finishActivity() {
        finish()
    }

    /**
     * 初始化控件
     */
    protected open fun initViews() {

    }

    /**
     * 处理事件
     */
    protected open fun initEvents() {

    }

    /** Same role as initViews, for subclasses that override this form. */
    protected open fun initView() {
    }

    /** Same role as initEvents, for subclasses that override this form. */
    protected open fun initListener() {
    }
}

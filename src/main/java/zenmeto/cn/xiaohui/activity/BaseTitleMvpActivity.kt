/*
 * Base activity that wires a presenter into a fixed startup order: set the content view, create
 * the presenter, hand it the intent extras, then call initData. It fulfils the view contract with
 * a loading dialog created on first use, toasts and finish, and clears the presenter in onDestroy.
 */
package zenmeto.cn.xiaohui.activity

import android.content.Context
import android.os.Bundle
import android.view.View

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

import zenmeto.cn.xiaohui.system.BaseTitleActivity
import zenmeto.cn.xiaohui.utils.LoadingDialog

abstract class BaseTitleMvpActivity<P : BasePresenter> : BaseTitleActivity(), BaseView {

    protected val loadingDialog : LoadingDialog by lazy {
        LoadingDialog(this)
    }

    protected lateinit var presenter : P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A nonzero layout id wins; getContentView is called only when getLayoutId keeps its
        // default of 0.
        if(getLayoutId() != 0){
            setContentView(getLayoutId())
        }else{
            setContentView(getContentView())
        }
        // Assigned before the extras and initData, so subclasses can use the presenter in
        // initData.
        presenter = initPresenter()
        intent?.run {
            // initData on the presenter runs only when the intent carries extras.
            extras?.let {
                presenter.initData(it)
            }
        }
        initData()
    }

    override fun getContext(): Context {
        return this
    }

    override fun showLoading(loadingMsg: String) {
        if (this.isFinishing) return
        loadingDialog.setMessage(loadingMsg)
        // The message is updated even when the dialog is already open, and show is skipped in that
        // case.
        if (loadingDialog.isShowing) {
            return
        }
        loadingDialog.show()
    }

    override fun dismissLoading() {
        if (!loadingDialog.isShowing) return
        loadingDialog.close()
    }

    override fun showToastMsg(msg: String) {
        showToast(msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.clear()
    }

    abstract fun initPresenter() : P

    open fun getLayoutId():Int{
        return 0
    }

    abstract fun getContentView() : View

    abstract fun initData()

    override fun finishActivity() {
        finish()
    }
}

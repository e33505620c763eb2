/*
 * Base for login-required MVP screens: onCreate sets the layout if getLayoutId is nonzero, builds
 * the presenter, hands it any intent extras, then runs the subclass initData, so the presenter is
 * ready first. As the BaseView it drives the loading dialog, toasts and finishing, and clears the
 * presenter in onDestroy.
 */
package zenmeto.cn.xiaohui.activity

import android.content.Context
import android.os.Bundle
import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import kotlin.LazyThreadSafetyMode
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.LoadingDialog

abstract class BaseXiaoHuiMvpActivity<P:BasePresenter>:BaseNeedLoginBizActivity(),BaseView{
    protected lateinit var presenter:P
    abstract fun getLayoutId():Int
    /**
     * Created lazily without locking, so only one thread may touch it.
     */
    protected val  loadingDialog:LoadingDialog by lazy (mode=LazyThreadSafetyMode.NONE){ LoadingDialog(this)}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (getLayoutId() != 0){
            setContentView(getLayoutId())
        }
        presenter = initPresenter()
        intent?.extras?.let { presenter.initData(it) }
        initData()
    }


    override fun getContext(): Context {
        return this
    }


    override fun showLoading(loadingMsg: String) {
        if(isFinishing) return
        // The message is set before the showing check, so a call while the dialog is visible only
        // updates the text.
        loadingDialog.setMessage(loadingMsg)
        if (loadingDialog.isShowing){
            return
        }
        loadingDialog.show()
    }

    override fun dismissLoading() {
        if(isFinishing && !loadingDialog.isShowing) return
        loadingDialog.close()
    }

    override fun showToastMsg(msg: String) {
        showToast(msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.clear()
    }

    override fun finishActivity() {
        finish()
    }

    abstract fun initPresenter():P
    abstract fun initData()
}

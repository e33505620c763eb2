/*
 * Base for MVP fragments built on AbstractMainActivityFragment: onCreate creates the presenter and
 * feeds it the arguments, onCreateView inflates getLayoutId into mRootView, and onViewCreated runs
 * initView then initData. onResume calls reloadDataFromResume on every return to the foreground.
 * The loading dialog is built on first use from the host activity and is closed in onDestroyView
 * if it is still showing. The presenter is cleared in onDestroyView and in onDestroy, and the
 * error-bar callbacks only add log lines after the parent's handling.
 */
package zenmeto.cn.xiaohui.activity

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import kotlin.LazyThreadSafetyMode
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment
import zenmeto.cn.xiaohui.utils.LoadingDialog

abstract class BaseXiaoHuiMvpFragment<P:BasePresenter>:AbstractMainActivityFragment(),BaseView{
    protected lateinit var presenter:P
    protected lateinit var mRootView: View
    /**
     * The Lazy object is kept so onDestroyView can test isInitialized without building a dialog.
     */
    private val loadingDialogLazy = lazy (mode=LazyThreadSafetyMode.NONE){LoadingDialog(activity)}
    protected val loadingDialog:LoadingDialog by loadingDialogLazy
    abstract fun initPresenter():P
    override fun onCreate(savedInstanceState: Bundle?) {
        presenter = initPresenter()
        arguments?.let { presenter.initData(it) }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = layoutInflater.inflate(this.getLayoutId(),container,false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(mRootView)
        initData()
    }

    @LayoutRes
    abstract fun getLayoutId():Int

    abstract fun initView(rootView: View)
    abstract fun initData()

    override fun onResume() {
        super.onResume()
        reloadDataFromResume()
    }

    abstract fun reloadDataFromResume()

    override fun onDestroyView() {
        // Checking isInitialized first avoids creating a dialog just to close it when none was
        // ever shown.
        if (loadingDialogLazy.isInitialized() && loadingDialog.isShowing) {
            loadingDialog.close()
        }
        super.onDestroyView()
        presenter.clear()
    }

    override fun getContext(): Context {
       // Prefers the host activity and falls back to the fragment's own context; the !! throws
       // when that is null too.
       return activity?:super.getContext()!!
    }

    override fun showLoading(loadingMsg: String) {
        var activity = this.activity
        if (activity!=null){
            if (activity.isFinishing||activity.isDestroyed)return
            // A dialog already showing is closed and reopened so the new message appears.
            if (loadingDialog.isShowing) {
                loadingDialog.close()
            }
            loadingDialog.setMessage(loadingMsg)
            loadingDialog.show()
        }
    }

    override fun dismissLoading() {
        var activity = this.activity
        if (activity!=null){
            if (activity.isFinishing||activity.isDestroyed)return
            loadingDialog.close()
        }
    }

    override fun showToastMsg(msg: String) {
        ToastUtil.getInstance().showToast(msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.clear()
    }

    override fun finishActivity() {
        activity?.finish()
    }

    override fun onErrorBarShown() {
        super.onErrorBarShown()
        Log.e("ChameleonFragment","openNetWork: ")
    }

    override fun onErrorBarHidden() {
        super.onErrorBarHidden()
        Log.e("ChameleonFragment","closeNetWork: ")
    }
}

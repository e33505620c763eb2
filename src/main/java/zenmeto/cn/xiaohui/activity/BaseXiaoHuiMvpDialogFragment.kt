/*
 * Base for MVP dialog fragments: onCreate builds the presenter and passes it the arguments bundle,
 * onCreateView inflates getLayoutId into mRootView, and onViewCreated calls initView then
 * initData, so both run after the view and presenter exist. onResume calls reloadDataFromResume
 * each time the dialog returns to the foreground. As the BaseView it shows loading, toasts and
 * finishes the host activity, and it clears the presenter in onDestroyView and again in onDestroy.
 */
package zenmeto.cn.xiaohui.activity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import kotlin.LazyThreadSafetyMode
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.utils.LoadingDialog

abstract class BaseXiaoHuiMvpDialogFragment<P:BasePresenter>:DialogFragment(),BaseView{

    protected lateinit var presenter:P
    protected lateinit var mRootView:View

    protected val loadingDialog:LoadingDialog by lazy  (mode=LazyThreadSafetyMode.NONE){LoadingDialog(activity)}

    override fun onCreate(savedInstanceState: Bundle?) {
        // The presenter is built before super.onCreate, so it exists before any later lifecycle
        // callback.
        presenter = initPresenter()
        arguments?.let { presenter.initData(it) }
        super.onCreate(savedInstanceState)
    }

    @LayoutRes
    abstract fun getLayoutId():Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        mRootView = layoutInflater.inflate(this.getLayoutId(),container,false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(mRootView)
        initData()
    }

    abstract fun initView(rootView: View)
    abstract fun initData()

    override fun onResume() {
        super.onResume()
        reloadDataFromResume()
    }

    abstract fun reloadDataFromResume()

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.clear()
    }

    override fun getContext(): Context {
        return activity!!
    }


    override fun showLoading(loadingMsg: String) {
        var activity = this.activity
        if (activity!=null){
            if (activity.isFinishing||activity.isDestroyed)return
            // Unlike dismissLoading, a dialog already on screen is closed and then shown again
            // with the new message.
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
            // With no host activity, or one that is finishing or destroyed, the call does nothing.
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

    abstract fun initPresenter():P

}

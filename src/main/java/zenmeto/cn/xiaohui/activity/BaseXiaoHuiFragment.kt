/*
 * Base fragment that fixes the order of subclass hooks. initArgumentData runs in onCreate, then
 * getLayoutId is inflated into mRootView, and initView, initEvent and initData run in
 * onViewCreated. reloadDataFromResume runs on every resume, including the first one after
 * initData. Loading and toast helpers do nothing harmful once the host activity is finishing or
 * destroyed.
 */
package zenmeto.cn.xiaohui.activity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.utils.LoadingDialog

abstract class BaseXiaoHuiFragment : Fragment() {

    protected val loadingDialog : LoadingDialog by lazy {
        // Built on first use with the host activity present at that moment.
        LoadingDialog(activity)
    }

    protected lateinit var mRootView : View

    override fun getContext(): Context {
        return activity!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Arguments are handed to the subclass before the framework's own onCreate runs.
        initArgumentData(arguments)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container.
        mRootView = layoutInflater.inflate(getLayoutId(),container,false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Receives the same view that onCreateView stored in mRootView.
        initView(mRootView)
        initEvent()
        initData()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the first display triggers both initData and this reload.
        reloadDataFromResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun showLoading(loadingMsg: String) {
        activity?.run {
            if (this.isFinishing || this.isDestroyed) return
            // Unlike the activity version, an already open dialog is closed and shown again with
            // the new message.
            if(loadingDialog.isShowing){
                loadingDialog.close()
            }
            loadingDialog.setMessage(loadingMsg)
            loadingDialog.show()
        }
    }

    fun dismissLoading() {
        activity?.run {
            // The return exits dismissLoading itself, so nothing is closed while the activity is
            // finishing or destroyed.
            if (this.isFinishing || this.isDestroyed) return
            loadingDialog.close()
        }
    }

    fun showToastMsg(msg: String) {
        ToastUtil.getInstance().showToast(msg)
    }

    fun finishActivity() {
        activity?.finish()
    }

    @LayoutRes
    abstract fun getLayoutId() : Int

    abstract fun initArgumentData(argument: Bundle?)

    abstract fun initView(rootView: View)

    abstract fun initEvent()

    abstract fun reloadDataFromResume()

    abstract fun initData()

}

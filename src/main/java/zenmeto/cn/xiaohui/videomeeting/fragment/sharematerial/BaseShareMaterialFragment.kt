/*
 * Serves as a base for share-material fragments: a flag decides whether a successful share closes
 * the bound ShareMaterialDialog. The share result message is shown as a toast in every case.
 * bindShareMaterialDialog must run before the callback for the dismiss to happen; until then
 * hideDialog does nothing.
 */
package zenmeto.cn.xiaohui.videomeeting.fragment.sharematerial

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.widget.AbstractXiaoHuiMvpFragment

import zenmeto.cn.xiaohui.videomeeting.base.dialog.ShareMaterialDialog
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.BaseShareMaterialProtocol

/**
 * 资源分享
 */
abstract class BaseShareMaterialFragment<T : BasePresenter> : AbstractXiaoHuiMvpFragment<T>(), BaseShareMaterialProtocol.BaseShareMaterialView {
    /**
     * 分享成功是否立即关闭弹窗
     */
    private var showImmediately = false

    fun isShowImmediately(): Boolean {
        return showImmediately
    }

    /**
     * Every set also calls onShowImmediatelyChanged with the new value, even when it is unchanged.
     */
    fun setShowImmediately(showImmediately:Boolean){
        this.showImmediately = showImmediately
        onShowImmediatelyChanged(showImmediately)
    }

   fun bindShareMaterialDialog(dialog:ShareMaterialDialog){
       this.shareMaterialDialog = dialog
    }
    /**
     * Left uninitialised until bindShareMaterialDialog runs, which is why hideDialog checks
     * isInitialized instead of dismissing unconditionally.
     */
    private lateinit var shareMaterialDialog: ShareMaterialDialog
    fun hideDialog(){
        if(::shareMaterialDialog.isInitialized) {
            shareMaterialDialog.dismiss()
        }
    }

    /**
     * 分享回调
     */
    override fun shareMaterialCallback(isSuccess:Boolean,msg:String){
        // Example: with the flag true and isSuccess true, the dialog closes and then the toast
        // appears; with either one false, only the toast appears.
        if(showImmediately && isSuccess){
            hideDialog()
        }
        showToastMsg(msg)
    }
    protected fun onShowImmediatelyChanged(showImmediately: Boolean) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Common base for the contact list fragments that passes their loading and refresh state up to the
 * parent fragment. showLoading and dismissLoading forward to a parent implementing
 * EnterpriseContactParentInterface. refresh() sets isRefreshing and hands off to the subclass's
 * onRefresh, and finishRefresh() reports back to a parent implementing IContactRefreshInterface.
 * When the parent implements neither interface, these calls do nothing.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.fragment

import android.view.View

import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpFragment
import zenmeto.cn.xiaohui.im.enterprisecontact.ContactBookProtocol
import zenmeto.cn.xiaohui.im.enterprisecontact.view.EnterpriseContactParentInterface
import zenmeto.cn.xiaohui.im.enterprisecontact.view.IContactRefreshInterface

abstract class BaseContactListFragment: BaseXiaoHuiMvpFragment<ContactBookProtocol.Presenter>(), ContactBookProtocol.BaseContactView {
    var isFragmentInit = false
    /**
     * Set by refresh(); finishRefresh tells the parent only while this is true.
     */
    var isRefreshing = false

    abstract fun onRefresh()

    override fun initView(rootView: View) {
        isFragmentInit = true
    }

    /**
     * The isEnterprise flag is passed through unchanged, so the parent can tell which mode asked
     * for the dialog.
     */
    override fun showLoading(isEnterprise:Boolean) {
        val parentFragment = parentFragment
        if (parentFragment is EnterpriseContactParentInterface) {
            parentFragment.onLoadingDialogShow(true, isEnterprise)
        }
    }

    override fun dismissLoading(isEnterprise:Boolean) {
        val parentFragment = parentFragment
        if (parentFragment is EnterpriseContactParentInterface) {
            parentFragment.onLoadingDialogShow(false, isEnterprise)
        }
    }

    fun refresh() {
        isRefreshing = true
        onRefresh()
    }


    /**
     * Subclasses call this when a load ends, whether it succeeded or failed.
     */
    fun finishRefresh() {
        val parentFragment = parentFragment
        if (isRefreshing && parentFragment != null && parentFragment is IContactRefreshInterface) {
            parentFragment.finishRefresh()
        }
    }

    override fun immersionBarEnabled(): Boolean  = false

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

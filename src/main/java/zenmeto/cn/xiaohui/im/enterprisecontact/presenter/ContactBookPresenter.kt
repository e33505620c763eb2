/*
 * Drives the contact book views from ContactBookModel through RxJava subscriptions. Each load
 * subscribes to a Model Observable and, on success or error, calls the view back only if it
 * implements the matching mode interface. This lets one presenter class serve the enterprise,
 * all-contacts and search screens. Local loads are wrapped in showLoading/dismissLoading, while
 * network refreshes are not. Every subscription goes into the base composite disposable, and
 * search subscriptions are also kept in their own list so that a new search or cancelSearch can
 * drop the previous one.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.presenter

import android.annotation.SuppressLint

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.Cxt

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.enterprisecontact.ContactBookProtocol
import zenmeto.cn.xiaohui.im.enterprisecontact.model.ContactBookModel

/**
 * 企业会员通讯录和所有通讯录的 Presenter
 */
class ContactBookPresenter<T: ContactBookProtocol.BaseContactView> (view: T): BasePresenterImpl<T>(view), ContactBookProtocol.Presenter {
    /**
     * 模型层处理业务
     */
    private val model: ContactBookProtocol.Model = ContactBookModel()

    /**
     * Set through isFirstSearch; while it is true, each search result or error also dismisses the
     * view's loading indicator.
     */
    private var firstSearch = true

    /**
     * Search subscriptions that have not been dropped yet; cleared by disposeAll before each new
     * search and on cancelSearch.
     */
    private var disposables = ArrayList<Disposable>()

    /**
     * 获取企业列表 本地
     */
    @SuppressLint("CheckResult")
    override fun getEnterpriseList() {
        getView().showLoading(true)

        // A fresh bundle per call, filled in two stages: the organization list in flatMap, then
        // the members and root in onNext. It is complete only when onLoadSuccess runs.
        val contactData = ContactBookProtocol.EnterpriseContactCombineBo()
        // flatMap starts the member request only after the organization list emits; if either step
        // fails, only the error callback runs and no partial bundle reaches the view.
        val disposable = model.getEnterpriseList().flatMap {
            contactData.enterpriseList = it
            model.getEnterpriseSubMemberList()
        }.subscribe({
            getView().dismissLoading(true)
            contactData.enterpriseSubMemberList = it
            contactData.mRootBranchOrganization = model.getRootOrganization()
            // The view type is checked because T is only bound to BaseContactView; a view of
            // another mode gets the loading calls but no result.
            if (getView() is ContactBookProtocol.EnterpriseModeView) {
                (getView() as ContactBookProtocol.EnterpriseModeView).onLoadSuccess(contactData)
            }
        }, {
            // Loading is dismissed on failure too, and the failure message passed is an empty
            // string.
            getView().dismissLoading(true)
            if (getView() is ContactBookProtocol.EnterpriseModeView) {
                (getView() as ContactBookProtocol.EnterpriseModeView).onLoadFail("")
            }
        })
        getCompositeDisposable().add(disposable)
    }


    /**
     * Same two-step chain as getEnterpriseList, but from the network and without any loading
     * calls.
     */
    override fun getEnterpriseListFromNet() {
        val contactData = ContactBookProtocol.EnterpriseContactCombineBo()
        val disposable = model.getEnterpriseListFromNet().flatMap {
            contactData.enterpriseList = it
            model.getEnterpriseSubMemberList()
        }.subscribe({
            contactData.enterpriseSubMemberList = it
            contactData.mRootBranchOrganization = model.getRootOrganization()

            if (getView() is ContactBookProtocol.EnterpriseModeView) {
                (getView() as ContactBookProtocol.EnterpriseModeView).onLoadSuccess(contactData)
            }
        }, {
            if (getView() is ContactBookProtocol.EnterpriseModeView) {
                (getView() as ContactBookProtocol.EnterpriseModeView).onLoadFail("")
            }
        })
        getCompositeDisposable().add(disposable)
    }

    /**
     * 获取所有通讯录 本地
     */
    @SuppressLint("CheckResult")
    override fun getAllContactList() {
        // false marks the loading state as belonging to the all-contacts list.
        getView().showLoading(false)
        val disposable = model.getAllContactList().subscribe({
            getView().dismissLoading(false)
            if (getView() is ContactBookProtocol.AllContactModeView) {
                (getView() as ContactBookProtocol.AllContactModeView).onLoadSuccess(it)
            }
        }, {
            getView().dismissLoading(false)
            if (getView() is ContactBookProtocol.AllContactModeView) {
                (getView() as ContactBookProtocol.AllContactModeView).onLoadFail("")
            }
        })
        getCompositeDisposable().add(disposable)
    }

    override fun getAllContactListFromNet() {
        val disposable = model.getAllContactListFromNet().subscribe({
            if (getView() is ContactBookProtocol.AllContactModeView) {
                (getView() as ContactBookProtocol.AllContactModeView).onLoadSuccess(it)
            }
        }, {
            if (getView() is ContactBookProtocol.AllContactModeView) {
                (getView() as ContactBookProtocol.AllContactModeView).onLoadFail("")
            }
        })
        getCompositeDisposable().add(disposable)
    }

    override fun searchContact(keyWord: String) {
        // Drops any earlier search first, so an older query's result cannot reach the view after
        // this one starts.
        disposeAll(disposables)
        val disposable = model.searchContact(keyWord).subscribe({
            if (firstSearch) getView().dismissLoading()
            if (getView() is ContactBookProtocol.ContactSearchView) {
                (getView() as ContactBookProtocol.ContactSearchView).onSearchSuccess(it)
            }
        }, {
            if (firstSearch) getView().dismissLoading()
            // On error the view gets the list-empty hint text, not the error itself.
            if (getView() is ContactBookProtocol.ContactSearchView) {
                (getView() as ContactBookProtocol.ContactSearchView).onSearchFail(Cxt.getStr(R.string.list_empty_hint))
            }
        })
        // Kept in both places: the own list lets disposeAll target only search subscriptions, and
        // the composite disposes them along with the rest.
        disposables.add(disposable)
        getCompositeDisposable().add(disposable)
    }

    override fun isFirstSearch(isFirstSearch: Boolean) {
        firstSearch = isFirstSearch
    }

    private fun disposeAll(list: ArrayList<Disposable>) {
        // CompositeDisposable.remove disposes a disposable it still held; one no longer in the
        // composite is disposed directly, so every tracked search ends up disposed.
        list.forEach { if (!getCompositeDisposable().remove(it)) it.dispose() }
        list.clear()
    }

    override fun cancelSearch() {
        disposeAll(disposables)
    }
}

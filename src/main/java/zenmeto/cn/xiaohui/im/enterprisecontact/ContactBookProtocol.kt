/*
 * Declares the contract for the contact book screens: one Presenter, one Model and three view
 * interfaces that share a loading toggle. The presenter asks the Model for Observables and reports
 * results to whichever view subtype it holds. The enterprise view gets an
 * EnterpriseContactCombineBo that bundles the organization list, the first-level members and the
 * root organization. Enterprise and all-contact data each have a local and a network variant.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

import io.reactivex.Observable

import zenmeto.cn.xiaohui.im.ContactSearchResultBean
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser

/**
 * 通讯录协议
 */
interface ContactBookProtocol {
    /**
     * 会员通讯录: 及一些外层布局的控制
     */
    interface BaseContactView: BaseView {
        /**
         * The isEnterprise flag tells the view which list the loading state belongs to: the
         * presenter passes true for enterprise loads and false for all-contact loads.
         */
        fun showLoading(isEnterprise: Boolean)
        fun dismissLoading(isEnterprise: Boolean)
    }

    /**
     * 企业会员通讯录视图
     */
    interface EnterpriseModeView: BaseContactView {
        /**
         * 接口请求成功
         */
        fun onLoadSuccess(enterpriseContactData: EnterpriseContactCombineBo)
        /**
         * 接口请求失败
         */
        fun onLoadFail(errorMsg: String)
    }

    /**
     * 会员所有通讯录
     */
    interface AllContactModeView: BaseContactView {
        /**
         * 接口请求成功
         */
        fun onLoadSuccess(allContactList: List<BranchUser>)
        /**
         * 接口请求失败
         */
        fun onLoadFail(errorMsg: String)
    }

    /**
     * 通讯录搜索视图
     */
    interface ContactSearchView: BaseContactView {
        /**
         * 搜索结果成功
         */
        fun onSearchSuccess(list: List<ContactSearchResultBean>)

        /**
         * 搜索结果失败
         */
        fun onSearchFail(errorMsg: String)
    }

    /**
     * 树形会员通讯录中
     */
    class EnterpriseContactCombineBo (
        // 企业列表
        var enterpriseList: ArrayList<BranchOrganization> = ArrayList(),

        // 当前企业下的第一层员工列表
        var enterpriseSubMemberList: List<BranchUser> = ArrayList(),

        // 当前企业
        var mRootBranchOrganization: BranchOrganization? = null
    )

    /**
     * Local loads show and hide loading, while network refreshes do not. isFirstSearch should be
     * set before searchContact, since it decides whether a search result dismisses loading.
     */
    interface Presenter: BasePresenter {
        /**
         * 获取企业会员通讯录 本地
         */
        fun getEnterpriseList()

        /**
         * 刷新企业会员通讯录列表
         */
        fun getEnterpriseListFromNet()

        /**
         * 获取所有通讯录 本地加载
         */
        fun getAllContactList()

        /**
         * 获取所有通讯录 网络
         */
        fun getAllContactListFromNet()

        /**
         * 搜索
         */
        fun searchContact(keyWord: String)

        /**
         * 第一次进入搜索界面
         */
        fun isFirstSearch(isFirstSearch: Boolean)

        /**
         * 取消搜索请求
         */
        fun cancelSearch()
    }

    /**
     * All list calls return Observables. getRootOrganization is synchronous, nullable, and read by
     * the presenter only after both the organization list and the sub-member list have emitted.
     */
    interface Model {
        /**
         * 获取树形会员通讯录 本地
         */
        fun getEnterpriseList(): Observable<ArrayList<BranchOrganization>>

        /**
         * 获取树形会员通讯录 网络
         */
        fun getEnterpriseListFromNet(): Observable<ArrayList<BranchOrganization>>

        /**
         * 当前企业下的第一层员工列表
         */
        fun getEnterpriseSubMemberList(): Observable<List<BranchUser>>

        /**
         * 获取所有通讯录 本地
         */
        fun getAllContactList(): Observable<List<BranchUser>>

        /**
         * 获取所有通讯录 网络
         */
        fun getAllContactListFromNet(): Observable<List<BranchUser>>

        /**
         * 搜索通讯录中的用户
         */
        fun searchContact(keyWord: String): Observable<ArrayList<ContactSearchResultBean>>

        /**
         * 获取根节点的信息
         */
        fun getRootOrganization(): BranchOrganization?
    }
}

/*
 * Contract between LookAuthXzPresenter and its screen: the presenter takes a power device id for
 * each request, and the view receives the loaded detail, the deletion result or the logout result.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.cloudaccount.xzauth.bean.PowerDeviceDetailPojo

interface LookAuthXzProtocol {
    interface Presenter : BasePresenter {
        fun getPdAuthDetail(pid: String)
        fun deletePdAuth(pid: String)
        fun loginOutSbPdAuth(pid: String)
    }

    interface View : BaseView {
        fun showPdDetail(pdDetail: PowerDeviceDetailPojo, isRefresh: Boolean)
        fun showDeletePdView()
        fun showLoginOutView()
    }
}

/*
 * Contract for LookAuthedXzPresenter: the presenter loads a detail, with or without a loading
 * indicator, and deletes it. The view receives the detail and the deletion result.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.cloudaccount.xzauth.bean.PowerDeviceDetailPojo

interface LookAuthedXzProtocol {
    interface Presenter : BasePresenter {
        fun getPdAuthDetail(pid: String)
        fun getPdAuthDetail(pid: String, isShowLoading: Boolean)
        fun deletePdAuth(pid: String)
    }

    interface View : BaseView {
        fun showPdDetail(pdDetail: PowerDeviceDetailPojo)
        fun showDeletePdView()
    }
}

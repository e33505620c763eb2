/*
 * Declares the contract between the wallet order index screen and its presenter: the presenter
 * loads the account summary and paged orders, and the view receives them together with loading and
 * error state.
 */
package zenmeto.cn.xiaohui.wallet.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.wallet.bean.AccountDetailInfo
import zenmeto.cn.xiaohui.wallet.bean.MonthOrderListData

interface PayOrderIndexProtocol {
    interface Presenter : BasePresenter {
        fun getAcountDetail(dateStr: String?)
        fun getOrders(keyword: String?, type: Int?, status: Int?, time: String?, min: Double?, max: Double?, direct: Int?)
        fun restartPageIndex()
    }

    interface View : BaseView {
        fun setAccountDetail2View(info: AccountDetailInfo)
        /**
         * isLoadMore is false for the first page and true for later pages.
         */
        fun setOrders2View(monthOrderListData: MonthOrderListData, isLoadMore: Boolean)
        fun startLoading()
        fun stopLoading()
        fun setOrderErrorAndRefresh()
    }
}

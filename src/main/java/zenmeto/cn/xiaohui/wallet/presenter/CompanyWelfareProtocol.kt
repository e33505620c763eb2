/*
 * Declares the view and presenter contract for the company welfare screen. The presenter fetches
 * the bonus total, pages the welfare order list and checks the red-dot flag, and the view receives
 * the results, errors and loading state.
 */
package zenmeto.cn.xiaohui.wallet.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.wallet.bean.MonthWelfareSumData

/**
 *Description: 公司福利的view和presenter协议
 *
 */
interface CompanyWelfareProtocol {
    interface View : BaseView {

        fun setAccountDetail2View(info: Long)

        /**
         * The isLoadMore flag tells the view whether to append this page to the list instead of
         * replacing it.
         */
        fun setOrders2View(monthOrderListData: MonthWelfareSumData, isLoadMore: Boolean)

        fun setOrderErrorAndRefresh()

        /**
         * The argument is the red-dot flag from the server and is false when the check fails.
         */
        fun updateBadgeForAboutItem(notGetWelfare: Boolean)

        fun startLoading()

        fun stopLoading()
    }

    interface Presenter : BasePresenter {


        fun getAcountDetail()

        fun getOrders(keyword: String?, status: Int?)

        fun restartPageIndex()

        fun checkWelfareRedDot()
    }
}

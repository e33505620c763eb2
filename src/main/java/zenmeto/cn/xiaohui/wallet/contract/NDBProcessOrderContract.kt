/*
 * Declares the MVP contract for an abnormal process order detail screen, whose presenter fetches
 * by a String orderId and delivers a ProcessOrderData through onDetailDataCallback.
 */
package zenmeto.cn.xiaohui.wallet.contract

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.mvp.BaseView

import zenmeto.cn.xiaohui.wallet.bean.ProcessOrderData

interface NDBProcessOrderContract {


    /**
     * 异常流程详情
     */
    interface ProcessOrderView : BaseView {
        fun onDetailDataCallback(data: ProcessOrderData)
    }

    abstract class ProcessOrderViewPresenter(view: ProcessOrderView) :
        BasePresenterImpl<ProcessOrderView>(view) {

        /**
         * 获取异常流程详情
         */
        abstract fun getAbnormalProcessOrderDetail(orderId: String)
    }
}

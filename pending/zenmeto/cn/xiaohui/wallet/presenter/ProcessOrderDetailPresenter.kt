package zenmeto.cn.xiaohui.wallet.presenter

import zenmeto.cn.xiaohui.wallet.contract.NDBProcessOrderContract
import zenmeto.cn.xiaohui.wallet.repository.PayManageRepository

/**
 * Presenter for the abnormal process order detail screen; the result goes straight to the view
 * with no loading state.
 */
class ProcessOrderDetailPresenter(view: NDBProcessOrderContract.ProcessOrderView) : NDBProcessOrderContract.ProcessOrderViewPresenter(view) {

    private val repository = PayManageRepository(view.getContext())

    override fun getAbnormalProcessOrderDetail(orderId: String) {
        val disposable = this.repository.getAbnormalProcessOrderDetail(orderId).subscribe({
            view.onDetailDataCallback(it)
        }, {
            // errors are ignored
        })
        // Tracked in compositeDisposable with the presenter's other requests.
        compositeDisposable.add(disposable)
    }
}

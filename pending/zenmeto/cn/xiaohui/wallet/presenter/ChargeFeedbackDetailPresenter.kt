package zenmeto.cn.xiaohui.wallet.presenter

import zenmeto.cn.xiaohui.wallet.contract.NDBChargeFeedbackContract
import zenmeto.cn.xiaohui.wallet.repository.ChargeFeedbackRepository

/**
 * Usage： 充值反馈详情的 presenter
 */
class ChargeFeedbackDetailPresenter(view: NDBChargeFeedbackContract.ChargeFeedbackDetailView) : NDBChargeFeedbackContract.ChargeFeedbackDetailPresenter(view) {

    private val repository: ChargeFeedbackRepository = ChargeFeedbackRepository(view.getContext())

    /**
     * The subscription is added to compositeDisposable so it is disposed with the presenter. A
     * failure reaches the view as the throwable's message text.
     */
    override fun loadFeedbackDetail(orderId: Int) {
        val disposable = repository.getFeedbackDetail(orderId)
                .subscribe({
                    view.showData(it)
                }, {
                    view.showDataFail(it.message.toString())
                })
        compositeDisposable.add(disposable)
    }

    override fun commitFeedback(method: Int, orderNum: String, money: Long, description: String) {
        val disposable = repository.commitFeedback(method, description, orderNum, money)
                .subscribe({
                    view.onCommitCallback(it.status, it.description)
                }, {
                    // Any failure is reported as status 1 with an empty description.
                    view.onCommitCallback(1, "")
                })
        compositeDisposable.add(disposable)
    }
}

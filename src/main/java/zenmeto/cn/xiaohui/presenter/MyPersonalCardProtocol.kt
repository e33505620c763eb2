/*
 * Defines the contract between the card screen and its presenter: the presenter loads the card or
 * resets its QR code, and reports each result through the View callbacks.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

interface MyPersonalCardProtocol {
    interface View : BaseView {
        fun onLoadingMyPersonalCardSucceed(viewModel: PersonalCardViewModel)

        fun onLoadingMyPersonalCardFailure(errMsg: String)
    }

    interface Presenter : BasePresenter {

        fun loadMyPersonalCard(cardId: String?)

        val myPersonalCardViewModel : PersonalCardViewModel?

        fun resetQrCode()
    }
}

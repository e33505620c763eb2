/*
 * Declares the chat screen's MVP contract. The view accepts Disposables, and the presenter starts
 * a message relay and returns its subscription.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.im.AbstractIMMessage

interface IMChatProtocol {
    interface View: BaseView {
        fun addDisposable(disposable: Disposable?)
    }
    interface Presenter: BasePresenter {
        fun relayToNewSpace(currentmsg: AbstractIMMessage): Disposable?
    }
}

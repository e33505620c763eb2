/*
 * Loads the chat messages for a room and subject through ChatLetModelImpl, buffers each emitted
 * message in one shared list, and gives the view either that list sorted newest first or an empty
 * state. Starting a new request disposes the previous subscription, so only the latest request
 * feeds the buffer.
 */
package zenmeto.cn.xiaohui.im.quote.presenter

import android.os.Bundle

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.quote.bean.QuoteChatMessage
import zenmeto.cn.xiaohui.im.quote.contract.ChatLetContact
import zenmeto.cn.xiaohui.im.quote.model.ChatLetModelImpl

class ChatLetPresenterImpl(var view: ChatLetContact.IChatLetView) : ChatLetContact.IChatLetPresenter {
    private var disposable: Disposable? = null
    private val model: ChatLetModelImpl = ChatLetModelImpl()
    private val messages: ArrayList<QuoteChatMessage<AbstractIMMessage>> = ArrayList()
    override fun getChatLetData(roomAtDomain: String, subjectId: Long, subjectName: String) {
        // Drops any earlier request so that two streams never append to the same buffer.
        disposable?.dispose()
        disposable = model.getChatLetData(roomAtDomain, subjectId, subjectName)
                .doOnSubscribe { messages.clear() }
                .subscribe(object : Consumer<QuoteChatMessage<AbstractIMMessage>> {
                    override fun accept(t: QuoteChatMessage<AbstractIMMessage>) {
                        messages.add(t)
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        view.showChatLetEmptyView()
                        view.showErrorMsg(t.message ?: "")
                    }
                }, object : Action {
                    override fun run() {
                        if (messages.isNotEmpty()) {
                            // Sorting runs only once the stream completes; for example, messages
                            // created at 10, 30 and 20 are shown in the order 30, 20, 10.
                            if (messages.size > 1) messages.sortByDescending { it.message.createTime }
                            view.showChatLetData(messages)
                        } else view.showChatLetEmptyView()
                    }
                })
    }

    override val isFinished: Boolean get() {
        // Returns false before any request has been made, because there is no subscription yet.
        return disposable?.isDisposed ?: false
    }

    override fun clear() {
        disposable?.dispose()
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun reset() {
    }
}

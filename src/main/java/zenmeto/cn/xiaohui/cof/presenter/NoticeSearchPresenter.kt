/*
 * Sends a notice search for the search screen and reports the result to its view. The model's
 * request passes through the shared response transformer and the provider's schedulers, then is
 * unpacked into either a page of notices or a failure message. The model, view, scheduler provider
 * and disposables all come from BasePresenter. The subscription is added to the presenter's
 * disposables rather than kept by the caller.
 */
package zenmeto.cn.xiaohui.cof.presenter

import io.reactivex.functions.Consumer
import zenmeto.cn.xiaohui.cof.base.BasePresenter
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.ben.Optional
import zenmeto.cn.xiaohui.cof.http.AbstractMyErrorConsumer
import zenmeto.cn.xiaohui.cof.http.BasePageResponse
import zenmeto.cn.xiaohui.cof.http.ResponseTransformer
import zenmeto.cn.xiaohui.cof.model.NoticeSearchModel
import zenmeto.cn.xiaohui.cof.view.NoticeSearchView

class NoticeSearchPresenter : BasePresenter<NoticeSearchModel, NoticeSearchView>() {

    /**
     * A page without data reaches the view as a failure with an empty message.
     */
    fun noticeSearch(params: Map<String, String?>) {
        // The params map goes to the model as given, and null values are allowed by its type.
        val disposable = model.noticeSearch(params)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(
                        Consumer<Optional<BasePageResponse<MainMessageBean>>> {
                            // Any page that is present is handed over as it is, whether or not it
                            // holds any notices.
                            val page = it.includeNull
                            if (page != null) {
                                view.noticeSearchSuccess(page)
                            } else {
                                view.noticeSearchFailed("")
                            }
                        },
                        object : AbstractMyErrorConsumer() {
                            // The error consumer calls this with a message, and it reaches the
                            // same failure callback that an empty page uses.
                            override fun doWhileOurException(message: String) {
                                view.noticeSearchFailed(message)
                            }
                        }
                )
        // Without this the subscription would be held nowhere once the method returns.
        disposables.add(disposable)
    }
}

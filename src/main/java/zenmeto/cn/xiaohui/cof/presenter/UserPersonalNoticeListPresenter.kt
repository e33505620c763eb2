/*
 * Loads the notice list through the model and reports the outcome to the view.
 * ResponseTransformer.handleResult turns the response into an Optional page and schedulerProvider
 * sets the threads. The page then goes to getNoticeListSuccess, or the error message goes to
 * getNoticeListFailed.
 */
package zenmeto.cn.xiaohui.cof.presenter

import io.reactivex.functions.Consumer
import zenmeto.cn.xiaohui.cof.base.BasePresenter
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.ben.Optional
import zenmeto.cn.xiaohui.cof.http.AbstractMyErrorConsumer
import zenmeto.cn.xiaohui.cof.http.BasePageResponse
import zenmeto.cn.xiaohui.cof.http.ResponseTransformer
import zenmeto.cn.xiaohui.cof.model.UserPersonalNoticeListModel
import zenmeto.cn.xiaohui.cof.view.UserPersonalNoticeListView

class UserPersonalNoticeListPresenter : BasePresenter<UserPersonalNoticeListModel, UserPersonalNoticeListView>(){
    fun getNoticeList(params:Map<String,Any>){
        val disposable = model.getNoticeList(params)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(
                        Consumer<Optional<BasePageResponse<MainMessageBean>>> {
                            view.getNoticeListSuccess(it.includeNull)
                        },
                        object : AbstractMyErrorConsumer() {
                            override fun doWhileOurException(displayMessage: String?) {
                                // displayMessage is nullable, so the view's failure handler must
                                // cope with null.
                                view.getNoticeListFailed(displayMessage)
                            }
                        }
                )
        // The subscription is not returned. It is kept in the inherited disposables so it can be
        // disposed along with the presenter's other subscriptions.
        disposables.add(disposable)
    }
}

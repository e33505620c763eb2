/*
 * Loads feedback categories from the chat server and hands them to the view as a list. The
 * server's key-value map is turned into one FeedbackCategoryPojo per entry. The list is then
 * delivered on the main thread, with a loading indicator shown from subscription until success or
 * error.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.bean.feedback.FeedbackCategoryPojo
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class FeedbackCategoryPresenter constructor(view: FeedBackCategoryProtocol.View) :
    BasePresenterImpl<FeedBackCategoryProtocol.View>(view), FeedBackCategoryProtocol.Presenter {
    private val chatServerDataSource =ChatServerDataSourceImpl().instance


    override fun loadCategoryData(param: Map<String, Any>) {
        RxRetrofitEnhancer.Builder(context)
            .errorToastShown(false)
            .build()
            .loadData(chatServerDataSource.getFeedbackCategory(param))
            .map {
                val itemList=ArrayList<FeedbackCategoryPojo>()
                for ((key, value) in it) {
                    itemList.add(FeedbackCategoryPojo(key,value))
                }
                itemList
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :RxSubscriber<List<FeedbackCategoryPojo>>(){
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    view.showLoading("")
                    // Tracked in compositeDisposable with the presenter's other subscriptions.
                    compositeDisposable.add(d)
                }

                override fun onNext(result: List<FeedbackCategoryPojo>) {
                    view.loadCategoryDataSuccess(result)
                    view.dismissLoading()
                }

                // Error toasts are turned off, so the message reaches the user only through the
                // view's failure callback.
                override fun onError(code: Int, msg: String) {
                    view.loadCategoryDataFailed(msg)
                    view.dismissLoading()
                }
            })


    }
}

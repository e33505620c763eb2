/*
 * Loads the current user's tag summary list with one network-only request that writes nothing to
 * cache and shows error toasts. The list is mapped to view models on the IO thread and handed to
 * the view on the main thread. Loading shows on subscribe and is dismissed after either callback.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.adapter.UserTagSummaryItemViewModel
import zenmeto.cn.xiaohui.repository.api.UserTagDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class UserTagSummaryListPresenter(view: UserTagSummaryListProtocol.View) : BasePresenterImpl<UserTagSummaryListProtocol.View>(view), UserTagSummaryListProtocol.Presenter {
    private val dataSource = UserTagDataSourceImpl()
    override fun loadUserTagSummaryList() {
        val token = UserService.getInstance().currentUserToken
        val enhancer = RxRetrofitEnhancer.Builder.newBuilder(context).onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
        // Each item's id is converted with toInt, a null name becomes an empty string and the
        // number of people is copied; toMutableList builds a new list for the view.
        enhancer.loadData(dataSource.getTagSummaryList(token, 4))
                .map { list -> list.map { o -> UserTagSummaryItemViewModel(o.id.toInt(), o.name ?: "", o.numberOfPeople) }.toMutableList() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(object : RxSubscriber<List<UserTagSummaryItemViewModel>>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // Registering the Disposable lets it be disposed along with the
                        // presenter's other subscriptions.
                        compositeDisposable.add(d)
                        view.showLoading("")
                    }

                    override fun onError(code: Int, msg: String) {
                        // Every error message goes to the view unchanged, and nothing maps a 404
                        // to special text.
                        view.onLoadingUserTagSummaryListFailure(msg)
                        view.dismissLoading()
                    }

                    override fun onNext(result: List<UserTagSummaryItemViewModel>) {
                        view.onLoadingUserTagSummaryListSuccess(result)
                        view.dismissLoading()
                    }
                })
    }
}

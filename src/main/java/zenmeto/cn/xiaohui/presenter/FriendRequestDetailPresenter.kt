/*
 * Loads a request's details by applyId and lets the user approve or reject that request. Approve
 * and reject share one helper that turns InGroupApplyService's success and failure callbacks into
 * an Observable. They differ only in the action code they pass and the view callbacks they call.
 * The detail load uses the current user's token and maps the response into a
 * FriendRequestDetailViewModel. Every call shows loading on subscribe, adds its Disposable to
 * compositeDisposable and dismisses loading on success or error.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.adapter.FriendRequestApplicantItemViewModel
import zenmeto.cn.xiaohui.im.groupchat.InGroupApplyService
import zenmeto.cn.xiaohui.repository.api.FriendRequestDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class FriendRequestDetailPresenter(view:FriendRequestsDetailProtocol.View): BasePresenterImpl<FriendRequestsDetailProtocol.View>(view), FriendRequestsDetailProtocol.Presenter {

    /**
     * A FriendRequestDataSourceImpl created per presenter and used only by the detail load.
     */
    private var dataSource: FriendRequestDataSourceImpl = FriendRequestDataSourceImpl()

    // Wraps the callback-based apply handling into an Observable emitting true on success
    private fun buildHandleRequestObservable(applyId:Long,action:Int):Observable<Boolean>{
        // The service call starts when the Observable is subscribed to, which subscribeOn places
        // on an io thread. The callbacks emit from whatever thread the service uses until
        // observeOn moves them to the main thread.
        return Observable.unsafeCreate { emiter ->
            InGroupApplyService.getInstance().dealInGroupApply(applyId.toString(),
                    "",
                    action,
                    BizIgnoreResultListener {
                        // Each success callback emits a single true and then completes, so
                        // subscribers get one onNext per handled request.
                        emiter.onNext(true)
                        emiter.onComplete()
                    },
                    BizFailListener { code, msg ->
                        emiter.onError(Throwable(msg?:""))
                    }
            )
        }
    }

    override fun approveRequest(applyId: Long) {
        // ACTION_APPROVE, value 1, is the action code passed to dealInGroupApply.
        buildHandleRequestObservable(applyId, ACTION_APPROVE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Loading is dismissed in onNext or onError, while onComplete does
                        // nothing.
                        compositeDisposable?.add(d)
                        view.showLoading("")
                    }

                    override fun onNext(result: Boolean) {
                        view.onApproveRequestSuccess()
                        view.dismissLoading()
                    }

                    override fun onError(e: Throwable) {
                        // The helper drops the failure code and wraps the message, or an empty
                        // string when it is null, in a plain Throwable. That Throwable's
                        // localizedMessage returns the same message here.
                        view.onApproveRequestFailed(e.localizedMessage?:"")
                        view.dismissLoading()
                    }

                })
    }

    override fun rejectRequest(applyId: Long) {
        // Same flow as approve but with ACTION_REJECT, value 2. Results go to the Disapprove
        // callbacks.
        buildHandleRequestObservable(applyId, ACTION_REJECT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable?.add(d)
                        view.showLoading("")
                    }

                    override fun onNext(result: Boolean) {
                        view.onDisapproveRequestSuccess()
                        view.dismissLoading()
                    }

                    override fun onError(e: Throwable) {
                        view.onDisapproveRequestFailed(e.localizedMessage?:"")
                        view.dismissLoading()
                    }

                })
    }

    override fun loadFriendRequestsDetails(applyId: Long) {
        // The token is read on every call rather than stored in the presenter.
        val token = UserService.getInstance().getCurrentUserToken()
        // Unlike the feedback requests, this builder turns error toasts on. It is also configured
        // with onlyReadNetwork and dontWriteCache.
        RxRetrofitEnhancer.Builder.newBuilder(context)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .loadData(dataSource.getFriendRequestDetail(token,applyId))
                .map {
                    // A null invitee list becomes an empty list, and null avatar, name or
                    // imUserName fields become empty strings. numberOfApplicant is the list size,
                    // so three invitees give 3.
                    val applicants = it.invitee?.map {
                        FriendRequestApplicantItemViewModel(it.avatar?:"",it.name?:"",it.imUserName?:"")
                    }?: emptyList()
                    FriendRequestDetailViewModel(
                            it.avatar?:"",
                            it.name?:"",
                            applicants.size,
                            it.applyReason?:"",
                            applicants,
                            it.status
                    )
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(object : RxSubscriber<FriendRequestDetailViewModel>(){

                    // The onTerminateDetach above drops references between upstream and downstream
                    // once the stream ends or is disposed.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable?.add(d)
                        view.showLoading("")
                    }

                    override fun onError(code: Int, msg: String) {
                        view.onLoadingFriendRequestDetailsFailed(msg)
                        view.dismissLoading()
                    }

                    override fun onNext(result: FriendRequestDetailViewModel) {
                        view.onLoadingFriendRequestDetailSuccess(result)
                        view.dismissLoading()
                    }
                })
    }

    companion object {
        /**
         * Action codes passed to InGroupApplyService.dealInGroupApply. These two are the only
         * codes this presenter uses.
         */
        const val ACTION_APPROVE = 1
        const val ACTION_REJECT = 2
    }
}

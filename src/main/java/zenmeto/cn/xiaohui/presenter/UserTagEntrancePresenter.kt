/*
 * Fetches the tags another IM user carries and saves a remark for that user, each as one
 * network-only request run on an IO thread with results handled on the main thread. Both methods
 * read the current user's token, build the same enhancer, show loading when the subscription
 * starts and dismiss it after the success or failure callback. When a remark save completes, the
 * contact list is reloaded from the network so that IM can refresh how that user is named.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.adapter.UserTagSimpleItemViewModel
import zenmeto.cn.xiaohui.im.IMRemarkService
import zenmeto.cn.xiaohui.im.contacts.IMContactsService
import zenmeto.cn.xiaohui.repository.api.UserTagDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class UserTagEntrancePresenter(view: UserTagEntranceProtocol.View) : BasePresenterImpl<UserTagEntranceProtocol.View>(view), UserTagEntranceProtocol.Presenter {
    /**
     * A null tag name becomes an empty string and every item is built with false as its second
     * argument, so the view only ever receives mapped view models.
     */
    override fun loadUserTagsByUser(imUserName: String) {
        val token = UserService.getInstance().currentUserToken
        // The enhancer reads only from the network and never writes the response to cache, so each
        // call fetches fresh tags; errors also raise a toast through the enhancer.
        val enhancer = RxRetrofitEnhancer.Builder.newBuilder(context).onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
        enhancer.loadData(dataSource.getUserTagFromSomeone(token, imUserName))
                .map { list -> list.map { o -> UserTagSimpleItemViewModel(o.name ?: "", false) } }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(object : RxSubscriber<List<UserTagSimpleItemViewModel>>() {
                    override fun onNext(tags: List<UserTagSimpleItemViewModel>) {
                        view.onLoadUserTagsByUserSucceed(tags)
                        view.dismissLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // Adding the Disposable lets it be disposed together with the presenter's
                        // other subscriptions.
                        compositeDisposable.add(d)
                        view.showLoading("")
                    }

                    override fun onError(code: Int, msg: String) {
                        // This branch tests whether the message text contains 404, not the numeric
                        // code, so any message containing those digits gets the fixed text.
                        if (msg.contains("404"))
                            view.onLoadUserTagsByUserFailed("该功能未上线，敬请期待")
                        else
                            view.onLoadUserTagsByUserFailed(msg)
                        view.dismissLoading()
                    }
                })
    }

    /**
     * The property is initialised at construction, so it is ready before either method can run,
     * even though it is declared after loadUserTagsByUser.
     */
    val dataSource = UserTagDataSourceImpl()
    override fun saveUserRemarkToSomeone(imUserName: String, remark: String) {
        // The token is read through currentUser here, while loadUserTagsByUser uses
        // currentUserToken.
        val token = UserService.getInstance().currentUser.token
        val enhancer = RxRetrofitEnhancer.Builder.newBuilder(context).onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
        enhancer.loadData(dataSource.setSomeoneRemark(token, imUserName, remark))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<Void>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        view.showLoading("")
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        // Here only code 404 maps to the fixed not-yet-available text. Every other
                        // code shows the server's message.
                        if (code == 404) {
                            view.onSettingUserRemarkSomeoneFailed("该功能未上线，敬请期待")
                        } else {
                            view.onSettingUserRemarkSomeoneFailed(msg)
                        }
                        view.dismissLoading()
                    }

                    override fun onComplete() {
                        super.onComplete()
                        view.dismissLoading()
                        // If the remark equals the name IM already resolves for this user, success
                        // is reported at once. Otherwise a contact reload starts whose listener
                        // asks IMRemarkService to refresh this user when the list arrives, and
                        // success is reported without waiting for it.
                        val targetUserDomainName = IMRemarkService.getInstance().getTargetUserDomainName(imUserName)
                        if (remark == targetUserDomainName) {
                            view.onSettingUserRemarkSomeoneSucceed()
                        } else {
                            IMContactsService.getInstance().loadContactsListFromNet(IMContactsService.ContactsListListener {
                                IMRemarkService.getInstance().notifyRefresh(imUserName)
                            }, null)
                            view.onSettingUserRemarkSomeoneSucceed()
                        }
                        // This runs after either branch, so when the remark differs, two contact
                        // reloads are started and only the first has a listener.
                        IMContactsService.getInstance().loadContactsListFromNet(null, null)
                    }

                    override fun onNext(t: Void) {
                    }

                })
    }
}

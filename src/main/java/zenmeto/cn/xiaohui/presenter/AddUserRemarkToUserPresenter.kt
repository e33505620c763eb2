/*
 * Loads and saves the remark the current user attaches to another IM user. Each request comes from
 * a builder set with onlyReadNetwork, dontWriteCache and error toasts on, and runs on the io
 * scheduler with results delivered on the main thread. On subscribe it shows loading and adds the
 * subscription to compositeDisposable. One error code is turned into a fixed feature-not-available
 * message. After a save completes, the new remark is compared with the name IMRemarkService holds,
 * and contacts are reloaded from the network so the IM side can pick up the change.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.mvp.BaseView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.adapter.UserTagSimpleItemViewModel
import zenmeto.cn.xiaohui.im.IMRemarkService
import zenmeto.cn.xiaohui.im.contacts.IMContactsService
import zenmeto.cn.xiaohui.repository.api.UserTagDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.user.model.ContactImInfo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

/**
 * Both requests share the one data source below, and every loading, success and failure callback
 * goes to the view passed in.
 */
class AddUserRemarkToUserPresenter(view: AddUserRemarkToUserProtocol.View) : BasePresenterImpl<AddUserRemarkToUserProtocol.View>(view), AddUserRemarkToUserProtocol.Presenter{

    private val userTagDataSource = UserTagDataSourceImpl()

    override fun loadUserRemark(imUserName: String) {
        // The token is read from currentUserToken here, while saveUserRemarkToSomeone reads
        // currentUser.token.
        val token = UserService.getInstance().currentUserToken
        RxRetrofitEnhancer.Builder.newBuilder(context)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .loadData(userTagDataSource.getSomeoneRemark(token, imUserName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<Void>(){
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        view.showLoading("")
                        // The subscription joins the presenter's other subscriptions in
                        // compositeDisposable.
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        // Only code 401 is swapped for the fixed message; any other code passes
                        // the server's msg through. Loading is dismissed here because a stream
                        // ends with either an error or a completion, so onComplete will not run
                        // after this.
                        if (code == 401) {
                            view.onLoadingUserRemarkFailed("该功能未上线，敬请期待")
                        }else {
                            view.onLoadingUserRemarkFailed(msg)

                        }
                        view.dismissLoading()
                    }

                    override fun onNext(t: Void) {
                        // The emitted value is passed to the view as it is; the view's parameter
                        // is typed Any.
                        view.onLoadingUserRemarkSucceed(t)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        // On the success path loading is dismissed here, after onNext has
                        // delivered the result.
                        view.dismissLoading()
                    }
                })
    }

    override fun saveUserRemarkToSomeone(imUserName: String, remark: String) {
        val token = UserService.getInstance().currentUser.token
        RxRetrofitEnhancer.Builder.newBuilder(context)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .loadData(userTagDataSource.setSomeoneRemark(token, imUserName, remark))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<Void>(){
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        view.showLoading("")
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        // The save request checks for code 404, where the load request checks for
                        // 401, before showing the same fixed message.
                        if (code == 404) {
                            view.onSettingUserRemarkSomeoneFailed("该功能未上线，敬请期待")
                        }else {
                            view.onSettingUserRemarkSomeoneFailed(msg)

                        }
                        view.dismissLoading()
                    }

                    // Nothing is done with the emitted value; success is reported only from
                    // onComplete.
                    override fun onNext(t: Void) {
                    }

                    override fun onComplete() {
                        super.onComplete()
                        view.dismissLoading()
                        // If the new remark equals the name IMRemarkService already holds for this
                        // user, success is reported at once without the refresh callback.
                        val oldFriendName = IMRemarkService.getInstance().getTargetUserDomainName(imUserName)
                        if (remark == oldFriendName) {
                            view.onSettingUserRemarkSomeoneSucceed()
                        }else{
                            // If the names differ, contacts are reloaded and IMRemarkService is
                            // told to refresh this user once the list arrives. Success is reported
                            // right away without waiting for that callback. In both branches, a
                            // second reload with no listener follows.
                            IMContactsService.getInstance().loadContactsListFromNet(object: IMContactsService.ContactsListListener{
                                override fun callback(contactsList: MutableList<ContactImInfo>?) {
                                    IMRemarkService.getInstance().notifyRefresh(imUserName)
                                }
                            }, null)
                            view.onSettingUserRemarkSomeoneSucceed()

                        }
                        //更新缓存通讯录
                        IMContactsService.getInstance().loadContactsListFromNet(null, null)
                    }
                })
    }

    /**
     * Always returns false; newTags is never inspected.
     */
    override fun hasRemarkChanged(newTags: MutableList<UserTagSimpleItemViewModel>): Boolean {
        return false
    }
}

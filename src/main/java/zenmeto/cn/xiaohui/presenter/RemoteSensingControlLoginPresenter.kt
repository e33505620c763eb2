/*
 * Runs the network requests for a remote-monitoring login screen and passes their results to the
 * view. Each method builds an RxRetrofitEnhancer with its default error toast turned off and runs
 * a request from one shared data source on the IO scheduler. Results are handled on the main
 * thread, and every subscription's Disposable is added to the inherited compositeDisposable.
 * getAuthToken fetches a monitoring token, caches it in mAuthToken and then immediately calls
 * getBindXiaozhi. From then on, the other requests use the cached token and fall back to their
 * authToken argument only while the cache is null or empty.
 */
package zenmeto.cn.xiaohui.presenter

import android.text.TextUtils

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.repository.api.RemoteSensingLandingDataSourceImpl
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class RemoteSensingControlLoginPresenter constructor(view: RemoteSensingControlLoginProtocol.View) : BasePresenterImpl<RemoteSensingControlLoginProtocol.View>(view), RemoteSensingControlLoginProtocol.Presenter {
    //远程监控sdk的Token
    private var mAuthToken: String? = null
    /**
     * One instance builds the request for all four methods.
     */
    private val remoteSensingDataSource = RemoteSensingLandingDataSourceImpl()
    /**
     * Picks the token with TextUtils.isEmpty. For example, if mAuthToken is null or "", authToken
     * is sent, and once getAuthToken has stored "abc", "abc" is sent whatever the argument is.
     */
    override fun getBindXiaozhi(authToken: String) {
        RxRetrofitEnhancer.Builder(getContext())
            .errorToastShown(false)
            .build()
                .loadRemoteSensingData(remoteSensingDataSource.getXiaozhiBindRelationShip(if (!TextUtils.isEmpty(this.mAuthToken)) this.mAuthToken
                !! else authToken ))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<XiaozhiMessagePojo>(){
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // Keeps the subscription with the presenter's other requests in
                        // compositeDisposable.
                        compositeDisposable.add(d)
                    }

                    // Printed and shown to the user as a toast, since errorToastShown(false)
                    // suppresses the default one.
                    override fun onError(code: Int, msg: String) {
                        println(msg)
                        view.showToastMsg(msg)
                    }

                    // The bind-relationship payload goes to the view unchanged.
                    override fun onNext(t: XiaozhiMessagePojo) {
                        view.getBindXiaozhiSuccess(t)
                    }

                })

    }

    /**
     * Uses the same token fallback as getBindXiaozhi. Failures are shown to the user as a toast.
     */
    override fun unBindXiaozhi(authToken: String, id: String) {
        RxRetrofitEnhancer.Builder(getContext())
            .errorToastShown(false)
                .build().loadRemoteSensingData(remoteSensingDataSource.unbindXiaozhiById(if (!TextUtils.isEmpty(this.mAuthToken)) this.mAuthToken
                !! else authToken, id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<Boolean>(){
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    // Unlike getBindXiaozhi, the message is only toasted and not printed.
                    override fun onError(code: Int, msg: String) {
                        view.showToastMsg(msg)
                    }

                    override fun onNext(t: Boolean) {
                        view.unbindXiaozhiSuccess(t)
                    }

                })
    }

    /**
     * Shows a loading indicator before the request starts. Each result path below dismisses it.
     */
    override fun xiaohuiSendInstruction(authToken: String, params: Map<String, Any>) {
        view.showLoading(view.getContext().getString(R.string.loading))
        RxRetrofitEnhancer.Builder(getContext())
            .errorToastShown(false)
            .build().loadRemoteSensingData(remoteSensingDataSource.xiaohuiSendInstruction(if (!TextUtils.isEmpty(this.mAuthToken)) this.mAuthToken
            !! else authToken, params))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<String>() {
                // Records whether onNext ran, so that onComplete reports success only for a stream
                // that finishes without emitting a value.
                private var delivered = false

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    compositeDisposable.add(d)
                }

                override fun onError(code: Int, msg: String) {
                    view.dismissLoading()
                    view.showToastMsg(msg)
                    // The "command" entry of params, not the error message, is what the view gets
                    // as the failed instruction.
                    view.xiaohuiSendInstructionFailed(params["command"] as String)
                }

                // onNext sets delivered, so the onComplete that follows does not report the same
                // success a second time.
                override fun onNext(t: String) {
                    delivered = true
                    view.dismissLoading()
                    view.xiaohuiSendInstructionSuccess(params["command"] as String)
                }

                // Covers a request that completes with no value. It still dismisses the loading
                // indicator and reports success once.
                override fun onComplete() {
                    if (!delivered) {
                        view.dismissLoading()
                        view.xiaohuiSendInstructionSuccess(params["command"] as String)
                    }
                    // Calls the base completion only after the view has been updated.
                    super.onComplete()
                }
            })
    }

    /**
     * Does nothing when no user is logged in, meaning the current user token is empty.
     */
    override fun getAuthToken(token: String, imUserName: String) {
        if (TextUtils.isEmpty(UserService.getInstance().currentUserToken))return
        // Builds the request body from the caller's token and IM user name, plus the current
        // user's chat server id and the current chat server API.
        val map: HashMap<String, String> = HashMap()
        map["token"] = token
        map["xiaohui"] = imUserName
        map["chatserverId"] = UserService.getInstance().currentUser.chatServerId.toString()
        map["chatserverUri"] = ChatServerService.getInstance().currentChatServerApi
        RxRetrofitEnhancer.Builder(getContext())
            .errorToastShown(false)
                .build()
                .loadRemoteSensingData(remoteSensingDataSource.getAuthToken(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<String>(){
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    override fun onNext(t: String) {
                        // Caches the token before calling getBindXiaozhi, so that call and later
                        // calls prefer it over their arguments.
                        this@RemoteSensingControlLoginPresenter.mAuthToken = t
                        getBindXiaozhi(t)
                    }

                    // Failures are dropped: no toast, no view callback, and mAuthToken keeps its
                    // previous value.
                    override fun onError(code: Int, msg: String) {

                    }

                })
    }

}

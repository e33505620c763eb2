/*
 * Sends the landing screen's remote-sensing requests and passes each result to the view. Every
 * method builds an RxRetrofitEnhancer with error toasts turned off and wraps a data-source call in
 * loadRemoteSensingData. The request runs on the io scheduler and the callbacks run on the Android
 * main thread. Each subscription registers its Disposable in the compositeDisposable inherited
 * from BasePresenterImpl. Every method except getAuthToken takes the authToken from its caller.
 * Failures take one of three paths: getDataFailed alone, dismissLoading alone, or both
 * (bindXiaozhi).
 */
package zenmeto.cn.xiaohui.presenter

import android.text.TextUtils

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import zenmeto.cn.xiaohui.repository.api.AttendanceDataSourceImpl
import zenmeto.cn.xiaohui.repository.api.RemoteSensingLandingDataSourceImpl
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class RemoteSensingLandingPresenter(view: RemoteSensingLandingProtocol.View) : BasePresenterImpl<RemoteSensingLandingProtocol.View>(view), RemoteSensingLandingProtocol.Presenter {
    /**
     * Supplies the observable for each request, which each method hands to loadRemoteSensingData
     * unchanged.
     */
    private val remoteSensingDataSource: RemoteSensingLandingDataSourceImpl = RemoteSensingLandingDataSourceImpl()
    private val attendanceDataSource: AttendanceDataSourceImpl = AttendanceDataSourceImpl()

    /**
     * 获取认证token
     */
    override fun getAuthToken() {
        // With no current user token, no request is sent and the view gets no callback at all,
        // neither success nor failure.
        if(TextUtils.isEmpty(UserService.getInstance().getCurrentUserToken()))
            return

        // The request body comes entirely from the current user and chat server state, so the view
        // passes no arguments.
        val params = HashMap<String, String>()
        params["token"] = UserService.getInstance().getCurrentUserToken()
        params["xiaohui"] = UserService.getInstance().getCurrentUser().getImUser()
        // The chat server id is converted to text because the map holds only String values.
        params["chatserverId"] = UserService.getInstance().getCurrentUser().getChatServerId().toString()
        params["chatserverUri"] = ChatServerService.getInstance().getCurrentChatServerApi()
        // errorToastShown(false) means a failed token request reaches the view only through
        // getDataFailed.
        RxRetrofitEnhancer.Builder(getContext())
                .errorToastShown(false)
                .writeCache("RemoteSensingLandingPresenter.getAuthToken")
                .build().loadRemoteSensingData(remoteSensingDataSource.getAuthToken(params)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : RxSubscriber<String>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // Registering the Disposable here lets the presenter cancel this in-flight
                    // request together with every other request it started.
                    compositeDisposable.add(d)
                }

                override fun onNext(t: String) {
                    // The string emitted by the token request goes straight to the view, which
                    // supplies it as authToken to the other calls.
                    view.getAuthTokenSuccess(t)
                }

                override fun onError(code: Int, msg: String) {
                    view.getDataFailed(msg)
                }
            })

    }

    /**
     * The caller's params are forwarded untouched, and the writeCache key follows the same
     * "class.method" pattern as getAuthToken.
     */
    override fun getNearbyXiaozhiList(authToken: String, params: Map<String, String>) {
        RxRetrofitEnhancer.Builder(getContext())
                .errorToastShown(false)
            .writeCache("RemoteSensingLandingPresenter.getNearbyXiaozhiList")
            .build().loadRemoteSensingData(remoteSensingDataSource.getNearbyXiaozhiList(authToken, params))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : RxSubscriber<List<XiaozhiMessagePojo>>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)

                    compositeDisposable.add(d)
                }

                override fun onError(code: Int, msg: String) {
                    view.getDataFailed(msg)
                }

                override fun onNext(t: List<XiaozhiMessagePojo>) {
                    view.getNearbyXiaozhiListSuccess(t)
                }
            })
    }

    /**
     * Unlike the nearby list, this request is built without a writeCache key.
     */
    override fun getHistoryXiaozhiList(authToken: String) {
        RxRetrofitEnhancer.Builder(getContext())
            .errorToastShown(false)
            .build().loadRemoteSensingData(remoteSensingDataSource.getHistoryXiaozhiList(authToken))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : RxSubscriber<List<XiaozhiMessagePojo>>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)

                    compositeDisposable.add(d)
                }

                override fun onError(code: Int, msg: String) {
                    view.getDataFailed(msg)
                }

                override fun onNext(t: List<XiaozhiMessagePojo>) {
                    view.getHistoryXiaozhiListSuccess(t)
                }
            })
    }

    /**
     * The request sends bindId as given; the bound record comes back as a single
     * XiaozhiMessagePojo.
     */
    override fun bindXiaozhi(authToken: String, bindId: String) {
        RxRetrofitEnhancer.Builder(getContext())
            .errorToastShown(false)
            .build().loadRemoteSensingData(remoteSensingDataSource.bindXiaozhiById(authToken, bindId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : RxSubscriber<XiaozhiMessagePojo>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)

                    compositeDisposable.add(d)
                }

                override fun onError(code: Int, msg: String) {
                    // A failed bind dismisses loading and passes the error message to the view.
                    view.dismissLoading()
                    view.getDataFailed(msg)
                }

                override fun onNext(t: XiaozhiMessagePojo) {
                    view.bindXiaozhiSuccess(t)
                }
            })
    }

    override fun topXiaozhi(authToken: String, pdId: String, top:Boolean) {
        // The values are typed Any because "pdId" is a String and "top" is a Boolean.
        val params = HashMap<String, Any>()
        params["pdId"] = pdId
        params["top"] = top
        RxRetrofitEnhancer.Builder(getContext())
            .errorToastShown(false)
            .writeCache("RemoteSensingLandingPresenter.topXiaozhi")
            .build().loadRemoteSensingData(remoteSensingDataSource.topXiaozhi(authToken, params))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : RxSubscriber<Boolean>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)

                    compositeDisposable.add(d)
                }

                // A failed pin request only dismisses loading, and the view receives no error
                // message.
                override fun onError(code: Int, msg: String) {
                    view.dismissLoading()
                }

                override fun onNext(t: Boolean) {
                    // The view receives the requested state, not the server's Boolean. For
                    // example, topXiaozhi(token, id, true) answered with false still calls
                    // topXiaozhiSuccess(true).
                    view.topXiaozhiSuccess(top)
                }
            })
    }

    override fun remarkXiaozhi(authToken: String, pdId: String, remark: String) {
        // The initial capacity of 2 matches the two entries put below.
        val params = HashMap<String, String>(2)
        params["pdId"] = pdId
        params["remark"] = remark
        RxRetrofitEnhancer.Builder(getContext())
            .errorToastShown(false)
            .build().loadRemoteSensingData(remoteSensingDataSource.remarkXiaozhi(authToken, params))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : RxSubscriber<Boolean>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)

                    compositeDisposable.add(d)
                }

                override fun onError(code: Int, msg: String) {
                    // As with topXiaozhi, a failure only dismisses loading and reports no message.
                    view.dismissLoading()
                }

                override fun onNext(t: Boolean) {
                    // Unlike topXiaozhi, the server's own Boolean reaches the view.
                    view.remarkXiaozhiSuccess(t)
                }
            })
    }

    /**
     * This request loads the current bind relationship and needs no id; on failure it only
     * dismisses loading.
     */
    override fun getBindXiaozhi(authToken: String) {
        RxRetrofitEnhancer.Builder(getContext())
            .errorToastShown(false)
            .writeCache("RemoteSensingLandingPresenter.getBindXiaozhi")
            .build().loadRemoteSensingData(remoteSensingDataSource.getXiaozhiBindRelationShip(authToken))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : RxSubscriber<XiaozhiMessagePojo>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)

                    compositeDisposable.add(d)
                }

                override fun onError(code: Int, msg: String) {
                    view.dismissLoading()
                }

                override fun onNext(t: XiaozhiMessagePojo) {
                    view.getBindXiaozhiSuccess(t)
                }
            })
    }

    /**
     * params must hold "command" mapped to a String when the stream can complete without emitting.
     * The as String cast in onComplete throws on a missing or non-String value.
     */
    override fun xiaohuiSendInstruction(authToken: String, params: Map<String, Any>) {
        RxRetrofitEnhancer.Builder(getContext())
                .errorToastShown(false)
                .build().loadRemoteSensingData(remoteSensingDataSource.xiaohuiSendInstruction(authToken, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : RxSubscriber<String>() {
                    // Each call creates a new subscriber, so this flag tracks only this request.
                    // It stays false until onNext delivers a reply.
                    private var delivered = false

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }
                    // The error message goes to getDataFailed, so the view can tell failure from a
                    // reply by the method called.
                    override fun onError(code: Int, msg: String) {
                        view.getDataFailed(msg)
                    }
                    override fun onNext(t: String) {
                        delivered = true
                        view.xiaohuiSendInstructionSuccess(t)
                    }

                    // The sent command goes to the view only when no reply came in onNext. An
                    // errored stream never reaches here.
                    override fun onComplete() {
                        if (!delivered) {
                            view.xiaohuiSendInstructionSuccess(params["command"] as String)
                        }
                        // The superclass completion runs only after the fallback callback, so the
                        // view is notified first.
                        super.onComplete()
                    }
                })
    }
}

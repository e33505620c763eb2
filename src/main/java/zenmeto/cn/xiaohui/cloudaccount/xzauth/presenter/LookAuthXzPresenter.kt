/*
 * Loads, deletes and force-logs-out one power device record for a given pid, and reports the
 * results to a LookAuthXzProtocol.View. Each operation builds the same two-entry parameter map
 * (current user token plus powerdevice_id). It sends the request through RxRetrofitEnhancer on the
 * io scheduler and handles the callbacks on the Android main thread. Every request shows a loading
 * indicator first, and each callback path either dismisses it or hands off to another request. A
 * successful force logout chains into a reload of the detail, which is why getPdAuthDetail carries
 * an isRefresh flag.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter

import com.blankj.utilcode.util.ImageTextToast
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.xzauth.bean.PowerDeviceDetailPojo
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class LookAuthXzPresenter(view: LookAuthXzProtocol.View) : BasePresenterImpl<LookAuthXzProtocol.View>(view), LookAuthXzProtocol.Presenter {

    /**
     * One data source instance is kept for the presenter's lifetime and reused for all three
     * endpoints.
     */
    private val personalCardDataSource = PersonalCardDataSourceImpl()

    /**
     * Interface entry point for a first load, so showPdDetail receives isRefresh = false.
     */
    override fun getPdAuthDetail(pid: String) {
        getPdAuthDetail(pid, false)
    }

    /**
     * Also called after a forced logout with isRefresh = true. The flag is passed unchanged to
     * showPdDetail, so the view can tell a reload from the first display.
     */
    fun getPdAuthDetail(pid: String, isRefresh: Boolean) {
        view.showLoading("正在加载...")
        val params = hashMapOf<String, String>()
        // The token is read when the call is made, so each request uses whichever user is current
        // at that moment.
        params["token"] = UserService.getInstance().currentUserToken
        params["powerdevice_id"] = pid
        // The enhancer's own error toast is switched off, and onError below shows the message
        // through the view instead.
        RxRetrofitEnhancer.Builder(context)
                .errorToastShown(false)
                .build()
                .loadData(personalCardDataSource.powerdeviceDetail(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<PowerDeviceDetailPojo>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // Registering the subscription with the presenter's compositeDisposable
                        // lets it be disposed together with the presenter's other requests.
                        compositeDisposable.add(d)
                    }

                    // Only msg reaches the user; the numeric code is not used.
                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()
                        view.showToastMsg(msg)
                    }

                    override fun onNext(pdDetail: PowerDeviceDetailPojo) {
                        view.dismissLoading()
                        view.showPdDetail(pdDetail, isRefresh)
                    }
                })
    }

    /**
     * Calls powerdeviceDelete, whereas LookAuthedXzPresenter calls powerdeviceDeleteAuth for its
     * delete. Success is shown with ImageTextToast and a string resource, not with
     * view.showToastMsg.
     */
    override fun deletePdAuth(pid: String) {
        view.showLoading("正在加载...")
        val params = hashMapOf<String, String>()
        params["token"] = UserService.getInstance().currentUserToken
        params["powerdevice_id"] = pid
        RxRetrofitEnhancer.Builder(context)
                .errorToastShown(false)
                .build()
                .loadData(personalCardDataSource.powerdeviceDelete(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<Void>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()
                        view.showToastMsg(msg)
                    }

                    override fun onNext(void: Void) {
                        view.dismissLoading()
                        ImageTextToast.showSuccess(context, String.format(context.getString(R.string.desktop_bingding_xiaozhi_detele_suceess)))
                        view.showDeletePdView()
                    }

                    // The success steps are repeated here because RxJava 2 never emits null items
                    // and Void has no other value. Completion may therefore be the only success
                    // signal for this reply.
                    override fun onComplete() {
                        super.onComplete()
                        view.dismissLoading()
                        ImageTextToast.showSuccess(context, String.format(context.getString(R.string.desktop_bingding_xiaozhi_detele_suceess)))
                        view.showDeletePdView()
                    }
                })
    }

    /**
     * On success, the loading indicator shown here is not dismissed directly. The chained
     * getPdAuthDetail call shows it again, and that call's own callbacks dismiss it.
     */
    override fun loginOutSbPdAuth(pid: String) {
        view.showLoading("正在加载...")
        val params = hashMapOf<String, String>()
        params["token"] = UserService.getInstance().currentUserToken
        params["powerdevice_id"] = pid
        RxRetrofitEnhancer.Builder(context)
                .errorToastShown(false)
                .build()
                .loadData(personalCardDataSource.powerdeviceLoginout(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<Void>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()
                        view.showToastMsg(msg)
                    }

                    override fun onNext(void: Void) {
                        view.showToastMsg("强制下线小智成功")
                        view.showLoginOutView()
                        // Reloads with isRefresh = true so the view redraws the record after the
                        // logout.
                        getPdAuthDetail(pid, true)
                    }

                    // As in the delete call, completion without an item still counts as success
                    // and triggers the same toast, view update and reload.
                    override fun onComplete() {
                        super.onComplete()
                        view.showToastMsg("强制下线小智成功")
                        view.showLoginOutView()
                        getPdAuthDetail(pid, true)
                    }
                })
    }
}

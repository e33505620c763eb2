/*
 * Fetches and deletes the authorization detail for one power device, and reports the results to a
 * LookAuthedXzProtocol.View. Both requests send the current user token and powerdevice_id through
 * RxRetrofitEnhancer. They run on the io scheduler and deliver on the main thread, and each
 * subscription is added to compositeDisposable. Unlike LookAuthXzPresenter, the detail load lets
 * the caller suppress the loading indicator, and its view callback takes no refresh flag.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.cloudaccount.xzauth.bean.PowerDeviceDetailPojo
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class LookAuthedXzPresenter(view: LookAuthedXzProtocol.View) : BasePresenterImpl<LookAuthedXzProtocol.View>(view), LookAuthedXzProtocol.Presenter {

    private val personalCardDataSource = PersonalCardDataSourceImpl()

    /**
     * The default load shows the loading indicator.
     */
    override fun getPdAuthDetail(pid: String) {
        getPdAuthDetail(pid, true)
    }

    /**
     * With isShowLoading = false the indicator is never shown, yet onError and onNext still call
     * dismissLoading unconditionally.
     */
    override fun getPdAuthDetail(pid: String, isShowLoading: Boolean) {
        val params = hashMapOf<String, String>()
        params["token"] = UserService.getInstance().currentUserToken
        params["powerdevice_id"] = pid
        RxRetrofitEnhancer.Builder(context)
                .errorToastShown(false)
                .build()
                .loadData(personalCardDataSource.powerdeviceDetail(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<PowerDeviceDetailPojo>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                        // Loading is shown in onSubscribe, after the subscription is registered,
                        // rather than before the request is built as in the other methods.
                        if (isShowLoading) {
                            view.showLoading("正在加载...")
                        }
                    }

                    // The enhancer's error toast is disabled above, so this is the only place a
                    // failure message is shown.
                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()
                        view.showToastMsg(msg)
                    }

                    override fun onNext(pdDetail: PowerDeviceDetailPojo) {
                        view.dismissLoading()
                        view.showPdDetail(pdDetail)
                    }
                })
    }

    /**
     * Calls powerdeviceDeleteAuth and reports success through view.showToastMsg with fixed text,
     * not through ImageTextToast as LookAuthXzPresenter does.
     */
    override fun deletePdAuth(pid: String) {
        view.showLoading("正在加载...")
        val params = hashMapOf<String, String>()
        params["token"] = UserService.getInstance().currentUserToken
        params["powerdevice_id"] = pid
        RxRetrofitEnhancer.Builder(context)
                .errorToastShown(false)
                .build()
                .loadData(personalCardDataSource.powerdeviceDeleteAuth(params))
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
                        view.showToastMsg("删除授权成功")
                        view.showDeletePdView()
                    }

                    // Success is handled here as well as in onNext, because a Void reply has no
                    // non-null item to emit. Completion may be the only success signal.
                    override fun onComplete() {
                        super.onComplete()
                        view.dismissLoading()
                        view.showToastMsg("删除授权成功")
                        view.showDeletePdView()
                    }
                })
    }
}

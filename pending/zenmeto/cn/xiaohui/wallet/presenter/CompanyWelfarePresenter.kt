package zenmeto.cn.xiaohui.wallet.presenter

import android.text.TextUtils
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.wallet.bean.MonthWelfareSumData
import zenmeto.cn.xiaohui.xhnetlib.deprecated.NetworkStateUtils
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

/**
 *Description: 公司福利的presenter
 *
 */

class CompanyWelfarePresenter(view: CompanyWelfareProtocol.View) : BasePresenterImpl<CompanyWelfareProtocol.View>(view), CompanyWelfareProtocol.Presenter {

    companion object {
        const val PAGE_SIZE = 10
    }

    val dataSource = ChatServerDataSourceImpl()

    /**
     * This is the next page to request, starting at 1. It advances only after a page arrives.
     */
    var pageIndex: Int = 1

    /**
     * With no network this shows a toast and stops. With no token it stops silently.
     */
    override fun getAcountDetail() {

        if (!NetworkStateUtils.isConnected(context.applicationContext)) {
            ToastUtil.getInstance().showToast("当前网络不可用，请检查你的网络设置")
            return
        }
        //如果用户未登录不允许请求数据
        if (TextUtils.isEmpty(UserService.getInstance().currentUserToken)) {
            return
        }

        val parameters = HashMap<String, String>()
        parameters.put("token", UserService.getInstance().currentUserToken)

        val dis = RxRetrofitEnhancer.Builder.newBuilder(view.getContext()).onlyReadNetwork().dontWriteCache()
                .errorToastShown(true).build().loadData(dataSource.instance.getBonusSum(parameters))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe({
                    view.setAccountDetail2View(it)
                    //请求的时候需要将pageIndex重置
                    restartPageIndex()
                    // Orders are requested only after the sum succeeds, starting at the first page
                    // with no keyword or status.
                    getOrders(null, null)
                }, {
                    view.showToastMsg("服务器正在开小差，请稍后重试")
                    view.stopLoading()
                    // A failed sum also puts the order list into its error state, because orders
                    // are never fetched on this path.
                    view.setOrderErrorAndRefresh()
                })
        compositeDisposable.add(dis)
    }

    override fun getOrders(keyword: String?, status: Int?) {
        if (!NetworkStateUtils.isConnected(context.applicationContext)) {
            ToastUtil.getInstance().showToast("当前网络不可用，请检查你的网络设置")
            return
        }

        val parameters = HashMap<String, Any>()
        parameters.put("token", UserService.getInstance().currentUserToken)
        // status is sent only when it is positive, so null or 0 leaves out the filter.
        if (null != status && status > 0)
            parameters.put("status", status)
        // Paging values are sent as strings.
        parameters.put("page_num", pageIndex.toString())
        parameters.put("page_size", PAGE_SIZE.toString())
        RxRetrofitEnhancer.Builder.newBuilder(view.getContext()).onlyReadNetwork().dontWriteCache()
                .errorToastShown(true).build().loadData(dataSource.instance.getWelfareOrders(parameters))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(object : RxSubscriber<MonthWelfareSumData>() {

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // The request is registered so it is disposed together with the presenter.
                        compositeDisposable.add(d)
                    }

                    override fun onNext(data: MonthWelfareSumData) {
                        //将数据绑定到view中
                        view.setOrders2View(data, pageIndex != 1)
                        view.stopLoading()
                        pageIndex += 1
                    }

                    override fun onError(code: Int, msg: String) {
                        view.showToastMsg("获取订单列表出错")
                        view.stopLoading()
                        view.setOrderErrorAndRefresh()
                    }

                    override fun onComplete() {
                        super.onComplete()
                        view.stopLoading()
                    }
                })

    }

    override fun restartPageIndex() {
        pageIndex = 1
    }

    override fun checkWelfareRedDot() {
        val parameters = HashMap<String, Any>()
        parameters.put("token", UserService.getInstance().currentUserToken)
        parameters.put("type", "1")
        // errorToastShown(false) keeps this background badge check free of error toasts.
        val dis = RxRetrofitEnhancer.Builder.newBuilder(view.getContext()).onlyReadNetwork().dontWriteCache()
                .errorToastShown(false).build().loadData(dataSource.instance.getWelfareRedDot(parameters))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe({
                    view.updateBadgeForAboutItem(it)
                }, {
                    // Any failure passes false for the badge.
                    view.updateBadgeForAboutItem(false)
                })

        compositeDisposable.add(dis)
    }
}

package zenmeto.cn.xiaohui.wallet.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.wallet.bean.MonthOrderListData
import zenmeto.cn.xiaohui.xhnetlib.deprecated.NetworkStateUtils
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class PayOrderIndexPresenter(view: PayOrderIndexProtocol.View) : PayOrderIndexProtocol.Presenter, BasePresenterImpl<PayOrderIndexProtocol.View>(view) {


    val dataSource = ChatServerDataSourceImpl()
    var pageIndex = 1

    override fun getAcountDetail(dateStr: String?) {

        // Offline, this toasts and returns before any request, so neither account detail nor
        // orders load.
        if(!NetworkStateUtils.isConnected(context.applicationContext)){
            ToastUtil.getInstance().showToast("当前网络不可用，请检查你的网络设置")
            return
        }



        val map = HashMap<String, String>()
        map["token"] = UserService.getInstance().currentUserToken

        compositeDisposable.add(
                RxRetrofitEnhancer.Builder.newBuilder(view.getContext())
                        .onlyReadNetwork()
                        .dontWriteCache()
                        .errorToastShown(true)
                        .build()
                        .loadData(dataSource.instance.getAccountDetail(map))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onTerminateDetach()
                        .subscribe({
                            view.setAccountDetail2View(it)
                            // A fresh account detail restarts paging at page 1 and loads orders
                            // for dateStr with every other filter cleared.
                            restartPageIndex()
                            getOrders(null, null, null, dateStr, null, null, null)
                        }, {
                            view.showToastMsg("服务器正在开小差，请稍后重试")
                            view.stopLoading()
                            view.setOrderErrorAndRefresh()
                        }))
    }

    override fun getOrders(keyword: String?, type: Int?, status: Int?, time: String?, min: Double?, max: Double?, direct: Int?) {

        if(!NetworkStateUtils.isConnected(context.applicationContext)){
            ToastUtil.getInstance().showToast("当前网络不可用，请检查你的网络设置")
            return
        }

        val map = HashMap<String, Any>()
        map["token"] = UserService.getInstance().currentUserToken
        // Filters are sent only when set. type, status and direct count as set only when above
        // zero.
        time?.let { map["time"] = it }
        if (type != null && type > 0) {
            map["type"] = type
        }
        if (status != null && status > 0) {
            map["status"] = status
        }
        // Exactly -0.01 counts as no bound. Otherwise the value is scaled by 100 and truncated
        // toward zero, e.g. 12.5 becomes 1250.
        if (min != null && min != -0.01) {
            map["min"] = (min * 100).toInt()
        }
        if (max != null && max != -0.01) {
            map["max"] = (max * 100).toInt()
        }
        if (direct != null && direct > 0) {
            map["in_out"] = direct
        }
        // Paging values go to the server as strings.
        map["page_num"] = pageIndex.toString()
        map["page_size"] = PAGE_SIZE.toString()



        // The returned Disposable is not added here. onSubscribe registers it instead, so it is
        // tracked from the start of the request.
        RxRetrofitEnhancer.Builder.newBuilder(view.getContext())
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .loadData(dataSource.instance.walletOrders(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(object : RxSubscriber<MonthOrderListData>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable.add(d)
                    }

                    override fun onNext(t: MonthOrderListData) {
                        // isLoadMore is true for any page after the first.
                        view.setOrders2View(t, pageIndex != 1)
                        view.stopLoading()
                        // The index advances only after a page arrives, so a failed load asks for
                        // the same page again next time.
                        pageIndex++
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

    /**
     * Call before a new filter or refresh so the next getOrders fetches page 1 and replaces the
     * list.
     */
    override fun restartPageIndex() {
        pageIndex = 1
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}

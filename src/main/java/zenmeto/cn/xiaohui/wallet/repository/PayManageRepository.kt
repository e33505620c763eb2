/*
 * Wraps the wallet's payment-password and payment server calls as RxJava Observables. Most methods
 * read the current user token from UserService and build a parameter map. They hand the request to
 * a newly built RxRetrofitEnhancer. The request comes from the shared PayManageDataSourceImpl, or
 * from RegisterApiImpl for the password key. Work is scheduled on the IO thread and results are
 * delivered on the Android main thread. Apart from the one data source, nothing is kept between
 * calls.
 */
package zenmeto.cn.xiaohui.wallet.repository

import android.content.Context
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.bean.register.RegisterKeyBean
import zenmeto.cn.xiaohui.repository.api.RegisterApiImpl
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.wallet.bean.PasswordExistBean
import zenmeto.cn.xiaohui.wallet.bean.PayResultBean
import zenmeto.cn.xiaohui.wallet.bean.ProcessOrderData
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer

class PayManageRepository(val context: Context) {

    /**
     * One data source instance is shared by every method except getPasswordKey.
     */
    private val dataSource = PayManageDataSourceImpl()

    fun getIsPasswordExist() : Observable<PasswordExistBean> {
        // Falls back to an empty token when UserService has no instance or no current token, so
        // the request is still built and sent.
        val token = UserService.getInstance()?.currentUserToken ?: ""
        return  RxRetrofitEnhancer.Builder(context).build().load(dataSource.getIsPasswordExist(token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getPasswordKey() : Observable<RegisterKeyBean> {
        // Unlike the other methods, this one sends no token and goes through the current chat
        // server's API instead of the shared data source.
        return  RxRetrofitEnhancer.Builder(context).build().load(RegisterApiImpl(ChatServerService.getInstance().currentChatServer.chatServerApi).getPasswordKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun setPayPassword(mobile: String, code: String, password: String) : Observable<BasePojo> {
        val token = UserService.getInstance()?.currentUserToken ?: ""
        // Request fields go as a string-to-string map keyed by field name, so every value must be
        // a String.
        val params = HashMap<String, String>()
        params["token"] = token
        params["password"] = password
        params["code"] = code
        params["mobile"] = mobile
        return  RxRetrofitEnhancer.Builder(context).build().load(dataSource.setPayPassword(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun openFingerprintPasswordCheck(password: String) : Observable<PayResultBean> {
        val token = UserService.getInstance()?.currentUserToken ?: ""
        val params = HashMap<String, String>()
        params["token"] = token
        params["password"] = password
        // Uses loadWithExtra rather than load, the same loader and PayResultBean result type as
        // pay.
        return  RxRetrofitEnhancer.Builder(context).build().loadWithExtra(dataSource.openFingerprintPasswordCheck(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun pay(password: String, type: Int, money: Long, qrcode: String, qrinfo: String) : Observable<PayResultBean> {
        val token = UserService.getInstance()?.currentUserToken ?: ""
        val params = HashMap<String, String>()
        params["token"] = token
        params["password"] = password
        params["type"] = type.toString()
        // Type and money are converted to decimal strings, for example money 1500 becomes "1500".
        params["money"] = money.toString()
        params["qrcode"] = qrcode
        params["qrinfo"] = qrinfo
        // errorToastShown(false) is set only for this request among the repository's methods.
        return  RxRetrofitEnhancer.Builder(context).errorToastShown(false).build().loadWithExtra(dataSource.pay(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    //查询订单异常处理结果
    fun getAbnormalProcessOrderDetail(orderId: String): Observable<ProcessOrderData> {
        val token = UserService.getInstance()?.currentUserToken ?: ""
        // Uses loadData, the third loader variant here, and passes the token and order ID as
        // separate arguments instead of a map.
        return RxRetrofitEnhancer.Builder(context)
                .build()
                .loadData(dataSource.getAbnormalProcessOrderDetail(token, orderId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}

/*
 * Implements the payment data source as a pass-through to a Retrofit proxy from
 * RetrofitServiceGenerator. Every method gets the proxy from createApi and forwards its arguments
 * unchanged. It adds no threading, error handling or unwrapping, so callers such as
 * PayManageRepository must apply their own. ProcessOrderDetailPresenter reaches the abnormal order
 * detail call through that repository.
 */
package zenmeto.cn.xiaohui.wallet.repository

import io.reactivex.Observable
import zenmeto.cn.xiaohui.wallet.bean.PasswordExistBean
import zenmeto.cn.xiaohui.wallet.bean.PayResultBean
import zenmeto.cn.xiaohui.wallet.bean.ProcessOrderData
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class PayManageDataSourceImpl : PayManageDataSource {

    /**
     * Looked up on each call, the same way as in the feedback data source.
     */
    private fun createApi(): PayManageDataSource {
        return RetrofitServiceGenerator.createChatServerApi(PayManageDataSource::class.java)
    }

    override fun getIsPasswordExist(token: String): Observable<PasswordExistBean> {
        return createApi().getIsPasswordExist(token)
    }

    override fun setPayPassword(params: Map<String, String>): Observable<BasePojo> {
        return createApi().setPayPassword(params)
    }

    override fun openFingerprintPasswordCheck(params: Map<String, String>): Observable<PayResultBean> {
        return createApi().openFingerprintPasswordCheck(params)
    }

    override fun pay(params: Map<String, String>): Observable<PayResultBean> {
        return createApi().pay(params)
    }

    /**
     * Returns the wrapped response; unwrapping to ProcessOrderData is left to the caller.
     */
    override fun getAbnormalProcessOrderDetail(token: String, id: String): Observable<BaseDataPojo<ProcessOrderData>> {
        return createApi().getAbnormalProcessOrderDetail(token, id)
    }
}

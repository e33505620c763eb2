/*
 * Retrofit interface for payment password and payment endpoints. It can check whether a password
 * exists, set a password, run the password check, pay, and fetch an abnormal process order. The
 * existence check and the order fetch are GETs that take the token as a query parameter. The other
 * calls post a string map as the body.
 */
package zenmeto.cn.xiaohui.wallet.repository

import io.reactivex.Observable
import zenmeto.cn.xiaohui.wallet.bean.PasswordExistBean
import zenmeto.cn.xiaohui.wallet.bean.PayResultBean
import zenmeto.cn.xiaohui.wallet.bean.ProcessOrderData
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePojo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface PayManageDataSource {

    @GET("/business/user/wallet/pay/password/exist")
    fun getIsPasswordExist(@Query("token") token: String): Observable<PasswordExistBean>

    @POST("/business/user/wallet/pay/password/set")
    fun setPayPassword(@Body params: Map<String, String>): Observable<BasePojo>

    @POST("/business/user/wallet/pay/password/check")
    fun openFingerprintPasswordCheck(@Body params: Map<String, String>): Observable<PayResultBean>

    @POST("/business/user/wallet/pay/password/pay")
    fun pay(@Body params: Map<String, String>): Observable<PayResultBean>

    /**
     * The order id is a String here, while the feedback detail calls take an Int id.
     */
    @GET("/business/user/wallet/order/process/get")
    fun getAbnormalProcessOrderDetail(@Query("token") token: String, @Query("id") id: String): Observable<BaseDataPojo<ProcessOrderData>>
}

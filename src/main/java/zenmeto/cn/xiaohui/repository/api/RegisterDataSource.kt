/*
 * Declares the registration endpoints as GET requests; register puts every queryMap entry into the
 * URL as a query parameter.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.cn.xiaohui.bean.register.RegisterBean
import zenmeto.cn.xiaohui.bean.register.RegisterKeyBean
import zenmeto.com.xhbizlib.model.BasePojo
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface RegisterDataSource {

    @GET("/business/user/getpasswordkey")
    fun getPasswordKey(): Observable<RegisterKeyBean>

    /**
     * mobile and type become URL-encoded query parameters. The leading slash makes the path
     * resolve from the host root.
     */
    @GET("/business/sms/send")
    fun smsSend(@Query("mobile") mobile: String,
                      @Query("type") type: String): Observable<BasePojo>

    @GET("/business/user/register")
    fun register(@QueryMap queryMap: Map<String, String>): Observable<RegisterBean>

}

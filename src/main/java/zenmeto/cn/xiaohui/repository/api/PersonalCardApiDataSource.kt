/*
 * Declares the endpoints for user lookup by mobile number, personal card data, and adding,
 * listing, granting, logging in and removing power devices. Most device calls take a Map<String,
 * String>. With @Body, Retrofit's configured converter turns the map into the request body. With
 * @QueryMap, each entry becomes a URL query parameter. Replies come in several wrappers: raw
 * pojos, BaseDataPojo with a typed payload, or BaseDataPojo<Void> where only status fields count.
 * The interface only declares calls, and the base URL is chosen by whichever generator builds its
 * proxy.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.cn.xiaohui.cloudaccount.xzauth.bean.PowerDeviceDetailPojo
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.model.PersonalCardPojo
import zenmeto.com.xhbizlib.model.PowerDeviceAddPojo
import zenmeto.com.xhbizlib.model.PowerDeviceAddResultPojo
import zenmeto.com.xhbizlib.model.PowerDeviceAuthPojo
import zenmeto.com.xhbizlib.model.PowerDevicePidPojo
import zenmeto.com.xhbizlib.model.RawUserPojo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

@JvmSuppressWildcards
interface PersonalCardApiDataSource {

    @GET("/business/user/getUserByMobile")
    fun loadUserByMobile(@Query("mobile") mobile: String, @Query("token") token: String): Observable<RawUserPojo>


    @GET("/business/user/card/background/list")
    fun loadPersonalCardBackground(@Query("token") token: String): Observable<BaseDataPojo<List<String>>>


    /**
     * The card lookup passes every parameter through the query map, so the caller must put the
     * token and any key into the map itself.
     */
    @GET("/business/user/card/get")
    fun loadPersonalCardDetail(@QueryMap queryMap: Map<String, String>): Observable<BaseDataPojo<PersonalCardPojo>>

    /**
     * Here the map is sent as the request body, unlike the addtmp call below.
     */
    @POST("/business/user/powerdevice/add")
    fun powerdeviceAdd(@Body params: Map<String, String>): Observable<PowerDeviceAddResultPojo>

    /**
     * Despite being a POST, this call sends its map as query parameters and has no body.
     */
    @POST("/business/user/powerdevice/addtmp")
    fun powerdeviceAddWithTemp(@QueryMap params: Map<String, String>): Observable<PowerDeviceAddResultPojo>

    /**
     * This path sits under /connection, not /business like the other device calls.
     */
    @POST("/connection/business/login")
    fun authPdLogin(@Body params: Map<String, String>): Observable<BasePojo>

    @POST("/business/user/powerdevice/grant/addfrom")
    fun addPdAuth(@Body params: Map<String, String>): Observable<PowerDeviceAddPojo>

    @POST("/business/user/powerdevice/grant/showfrom")
    fun powerpidByuuid(@Body params: Map<String, String>): Observable<PowerDevicePidPojo>

    /**
     * The device list comes wrapped in BaseDataPojo as a list of PowerDeviceAuthPojo.
     */
    @POST("/business/user/powerdevice/list")
    fun powerdeviceList(@Body params: Map<String, String>): Observable<BaseDataPojo<List<PowerDeviceAuthPojo>>>

    @POST("/business/user/powerdevice/get")
    fun powerdeviceDetail(@Body params: Map<String, String>): Observable<BaseDataPojo<PowerDeviceDetailPojo>>

    /**
     * delete, deleteAuth and logout all return BaseDataPojo<Void>, so callers can check only the
     * status fields.
     */
    @POST("/business/user/powerdevice/delete")
    fun powerdeviceDelete(@Body params: Map<String, String>): Observable<BaseDataPojo<Void>>

    @POST("/business/user/powerdevice/deleteAuth")
    fun powerdeviceDeleteAuth(@Body params: Map<String, String>): Observable<BaseDataPojo<Void>>

    @POST("/business/user/powerdevice/logout")
    fun powerdeviceLoginout(@Body params: Map<String, String>): Observable<BaseDataPojo<Void>>
}

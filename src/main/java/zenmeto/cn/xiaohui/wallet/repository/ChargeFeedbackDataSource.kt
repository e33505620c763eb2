/*
 * Retrofit interface for the wallet feedback and bill endpoints. It covers two parallel families:
 * top-up feedback under the topup paths and order feedback under the order paths. Each family has
 * list, detail and submit calls. GET calls carry the user token as a query parameter. Submit calls
 * carry it inside the body or part map.
 */
package zenmeto.cn.xiaohui.wallet.repository

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import zenmeto.cn.xiaohui.wallet.bean.ChargeFeedbackDataPojo
import zenmeto.cn.xiaohui.wallet.bean.ChargeFeedbackDetailBo
import zenmeto.cn.xiaohui.wallet.bean.ChargeFeedbackListBo
import zenmeto.cn.xiaohui.wallet.bean.NdbBillListBo
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePagerDataPojo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

interface ChargeFeedbackDataSource {

    @GET("/business/user/wallet/topup/feedback/list")
    fun getFeedbackList(@Query("token") token: String, @Query("page_num") pageNum: Int, @Query("page_size") pageSize: Int):
            Observable<BasePagerDataPojo<ChargeFeedbackListBo>>

    /**
     * Order-feedback list. Unlike the top-up list, it is filtered by an extra type parameter.
     */
    @GET("/business/user/wallet/order/feedback/list")
    fun getNdbFeedbackList(@Query("token") token: String, @Query("type") type: Int, @Query("page_num") pageNum: Int, @Query("page_size") pageSize: Int):
            Observable<BasePagerDataPojo<ChargeFeedbackListBo>>

    @GET("/business/user/wallet/topup/feedback/get")
    fun getFeedbackDetail(@Query("token") token: String, @Query("id") id: Int): Observable<BaseDataPojo<ChargeFeedbackDetailBo>>

    @GET("/business/user/wallet/order/feedback/get")
    fun getNdbFeedbackDetail(@Query("token") token: String, @Query("id") id: Int): Observable<BaseDataPojo<ChargeFeedbackDetailBo>>

    /**
     * Top-up submit. The string map is sent as the request body, so its keys become the field
     * names the server reads.
     */
    @POST("/business/user/wallet/topup/feedback/submit")
    fun commitFeedback(@Body body: Map<String, String>): Observable<ChargeFeedbackDataPojo>

    @Multipart
    @POST("/business/user/wallet/order/feedback/submit")
    fun commitNdbFeedback(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>,
                          @Part parts: List<@JvmSuppressWildcards MultipartBody.Part>): Observable<ChargeFeedbackDataPojo>

    /**
     * The pageIndex argument is sent under the same page_num key used by the feedback lists.
     */
    @GET("/business/user/wallet/order/simple/list")
    fun getNdbBillList(@Query("token") token: String, @Query("type") type: Int, @Query("page_num") pageIndex: Int, @Query("page_size") pageSize: Int):
            Observable<BasePagerDataPojo<NdbBillListBo>>
}

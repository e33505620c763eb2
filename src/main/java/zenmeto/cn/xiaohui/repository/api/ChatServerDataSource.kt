/*
 * Declares the Retrofit endpoints the app calls on its business server for enterprise info,
 * meeting lists, wallet top-up, orders, bonuses, transfers, QR codes, payment and feedback. Each
 * method only describes a request. The object that runs it comes from RetrofitServiceGenerator
 * through ChatServerDataSourceImpl, and it returns an RxJava Observable that emits the decoded
 * response. Most responses are wrapped in BaseDataPojo or BasePojo, but a few decode into their
 * own types directly.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import zenmeto.cn.xiaohui.bean.feedback.FeedbackDetailPojo
import zenmeto.cn.xiaohui.bean.feedback.FeedbackListBasePojo
import zenmeto.cn.xiaohui.cof.http.BaseResponse
import zenmeto.cn.xiaohui.common.bean.CommonEnterpriseBean
import zenmeto.cn.xiaohui.model.VideoMeetingBean
import zenmeto.cn.xiaohui.wallet.bean.AccountDetailInfo
import zenmeto.cn.xiaohui.wallet.bean.MonthOrderListData
import zenmeto.cn.xiaohui.wallet.bean.MonthWelfareSumData
import zenmeto.cn.xiaohui.wallet.bean.OrderInfo
import zenmeto.cn.xiaohui.wallet.bean.QrCodeInfoData
import zenmeto.cn.xiaohui.wallet.bean.WelfareDetailData
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.model.LastFeedbackPojo
import zenmeto.com.xhbizlib.model.PayPojo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.QueryMap

@JvmSuppressWildcards
interface ChatServerDataSource {
    @GET("/business/enterprise/get")
    fun getEnterprise(@QueryMap params: Map<String, Any> ): Observable<CommonEnterpriseBean>

    /**
     * 获取视频列表
     */
    @POST("/business/user/meeting/list")
    fun meetingList(@Body params: Map<String, String>): Observable<BaseDataPojo<MutableList<VideoMeetingBean>>>

    @POST("/business/user/wallet/topup/cancel")
    fun walletCancelInCharge(@Body params: Map<String, Any>): Observable<BasePojo>

    @POST("/business/user/wallet/topup")
    fun walletInCharge(@Body params: Map<String, Any>): Observable<BaseDataPojo<PayPojo>>

    @GET("/business/user/wallet/topup/qrcode")
    fun walletInTopup(@QueryMap params:Map<String,Any>): Observable<BaseDataPojo<String>>

    @GET("/business/user/wallet/order/list")
    fun walletOrders(@QueryMap params: Map<String, Any>):Observable<BaseDataPojo<MonthOrderListData>>

    @GET("/business/user/wallet/bonus/list")
    fun getWelfareOrders(@QueryMap params: Map<String, Any>):Observable<BaseDataPojo<MonthWelfareSumData>>


    @GET("/business/user/wallet/bonus/get")
    fun getWelfare(@QueryMap params: Map<String, Any>):Observable<BaseDataPojo<WelfareDetailData>>

    @GET("/business/user/wallet/bonus/getAll")
    fun getWelfareGetAll(@QueryMap params: Map<String, Any> ):Observable<BaseDataPojo<MutableList<WelfareDetailData>>>


    @GET("/business/user/wallet/bonus/sum")
    fun getBonusSum(@QueryMap params: Map<String, String>): Observable<BaseDataPojo<Long>>


    @GET("/business/user/wallet/account/detail")
    fun getAccountDetail(@QueryMap params: Map<String, String> ): Observable<BaseDataPojo<AccountDetailInfo>>


    @GET("/business/user/wallet/order/detail")
    fun getOrderDetail(@QueryMap params: Map<String, String> ): Observable<BaseDataPojo<OrderInfo>>


    /**
     * Hits the same path and decodes the same type as getOrderDetail; the two differ only in name.
     */
    @GET("/business/user/wallet/order/detail")
    fun getChargeOrderDetail(@QueryMap params: Map<String, String> ): Observable<BaseDataPojo<OrderInfo>>


    @GET("/business/user/wallet/qrcode/info")
    fun getQrCodeInfo(@QueryMap params: Map<String, String> ): Observable<BaseDataPojo<QrCodeInfoData>>

    /**
     * The String payload is declared nullable, so callers must handle a null data field.
     */
    @GET("/business/user/wallet/qrcode/get")
    fun getQrCodeData(@QueryMap params: Map<String, String> ): Observable<BaseDataPojo<String?>>


    /**
     * Map values may be null here; whether null entries are written or dropped is left to the
     * converter.
     */
    @POST("/business/user/wallet/transfer")
    fun submitTransfer(@Body params: Map<String, Any?>):Observable<BaseDataPojo<String?>>

    @POST("/business/user/wallet/topup/submitOuterOrderId")
    fun submitOuterOrderId(@Body params: Map<String, Any?>):Observable<BasePojo>

    /**
     * Unlike walletInCharge, the response is decoded straight into PayPojo with no BaseDataPojo
     * wrapper.
     */
    @POST("/business/user/wallet/pay")
    fun walletPay(@Body params:Map<String, Any?>):Observable<PayPojo>

    @GET("/business/user/wallet/getLatestFeedback")
    fun getLastestFeedback(@QueryMap params: Map<String, Any> ): Observable<BaseDataPojo<LastFeedbackPojo>>

    @GET("/business/user/redot")
    fun getWelfareRedDot(@QueryMap params: Map<String, Any>):Observable<BaseDataPojo<Boolean>>

    @Multipart
    @POST("/business/user/wallet/feedback")
    @JvmSuppressWildcards
    fun postFeedBack(@PartMap params: Map<String, RequestBody>, @Part parts: List<MultipartBody.Part>):Observable<BasePojo>


    /**
     * Same path as getWelfareGetAll, but sent as a POST with the map as body and decoded as a
     * nullable wrapper around a nullable PayPojo.
     */
    @POST("/business/user/wallet/bonus/getAll")
    fun getAll(@Body params: Map<String, Any>):Observable<BaseDataPojo<PayPojo?>?>

    /**
     * 获取反馈列表
     */
    @GET("/business/user/feedback/pager")
    fun getFeedbackList(@QueryMap params: Map<String, Any>):Observable<FeedbackListBasePojo>

    /**
     * 获取分类
     */
    @GET("/business/user/feedback/category")
    @JvmSuppressWildcards
    fun getFeedbackCategory(@QueryMap params: Map<String, Any>):Observable<BaseDataPojo<MutableMap<Int, String>>>


    /**
     * 获取反馈详情
     */
    @GET("/business/user/feedback/detail")
    fun getFeedbackDetail(@QueryMap params: Map<String, Any>):Observable<BaseDataPojo<FeedbackDetailPojo>>

    /**
     * 提交反馈
     */
    @Multipart
    @POST("/business/user/feedback/submit")
    @JvmSuppressWildcards
    fun submitFeedback(@PartMap params: Map<String?, RequestBody?>, @Part parts: List<MultipartBody.Part>):Observable<BasePojo>

    /**
     * 删除反馈
     */
    @POST("/business/user/feedback/delete")
    fun deleteFeedback(@Body params: Map<String, Any>):Observable<BasePojo>


    @Multipart
    @POST("/business/user/wallet/pay/upload")
    fun uploadImage( @Part part: MultipartBody.Part?): Observable<BaseResponse<String>>?
}

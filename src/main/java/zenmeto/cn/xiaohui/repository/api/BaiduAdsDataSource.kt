/*
 * Declares three JSON POST endpoints for an ad position: one checks whether an ad may be shown,
 * and two report a show and a click.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import okhttp3.RequestBody
import zenmeto.cn.xiaohui.bean.baiduads.BaiduAdsCheckInfo
import zenmeto.com.xhbizlib.model.BaseDataPojo
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * 百度广告
 */
interface BaiduAdsDataSource {

    /**
     * The caller passes a finished RequestBody, which BaiduAdsDataSourceImpl builds with its
     * timestamp and sign. The Headers line fixes the Content-type sent with it.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/api/positionBehavior/checkIsShow")
    fun checkIsShow(@Body params: RequestBody): Observable<BaseDataPojo<BaiduAdsCheckInfo>>

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/api/positionBehavior/show")
    fun onAdsShow(@Body params: RequestBody): Observable<BaseDataPojo<String>>

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/api/positionBehavior/click")
    fun onAdsClick(@Body params: RequestBody): Observable<BaseDataPojo<String>>
}

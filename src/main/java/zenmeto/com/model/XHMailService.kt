/*
 * Declares the two mail GET requests; each one takes a full address through @Url rather than a
 * Retrofit base URL, plus chatserverId and imUserName query parameters.
 */
package zenmeto.com.model

import io.reactivex.Observable
import zenmeto.cn.powerbabe.mail.model.entity.BaseResponse
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface XHMailService {
    @GET
    fun getRencentMailByImUserName(@Url serverUrl:String?,
                                   @Query("chatserverId") chatServerId : String?,
                                   @Query("imUserName") imUserName : String?): Observable<BaseResponse<MutableList<NewMailInfo>>>?

    @GET
    fun list(@Url serverUrl:String?,
                                   @Query("chatserverId") chatServerId : Long,
                                   @Query("imUserName") imUserName : String?): Observable<BaseResponse<MutableList<RecentMailInfo>>>?
}

/*
 * Declares two GET calls to the same hot-news page endpoint. One sends the key, user, channel,
 * paging and company name as separate query parameters, and the other sends a single data value.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.com.xhbizlib.model.HotNewsDataSetPojo
import zenmeto.com.xhbizlib.model.SpecialDataPojoForHotNews
import retrofit2.http.GET
import retrofit2.http.Query

interface HotNewsDataSource {
    //热大新闻
    @GET("hotnews-api/externalInterface/getNewsPage")
    fun loadHotNewsByChannelId( @Query("encryptionKey") encryptionKey:String, @Query("userId") userId:String
                        ,@Query("channelId") channelId:Int, @Query("pageSize") pageSize:Int, @Query("pageNo") pageNo:Int, @Query("companyName") companyName:String):Observable<SpecialDataPojoForHotNews<HotNewsDataSetPojo>>

    /**
     * The path has no leading slash, so Retrofit resolves it relative to the base URL's path.
     */
    @GET("hotnews-api/externalInterface/getNewsPage")
    fun loadHotNewsByEncryptedData(@Query("data") data :String):Observable<SpecialDataPojoForHotNews<HotNewsDataSetPojo>>


}

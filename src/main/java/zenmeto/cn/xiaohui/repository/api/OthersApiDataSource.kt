/*
 * Declares endpoints for fetching the server time and the list of URLs to preload. Both take the
 * token as a query parameter, not as a header.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.com.xhbizlib.model.PreloadUrlsPojo
import zenmeto.com.xhbizlib.model.ServerTimePojo
import retrofit2.http.GET
import retrofit2.http.Query

@JvmSuppressWildcards
interface OthersApiDataSource {
    companion object {
        /**
         * The implementation sends this as the type query value, turned into the string "1".
         */
        const val DEFAULT_TYPE = 1
        const val DEFAULT_TIME_TYPE = 1
    }

    @GET("/business/sys/gettime")
    fun loadSystemTime(@Query("token") token: String, @Query("type") type: String): Observable<ServerTimePojo>

    @GET("/business/prestrain/query")
    fun loadPreLoadUrls(@Query("token") token: String): Observable<PreloadUrlsPojo>
}

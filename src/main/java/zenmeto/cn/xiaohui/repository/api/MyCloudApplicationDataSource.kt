/*
 * Declares the Retrofit endpoints for the user's cloud apps: listing all apps, listing recent apps
 * and reporting that an app was used. Every call sends companyName, chatServerId and token as HTTP
 * headers rather than in the body.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import okhttp3.RequestBody
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.MyCloudAppPojo

/**
 * Keeps generic types such as List<MyCloudAppPojo> free of JVM wildcards, so Retrofit sees the
 * exact return type when choosing a converter.
 */
@JvmSuppressWildcards
interface MyCloudApplicationDataSource {
    @POST("/wisdom/api/cloudApp/app/myApp")
    fun loadMyApp(@Header("companyName") companyName: String, @Header("chatServerId") chatServerId: Long, @Header("token") token: String): Observable<BaseDataPojo<List<MyCloudAppPojo>>>

    @POST("/wisdom/api/cloudApp/app/myRecentApp")
    fun loadMyRecentApp(@Header("companyName") companyName: String, @Header("chatServerId") chatServerId: Long, @Header("token") token: String): Observable<BaseDataPojo<List<MyCloudAppPojo>>>

    /**
     * Only useApp carries a body, so only it sets an explicit JSON content type.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/wisdom/api/cloudApp/app/useApp")
    fun postUseApp(@Header("companyName") companyName: String, @Header("chatServerId") chatServerId: Long, @Header("token") token: String, @Body params: RequestBody): Observable<BaseDataPojo<Void>>
}

/*
 * Declares the remote-sensing landing service: one token call, plus calls that each carry a
 * caller-supplied Authorization header. Path placeholders such as {id} and {uuid} are filled from
 * the matching parameters. Maps marked @Body are serialized as the request body, and every reply
 * arrives wrapped in BaseDataPojo.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.XiaohuiExcuteResultPojo
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface RemoteSensingLandingApiDataSource {
    @POST("/auth/token")
    fun getAuthToken(@Body params: Map<String, String>) : Observable<BaseDataPojo<String>>

    /**
     * The header value is sent exactly as passed and no scheme prefix is added here, so callers
     * must supply the full value.
     */
    @PUT("/api/powerdude/bind/{id}")
    fun bindXiaozhiById(@Header("Authorization") authToken: String ,@Path("id") id: String) : Observable<BaseDataPojo<XiaozhiMessagePojo>>

    @PUT("/api/powerdude/unbind/{id}")
    fun unbindXiaozhiById(@Header("Authorization") authToken: String,@Path("id") id: String): Observable<BaseDataPojo<Boolean>>

    @GET("/api/xiaozhi/get/{id}")
    fun getXiaozhiById(@Header("Authorization") authToken: String,@Path("id") id: String): Observable<BaseDataPojo<XiaozhiMessagePojo>>

    @POST("/api/powerdude/command")
    fun xiaohuiSendInstruction(@Header("Authorization") authToken: String,@Body params: Map<String, @JvmSuppressWildcards Any>) : Observable<BaseDataPojo<String>>

    @POST("/api/powerdude/remark")
    fun remarkXiaozhi(@Header("Authorization") authToken: String,@Body params: Map<String, String>): Observable<BaseDataPojo<Boolean>>

    @POST("/api/powerdude/top")
    fun topXiaozhi(@Header("Authorization") authToken: String,@Body params: Map<String, @JvmSuppressWildcards Any>): Observable<BaseDataPojo<Boolean>>

    @POST("/api/powerdude/nearList")
    fun getNearbyXiaozhiList(@Header("Authorization")  authorization: String,@Body params: Map<String, String>): Observable<BaseDataPojo<List<XiaozhiMessagePojo>>>

    @GET("/api/powerdude/hisList")
    fun getHistoryXiaozhiList(@Header("Authorization") authToken: String): Observable<BaseDataPojo<List<XiaozhiMessagePojo>>>

    @GET("/api/powerdude/getbind")
    fun getXiaozhiBindRelationShip(@Header("Authorization") authToken: String) : Observable<BaseDataPojo<XiaozhiMessagePojo>>

    @POST("/api/instructed/getresult/{uuid}")
    fun searchRemoteSensingResult(@Header("Authorization") authToken: String,@Path("uuid") uuid: String) : Observable<BaseDataPojo<List<XiaohuiExcuteResultPojo>>>

}

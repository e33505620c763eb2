/*
 * Retrofit endpoints for the office agent: getFileKey sends a query map and returns an OfficeBean,
 * download streams the body for a key, and agentFileCheck checks a key. The paths start with "/",
 * so they resolve from the host root of the base URL.
 */
package zenmeto.cn.xiaohui.im.officefile

import io.reactivex.Observable

import okhttp3.ResponseBody

import zenmeto.cn.xiaohui.bean.office.OfficeBean
import zenmeto.com.xhbizlib.model.BasePojo

import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface OfficeFileApiDataSource {

    @GET("/office/agent/file/get")
    fun getFileKey(@QueryMap params: Map<String, String>): Observable<OfficeBean>

    @GET("/office/agent/file/download")
    fun download(@Query("key") key: String): Observable<ResponseBody>

    @GET("/office/agent/file/check")
    fun agentFileCheck(@Query("key") key: String): Observable<BasePojo>
}

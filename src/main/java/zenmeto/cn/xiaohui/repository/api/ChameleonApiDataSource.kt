/*
 * Declares the panel and style endpoints: loading a panel list by type, optionally with a more
 * flag, loading one extra panel item, and reading the style ids for the token's user.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.com.pojo.CurrentStylePidsPojo
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.model.BaseDataPojo
import retrofit2.http.GET
import retrofit2.http.Query

interface ChameleonApiDataSource {

    /**
     * 获取面板数据
     */
    @GET("style")
    fun loadPanelList(@Query("type") type: String, @Query("token") token: String): Observable<BaseDataPojo<PanelPojo>>

    /**
     * These paths have no leading slash, so Retrofit resolves them relative to the base URL path
     * from createChameleon. The two-argument overload leaves more out of the query entirely.
     */
    @GET("style")
    fun loadPanelList(@Query("type") type: String, @Query("token") token: String, @Query("more") more: Boolean): Observable<BaseDataPojo<PanelPojo>>


    /**
     * 单独获取面板数据
     */
    @GET("style/extra")
    fun loadPanelExtra(@Query("type") type: String, @Query("token") token: String, @Query("extra") extra: String): Observable<BaseDataPojo<PanelPojo>>

    /**
     * 获取对应用户的皮肤包id
     */
    @GET("currentStyleContent")
    fun loadCurrentStyleIds(@Query("token") token: String):
            Observable<BaseDataPojo<CurrentStylePidsPojo>>

}

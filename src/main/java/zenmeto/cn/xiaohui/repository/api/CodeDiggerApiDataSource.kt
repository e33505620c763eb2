/*
 * Declares the single GET endpoint that fetches the code-digger list, sending every map entry as a
 * query parameter.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.cn.xiaohui.bean.codedigger.CodeDiggerBaseBean
import zenmeto.cn.xiaohui.bean.codedigger.CodeDiggerBean
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface CodeDiggerApiDataSource {
    @GET("/business/user/codedigger/list")
    fun getCodeDiggerList(@QueryMap params:Map<String,String>): Observable<CodeDiggerBaseBean<List<CodeDiggerBean?>?>>
}

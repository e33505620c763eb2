/*
 * Implements CodeDiggerApiDataSource through the same generator method used for
 * ChatServerDataSource. It gets the service on each call and returns its Observable unchanged.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.cn.xiaohui.bean.codedigger.CodeDiggerBaseBean
import zenmeto.cn.xiaohui.bean.codedigger.CodeDiggerBean
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class CodeDiggerApiImpl : CodeDiggerApiDataSource {

    private fun getApi() : CodeDiggerApiDataSource = RetrofitServiceGenerator.createChatServerApi(CodeDiggerApiDataSource::class.java)

    override fun getCodeDiggerList(params: Map<String, String>): Observable<CodeDiggerBaseBean<List<CodeDiggerBean?>?>> {
        return getApi().getCodeDiggerList(params)
    }
}

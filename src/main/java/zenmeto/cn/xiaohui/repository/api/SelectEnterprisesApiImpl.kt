/*
 * Implements SelectEnterprisesDataSource and can build a CodeDiggerApiDataSource proxy for the
 * chat server through RetrofitServiceGenerator.
 */
package zenmeto.cn.xiaohui.repository.api

import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class SelectEnterprisesApiImpl : SelectEnterprisesDataSource {
    private fun createCodeDiggerApi(): CodeDiggerApiDataSource {
        return RetrofitServiceGenerator.createChatServerApi(CodeDiggerApiDataSource::class.java)
    }

}

/*
 * Implements the time and preload endpoints by forwarding each call to a proxy built with
 * createChatServerApi. An extra overload fills in the default time type, so callers can pass just
 * the token.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.com.xhbizlib.model.PreloadUrlsPojo
import zenmeto.com.xhbizlib.model.ServerTimePojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class OthersApiDataSourceImpl : OthersApiDataSource {
    private fun getService(): OthersApiDataSource {
        return RetrofitServiceGenerator
                .createChatServerApi(OthersApiDataSource::class.java)
    }

    override fun loadPreLoadUrls(token: String): Observable<PreloadUrlsPojo> {
        return getService().loadPreLoadUrls(token)
    }

    override fun loadSystemTime(token: String, type: String): Observable<ServerTimePojo> {
        return getService().loadSystemTime(token, type)
    }

    /**
     * DEFAULT_TYPE is an Int, so it is turned into a string here to fit the type parameter, which
     * is a String: 1 becomes "1".
     */
    fun loadSystemTime(token: String): Observable<ServerTimePojo> {
        return getService().loadSystemTime(token, OthersApiDataSource.DEFAULT_TYPE.toString())
    }
}

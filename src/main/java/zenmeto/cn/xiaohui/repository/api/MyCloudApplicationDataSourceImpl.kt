/*
 * Implements the cloud-app data source by delegating every call unchanged to a Retrofit proxy of
 * the same interface. The proxy comes from createDomainUrl, not from the hot-news or chat-server
 * generators, so the endpoints in this group resolve against that base. No state is held between
 * calls.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import okhttp3.RequestBody
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.MyCloudAppPojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class MyCloudApplicationDataSourceImpl : MyCloudApplicationDataSource {
    /**
     * A fresh proxy is requested for each call, so this class holds no service reference.
     */
    private fun getService(): MyCloudApplicationDataSource {
        return RetrofitServiceGenerator.createDomainUrl(MyCloudApplicationDataSource::class.java)
    }

    override fun loadMyApp(companyName: String, chatServerId: Long, token: String): Observable<BaseDataPojo<List<MyCloudAppPojo>>> {
        return getService().loadMyApp(companyName, chatServerId, token)
    }

    override fun loadMyRecentApp(companyName: String, chatServerId: Long, token: String): Observable<BaseDataPojo<List<MyCloudAppPojo>>> {
        return getService().loadMyRecentApp(companyName, chatServerId, token)
    }

    /**
     * The RequestBody is forwarded as given, and the caller decides its bytes.
     */
    override fun postUseApp(companyName: String, chatServerId: Long, token: String, params: RequestBody): Observable<BaseDataPojo<Void>> {
        return getService().postUseApp(companyName, chatServerId, token, params)
    }
}

/*
 * Implements the scan endpoints by passing each request unchanged to a Retrofit proxy. The proxy
 * is built with createChatServerApi, so scan calls share a base URL with the other chat-server
 * sources. No request data is changed or cached here.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.cn.xiaohui.repository.bean.CommonScanRequestData
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.model.NewScanPojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class NewScanSourceImpl : NewScanSource {
    /**
     * A proxy is requested on every call, and this class stores none.
     */
    private fun getService(): NewScanSource {
        return RetrofitServiceGenerator.createChatServerApi(NewScanSource::class.java)
    }

    override fun scanCode(request: CommonScanRequestData): Observable<BaseDataPojo<NewScanPojo>> {
        return getService().scanCode(request)
    }

    override fun scanCancel(request: CommonScanRequestData): Observable<BasePojo> {
        return getService().scanCancel(request)
    }
}

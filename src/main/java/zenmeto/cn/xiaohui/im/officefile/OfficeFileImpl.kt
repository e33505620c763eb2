/*
 * Implements the office-file data source by handing each request to a Retrofit service built from
 * this same interface, so the interface is both the endpoint definition and the data-source
 * contract.
 */
package zenmeto.cn.xiaohui.im.officefile

import io.reactivex.Observable

import okhttp3.ResponseBody

import zenmeto.cn.xiaohui.bean.office.OfficeBean
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class OfficeFileImpl : OfficeFileApiDataSource {
    /**
     * The service is fetched from the generator on every call rather than held in a field.
     */
    private fun getOfficeFileApi() =
        RetrofitServiceGenerator.createOfficeAgentApi(OfficeFileApiDataSource::class.java)

    override fun getFileKey(params: Map<String, String>): Observable<OfficeBean> {
        return getOfficeFileApi().getFileKey(params)
    }

    override fun download(key: String): Observable<ResponseBody> {
        return getOfficeFileApi().download(key)
    }

    override fun agentFileCheck(key: String): Observable<BasePojo> {
        return getOfficeFileApi().agentFileCheck(key)
    }
}

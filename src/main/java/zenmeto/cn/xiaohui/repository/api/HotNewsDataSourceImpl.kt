/*
 * Fetches hot news by forwarding each call to a Retrofit proxy built on the hot-news base URL, and
 * adds two variants that convert the server's special response wrapper into the common
 * BaseDataPojo shape. Data flows from caller to getService, to the proxy, and for the converting
 * variants through flatMap. No state is kept between calls.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.HotNewsDataSetPojo
import zenmeto.com.xhbizlib.model.SpecialDataPojoForHotNews
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class HotNewsDataSourceImpl : HotNewsDataSource {

    /**
     * A proxy is requested from RetrofitServiceGenerator on every call, and this class keeps no
     * reference to it.
     */
    private fun getService(): HotNewsDataSource {
        return RetrofitServiceGenerator.createHotNewsUrl(HotNewsDataSource::class.java)
    }

    override fun loadHotNewsByEncryptedData(data: String): Observable<SpecialDataPojoForHotNews<HotNewsDataSetPojo>> {
        return getService().loadHotNewsByEncryptedData(data)
    }

    override fun loadHotNewsByChannelId(encryptionKey: String, userId: String, channelId: Int, pageSize: Int, pageNo: Int, companyName: String): Observable<SpecialDataPojoForHotNews<HotNewsDataSetPojo>> {
        return getService().loadHotNewsByChannelId(encryptionKey, userId, channelId, pageSize, pageNo, companyName)
    }

    fun loadHotNewsByEncryptedDataAndTransformToBaseDataPojo(data: String): Observable<BaseDataPojo<HotNewsDataSetPojo>> {
        // flatMap with Observable.just maps each emitted response one-to-one, and an upstream
        // error passes through without reaching the transform.
        return loadHotNewsByEncryptedData(data).flatMap {
            Observable.just(SpecialDataPojoForHotNews.transformToBaseDataPojo(it))
        }
    }


    fun loadHotNewsByChannelIdAndTransformToBaseDataPojo(encryptionKey: String, userId: String, channelId: Int, pageSize: Int, pageNo: Int, companyName: String): Observable<BaseDataPojo<HotNewsDataSetPojo>> {
        // Same conversion as the encrypted variant, so subscribers of both receive the same
        // BaseDataPojo type.
        return loadHotNewsByChannelId(encryptionKey, userId, channelId, pageSize, pageNo, companyName).flatMap {
            Observable.just(SpecialDataPojoForHotNews.transformToBaseDataPojo(it))
        }
    }
}

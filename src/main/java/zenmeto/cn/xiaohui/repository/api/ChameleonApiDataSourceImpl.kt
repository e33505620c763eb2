/*
 * Implements the panel and style data source by passing every call, both overloads included,
 * straight to a Retrofit proxy of the same interface and returning its Observable unchanged.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.com.pojo.CurrentStylePidsPojo
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class ChameleonApiDataSourceImpl : ChameleonApiDataSource {
    /**
     * This is a getter with no backing field, so createChameleon runs on every access. The proxy
     * comes from createChameleon, not from createChatServerApi as in the chat and attendance
     * sources.
     */
    private val chameleonApi: ChameleonApiDataSource
        get() = RetrofitServiceGenerator.createChameleon(ChameleonApiDataSource::class.java)


    override fun loadPanelList(type: String, token: String): Observable<BaseDataPojo<PanelPojo>> {
        return chameleonApi.loadPanelList(type, token)
    }

    override fun loadPanelList(type: String, token: String, more: Boolean): Observable<BaseDataPojo<PanelPojo>> {
        return chameleonApi.loadPanelList(type, token, more)
    }

    override fun loadPanelExtra(
        type: String,
        token: String,
        extra: String
    ): Observable<BaseDataPojo<PanelPojo>> {
        return chameleonApi.loadPanelExtra(type, token, extra)
    }

    override fun loadCurrentStyleIds(token: String): Observable<BaseDataPojo<CurrentStylePidsPojo>> {
        return chameleonApi.loadCurrentStyleIds(token)
    }

}

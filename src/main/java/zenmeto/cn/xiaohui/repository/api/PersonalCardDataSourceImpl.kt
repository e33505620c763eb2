/*
 * Forwards every personal-card, power-device and user-lookup request to a proxy of
 * PersonalCardApiDataSource from RetrofitServiceGenerator.createChatServerApi. The class
 * implements the same interface it asks the generator for, so each override passes its arguments
 * out unchanged. It also returns the proxy's Observable unchanged, which leaves threading,
 * subscription and error handling to the caller. No state is kept between calls.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import zenmeto.cn.xiaohui.cloudaccount.xzauth.bean.PowerDeviceDetailPojo
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.model.PersonalCardPojo
import zenmeto.com.xhbizlib.model.PowerDeviceAddPojo
import zenmeto.com.xhbizlib.model.PowerDeviceAddResultPojo
import zenmeto.com.xhbizlib.model.PowerDeviceAuthPojo
import zenmeto.com.xhbizlib.model.PowerDevicePidPojo
import zenmeto.com.xhbizlib.model.RawUserPojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class PersonalCardDataSourceImpl : PersonalCardApiDataSource {
    /**
     * Called anew by every override rather than stored in a field. Overrides must call through
     * this proxy and never through this, or they would recurse into themselves.
     */
    private fun createPersonalCardApi(): PersonalCardApiDataSource {
        return RetrofitServiceGenerator.createChatServerApi(PersonalCardApiDataSource::class.java)
    }

    override fun loadPersonalCardBackground(token: String): Observable<BaseDataPojo<List<String>>> {
       return  createPersonalCardApi().loadPersonalCardBackground(token)
    }

    override fun loadPersonalCardDetail(queryMap: Map<String, String>): Observable<BaseDataPojo<PersonalCardPojo>> {
       return createPersonalCardApi().loadPersonalCardDetail(queryMap)
    }

    /**
     * Both add variants return PowerDeviceAddResultPojo bare, not inside BaseDataPojo, so callers
     * read the outcome from that type.
     */
    override fun powerdeviceAdd(params: Map<String, String>): Observable<PowerDeviceAddResultPojo> {
        return createPersonalCardApi().powerdeviceAdd(params)
    }

    override fun powerdeviceAddWithTemp(params: Map<String, String>): Observable<PowerDeviceAddResultPojo> {
        return createPersonalCardApi().powerdeviceAddWithTemp(params)
    }

    override fun powerdeviceList(params: Map<String, String>): Observable<BaseDataPojo<List<PowerDeviceAuthPojo>>> {
        return createPersonalCardApi().powerdeviceList(params)
    }

    override fun powerdeviceDetail(params: Map<String, String>): Observable<BaseDataPojo<PowerDeviceDetailPojo>> {
        return createPersonalCardApi().powerdeviceDetail(params)
    }

    /**
     * With a Void payload, callers can act only on the envelope's own fields; the two delete calls
     * below behave the same way.
     */
    override fun powerdeviceLoginout(params: Map<String, String>): Observable<BaseDataPojo<Void>> {
        return createPersonalCardApi().powerdeviceLoginout(params)
    }

    override fun powerdeviceDelete(params: Map<String, String>): Observable<BaseDataPojo<Void>> {
        return createPersonalCardApi().powerdeviceDelete(params)
    }

    /**
     * Like authPdLogin and addPdAuth, this returns a bare model rather than a BaseDataPojo
     * envelope.
     */
    override fun powerpidByuuid(params: Map<String, String>): Observable<PowerDevicePidPojo> {
        return createPersonalCardApi().powerpidByuuid(params)
    }

    override fun authPdLogin(params: Map<String, String>): Observable<BasePojo> {
        return createPersonalCardApi().authPdLogin(params)
    }

    override fun addPdAuth(params: Map<String, String>): Observable<PowerDeviceAddPojo> {
        return createPersonalCardApi().addPdAuth(params)
    }

    override fun powerdeviceDeleteAuth(params: Map<String, String>): Observable<BaseDataPojo<Void>> {
        return createPersonalCardApi().powerdeviceDeleteAuth(params)
    }


    /**
     * Both parameters are String, so swapping mobile and token at a call site would still compile.
     */
    override fun loadUserByMobile(mobile: String, token: String): Observable<RawUserPojo> {
        return createPersonalCardApi().loadUserByMobile(mobile,token)
    }
}

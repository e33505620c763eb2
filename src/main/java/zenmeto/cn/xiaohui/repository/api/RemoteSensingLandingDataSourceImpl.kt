/*
 * Serves RemoteSensingLandingApiDataSource by forwarding each call to a proxy from
 * RetrofitServiceGenerator.createRemoteSensingLanding. It also exposes itself as a
 * RouteSensingRequest through an ARouter route. Tokens, ids and maps pass straight through, and
 * the Observable is returned untouched, so scheduling and errors belong to the subscriber. The
 * class holds no fields, so its methods need no particular call order.
 */
package zenmeto.cn.xiaohui.repository.api

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import io.reactivex.Observable
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.model.XiaohuiExcuteResultPojo
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator
import zenmeto.com.xhbizlib.route.RouteSensingRequest

/**
 * ARouter looks this class up by this exact path string, so renaming the path without updating
 * every lookup breaks access by route.
 */
@Route(path= "/app_kt_repository_api/RemoteSensingLandingDataSourceImpl")
class RemoteSensingLandingDataSourceImpl : RemoteSensingLandingApiDataSource, RouteSensingRequest{
    /**
     * There is nothing to prepare: the class keeps no state and builds its proxy on demand in each
     * method.
     */
    override fun init(context: Context?) {

    }
    /**
     * Asks the generator on every call, using the remote-sensing base rather than the chat server
     * that the personal-card and user-tag sources use.
     */
    private fun createRemoteSensingLandingApi(): RemoteSensingLandingApiDataSource {
        return RetrofitServiceGenerator.createRemoteSensingLanding(RemoteSensingLandingApiDataSource::class.java)
    }

    /**
     * This is the only call here that takes no Authorization value; its envelope carries a String.
     */
    override fun getAuthToken(params: Map<String, String>): Observable<BaseDataPojo<String>> {
        return  createRemoteSensingLandingApi().getAuthToken(params)
    }

    override fun bindXiaozhiById(authToken: String, id: String): Observable<BaseDataPojo<XiaozhiMessagePojo>> {
        return  createRemoteSensingLandingApi().bindXiaozhiById(authToken,id)
    }

    override fun unbindXiaozhiById(authToken: String, id: String): Observable<BaseDataPojo<Boolean>> {
        return  createRemoteSensingLandingApi().unbindXiaozhiById(authToken,id)
    }

    override fun getXiaozhiById(authToken: String, id: String): Observable<BaseDataPojo<XiaozhiMessagePojo>> {
        return  createRemoteSensingLandingApi().getXiaozhiById(authToken,id)
    }

    /**
     * params is forwarded as Map<String, Any>; the wildcard suppression declared on the interface
     * governs how the proxy treats it.
     */
    override fun xiaohuiSendInstruction(authToken: String, params: Map<String, Any>): Observable<BaseDataPojo<String>> {
        return  createRemoteSensingLandingApi().xiaohuiSendInstruction(authToken,params)
    }

    override fun remarkXiaozhi(authToken: String, params: Map<String, String>): Observable<BaseDataPojo<Boolean>> {
        return  createRemoteSensingLandingApi().remarkXiaozhi(authToken,params)
    }

    override fun topXiaozhi(authToken: String, params: Map<String, Any>): Observable<BaseDataPojo<Boolean>> {
        return  createRemoteSensingLandingApi().topXiaozhi(authToken,params)
    }

    override fun getNearbyXiaozhiList(authorization: String, params: Map<String, String>): Observable<BaseDataPojo<List<XiaozhiMessagePojo>>> {
        return  createRemoteSensingLandingApi().getNearbyXiaozhiList(authorization,params)
    }

    override fun getHistoryXiaozhiList(authToken: String): Observable<BaseDataPojo<List<XiaozhiMessagePojo>>> {
        return  createRemoteSensingLandingApi().getHistoryXiaozhiList(authToken)
    }

    override fun getXiaozhiBindRelationShip(authToken: String): Observable<BaseDataPojo<XiaozhiMessagePojo>> {
        return  createRemoteSensingLandingApi().getXiaozhiBindRelationShip(authToken)
    }

    override fun searchRemoteSensingResult(authToken: String, uuid: String): Observable<BaseDataPojo<List<XiaohuiExcuteResultPojo>>> {
        return  createRemoteSensingLandingApi().searchRemoteSensingResult(authToken,uuid)
    }

}

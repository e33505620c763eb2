/*
 * Fetches a page of the user's personal notices by passing XiaohuiUtil's xiaohui value and the
 * caller's query parameters to getUserPersonalNoticeList, returning the Observable without
 * subscribing to it.
 */
package zenmeto.cn.xiaohui.cof.model

import io.reactivex.Observable
import zenmeto.cn.xiaohui.cof.base.BaseModel
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.http.BasePageResponse
import zenmeto.cn.xiaohui.cof.http.BaseResponse
import zenmeto.cn.xiaohui.cof.http.NetworkManager
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil

class UserPersonalNoticeListModel :BaseModel(){

    fun getNoticeList(params:Map<String,Any>) : Observable<BaseResponse<BasePageResponse<MainMessageBean>>> {
        return NetworkManager.getApiService().getUserPersonalNoticeList(XiaohuiUtil.getMInstance().xiaohui.xiaohui,params)
    }

}

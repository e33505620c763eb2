package zenmeto.cn.xiaohui.cof.model

import io.reactivex.Observable
import zenmeto.cn.xiaohui.cof.base.BaseModel
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.http.BasePageResponse
import zenmeto.cn.xiaohui.cof.http.BaseResponse
import zenmeto.cn.xiaohui.cof.http.NetworkManager
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil

class NoticeSearchModel : BaseModel() {

    /**
     * Searches the notices with the given query parameters (keyword, paging, filters) as the
     * signed-in user.
     */
    fun noticeSearch(params: Map<String, String?>): Observable<BaseResponse<BasePageResponse<MainMessageBean>>> {
        return NetworkManager.getApiService().postNoticeSearch(XiaohuiUtil.getMInstance().xiaohui.xiaohui, params)
    }
}

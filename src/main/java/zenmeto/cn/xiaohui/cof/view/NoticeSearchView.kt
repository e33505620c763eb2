package zenmeto.cn.xiaohui.cof.view

import zenmeto.cn.xiaohui.cof.base.BaseView
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.http.BasePageResponse

/**
 * The notice search screen, as its presenter sees it.
 */
interface NoticeSearchView : BaseView {

    fun noticeSearchSuccess(response: BasePageResponse<MainMessageBean>)

    fun noticeSearchFailed(message: String)
}

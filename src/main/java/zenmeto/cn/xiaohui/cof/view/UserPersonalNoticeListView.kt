/*
 * Callback contract through which a notice-list request reports either a page of MainMessageBean
 * results or a nullable failure message.
 */
package zenmeto.cn.xiaohui.cof.view

import zenmeto.cn.xiaohui.cof.base.BaseView
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.http.BasePageResponse

interface UserPersonalNoticeListView : BaseView {

    fun getNoticeListSuccess(includeNull: BasePageResponse<MainMessageBean>)

    fun getNoticeListFailed(displayMessage: String?)

}

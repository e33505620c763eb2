/*
 * Declares the tag summary list screen's callbacks: success with mapped items, failure with a
 * message, and showing or hiding an empty view, plus the presenter's single load call.
 */
package zenmeto.cn.xiaohui.presenter

import zenmeto.cn.xiaohui.adapter.UserTagSummaryItemViewModel

interface UserTagSummaryListProtocol {
    interface View : com.lanvalor.xhcommonlib.mvp.BaseView {
        fun onLoadingUserTagSummaryListSuccess(userTags: List<UserTagSummaryItemViewModel>)
        fun onLoadingUserTagSummaryListFailure(errorMsg: String)
        fun showEmptyView()
        fun hideEmptyView()
    }

    interface Presenter : com.lanvalor.xhcommonlib.mvp.BasePresenter {
        fun loadUserTagSummaryList()
    }
}

/*
 * Contract for the feedback list: the presenter loads entries and deletes one, each driven by a
 * parameter map, and the view receives item view models, delete outcomes or error messages.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.adapter.FeedbackItemViewModel
import zenmeto.com.FastAdapterItemChildClickListener

interface FeedBackListProtocol {

    interface View : BaseView{
        fun onFeedbackDataSuccess(result: List<FeedbackItemViewModel>)
        fun onFeedbackDataFailed(errorMsg: String)
        fun onDeleteFeedbackSuccess()
        fun onDeleteFeedbackFailed(errorMsg: String)
        /**
         * Non-null here, unlike the emoji view's listener, so the view must always supply one.
         */
        fun getAdapterListener() : FastAdapterItemChildClickListener
    }

    interface Presenter : BasePresenter{
        fun loadFeedbackListData(params: Map<String, Any>)
        fun deleteFeedbackData(params: Map<String, Any>)
    }
}

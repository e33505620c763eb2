/*
 * Contract for one feedback entry's detail: the presenter loads it from a parameter map and the
 * view receives a UserFeedbackDetailViewModel or an error message.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.adapter.UserFeedbackDetailViewModel

interface FeedBackDetailProtocol {

    interface View : BaseView{
        fun loadFeedbackDetailSuccess(result: UserFeedbackDetailViewModel)
        fun loadFeedbackDetailFailed(error: String)
    }

    interface Presenter : BasePresenter{
        fun loadFeedbackDetail(params: Map<String, Any>)
    }
}

/*
 * Contract for loading feedback categories: the presenter takes a parameter map and the view
 * receives a FeedbackCategoryPojo list or an error message.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.bean.feedback.FeedbackCategoryPojo

interface FeedBackCategoryProtocol {

    interface View : BaseView{
        fun loadCategoryDataSuccess(result: List<FeedbackCategoryPojo>)
        fun loadCategoryDataFailed(errorMsg: String)
    }

    interface Presenter : BasePresenter{
        fun loadCategoryData(param: Map<String,Any>)
    }
}

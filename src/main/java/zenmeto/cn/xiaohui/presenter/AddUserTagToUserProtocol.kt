/*
 * Declares the view and presenter contracts for loading a user's tags and for setting tags on
 * someone identified by an IM user name. Each presenter request is answered through the view's
 * paired succeed or failed callback, the failures carrying an error message.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.adapter.UserTagSimpleItemViewModel

interface AddUserTagToUserProtocol {

    interface View : BaseView {
        fun onLoadingUserTagsSucceed(result: Pair<List<UserTagSimpleItemViewModel>, List<UserTagSimpleItemViewModel>>)
        fun onLoadingUserTagsFailed(errMsg: String)
        fun onSettingUserTagSomeoneSucceed()
        fun onSettingUserTagSomeoneFailed(errMsg: String)
    }

    interface Presenter : BasePresenter {
        fun loadTags(imUserName: String)
        fun setUserTagToSomeone(imUserName: String, names: String)
        fun hasTagsChanged(newTags: List<UserTagSimpleItemViewModel>):Boolean
    }
}

/*
 * Contract for the user tag editing screen: the presenter loads a tag's member rows, saves a tag
 * for a group of users and deletes a tag, each answered by one success and one failure callback.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.adapter.UserItemViewModel

interface EditUserTagProtocol {

    interface View : BaseView {
        fun onLoadingUserTagDetailSucceed(result: MutableList<UserItemViewModel>)
        fun onLoadingUserTagDetailFailed(errorMsg: String)
        fun onSettingUserTagToGroupOfPeopleSucceed()
        fun onSettingUserTagToGroupOfPeopleFailed(errorMsg: String)
        fun onDeleteUserTagSucceed()
        fun onDeleteUserTagFailed(errorMsg: String)
    }

    interface Presenter : BasePresenter {
        fun loadUserTagDetail(tagId: Int)
        fun setUserTagToGroupOfPeople(tagId: Int, tag: String, imUserNames: String)
        fun deleteUserTag(tagId: Int)
    }


}

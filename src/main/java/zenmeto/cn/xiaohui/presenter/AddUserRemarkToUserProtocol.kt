/*
 * Declares the view callbacks and presenter calls for loading and setting a remark on an IM user.
 * A load or save ends in one of the view's success or failure callbacks.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.adapter.UserTagSimpleItemViewModel

interface AddUserRemarkToUserProtocol {
    interface View : BaseView {
        /**
         * Receives an error text ready to show, either the server message or the fixed
         * feature-not-available message.
         */
        fun onLoadingUserRemarkFailed(errMsg: String)

        /**
         * 加载备注成功
         */
        fun onLoadingUserRemarkSucceed(result: Any)

        /**
         *  设置用户备注给别人失败
         */
        fun onSettingUserRemarkSomeoneFailed(errMsg: String)

        /**
         * 设置用户备注给别人成功
         */
        fun onSettingUserRemarkSomeoneSucceed()
    }

    interface Presenter : BasePresenter {

        /**
         *  加载指定某个用户的备注
         */
        fun loadUserRemark( imUserName: String)

        /**
         *  设置一个备注给指定用户
         */
        fun saveUserRemarkToSomeone( imUserName: String, names: String)

        /**
         * Takes the edited tag list; the shown presenter returns false without looking at it.
         */
        fun hasRemarkChanged(newTags: MutableList<UserTagSimpleItemViewModel>): Boolean

    }
}

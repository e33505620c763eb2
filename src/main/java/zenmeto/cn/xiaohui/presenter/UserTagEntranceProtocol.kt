/*
 * Declares the view callbacks and presenter calls for loading a user's tags and saving a remark
 * for that user; each call ends in one succeed or one failed callback, and a failure carries a
 * message.
 */
package zenmeto.cn.xiaohui.presenter

import zenmeto.cn.xiaohui.adapter.UserTagSimpleItemViewModel

interface UserTagEntranceProtocol {
    interface View : com.lanvalor.xhcommonlib.mvp.BaseView {
        fun onLoadUserTagsByUserSucceed(tags: List<UserTagSimpleItemViewModel>)
        fun onLoadUserTagsByUserFailed(errMsg: String)
        fun onSettingUserRemarkSomeoneSucceed()
        fun onSettingUserRemarkSomeoneFailed(errMsg: String)
    }

    interface Presenter : com.lanvalor.xhcommonlib.mvp.BasePresenter {
        fun loadUserTagsByUser(imUserName: String)
        /**
         * The implementation names this parameter remark.
         */
        fun saveUserRemarkToSomeone(imUserName: String, names: String)
    }
}

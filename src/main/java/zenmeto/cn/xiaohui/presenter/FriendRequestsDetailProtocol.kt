/*
 * Defines the contract between the request detail screen and its presenter. The presenter exposes
 * load, approve and reject, each keyed by applyId. The view gets a success and a failure callback
 * for each action, and every failure callback carries a message string.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

interface FriendRequestsDetailProtocol {
    interface Presenter: BasePresenter{
        fun loadFriendRequestsDetails(applyId:Long)

        fun approveRequest(applyId:Long)

        fun rejectRequest(applyId:Long)
    }

    interface View: BaseView{
        fun onLoadingFriendRequestDetailSuccess(result: FriendRequestDetailViewModel)

        fun onLoadingFriendRequestDetailsFailed(errorMsg:String)

        fun onApproveRequestSuccess()

        fun onApproveRequestFailed(errorMsg: String)

        fun onDisapproveRequestSuccess()

        fun onDisapproveRequestFailed(errorMsg: String)
    }
}

/*
 * Holds display-ready request details built by FriendRequestDetailPresenter: the inviter's avatar
 * and name, the reason, the status code and the applicant rows with their count.
 */
package zenmeto.cn.xiaohui.presenter

import zenmeto.cn.xiaohui.adapter.FriendRequestApplicantItemViewModel

class FriendRequestDetailViewModel(
        val inviterAvatar:String,
        val inviterName:String,
        val numberOfApplicant:Int,
        val applyReason:String,
        val applicants: List<FriendRequestApplicantItemViewModel>,
        val status:Int
) {
}

/*
 * Sets out the contract for the members screen: host actions the presenter performs on a member
 * named by userName, live-source selection, and the view's result callbacks. The view supplies
 * isActivityFinish, which the presenter checks before reaching meeting services. Each toggle calls
 * its preSet method first and then either the Succ or the Fail callback with the requested state.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.members

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMediaCapture
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo

interface MemberProtocol{
    interface Presenter:BasePresenter{
        fun getSameScreenOperation():IMediaCapture?
        fun toggleMemberMicroPhone(userName: String, newState: Boolean)
        fun toggleMemberCamera(userName: String, newState: Boolean)
        fun shareLive()
        fun setSomeoneForHost(userName: String)
        /**
         * Only stores the choice; shareLive acts on the most recent one.
         */
        fun selectShareLive(memberInfo: LiveSwitcherInfo)
        fun kickSomeone(userName: String)
    }

    interface View:BaseView{
        /**
         * When this returns true, the presenter treats meeting and media services as unavailable.
         */
        fun isActivityFinish():Boolean
        fun preSetSwitchMicroPhoneStatus(newAllowState: Boolean)
        fun preSetSwitchCameraStatus(newAllowState: Boolean)
        fun toggleMemberMicroPhoneSucc(newState:Boolean)
        fun toggleMemberCameraSucc(newState: Boolean)
        fun toggleMemberMicroPhoneFail(newState:Boolean)
        fun toggleMemberCameraFail(newState: Boolean)
        fun setSomeoneForHostSucc()
        fun setSomeoneForHostFail()
        fun kickSomeoneSucc()
        fun kickSomeoneFail()
    }
}

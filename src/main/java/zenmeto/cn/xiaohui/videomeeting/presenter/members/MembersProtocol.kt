/*
 * Defines the contract between the members panel and its presenter. The presenter loads members,
 * binds a member's video, toggles all microphones or cameras and reports their states. The view
 * receives member lists, button states and the success or failure of each toggle.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.members

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.videomeeting.base.view.VideoRenderView
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.AllMutedEvent

interface MembersProtocol {
    interface View: BaseView {
        fun showMembers(list: List<LiveSwitcherInfo>, fullUpdate: Boolean, updateUserName: String?)
        fun setCameraMutedButtonStatus(muted: Boolean)
        fun setMkfMutedButtonStatus(muted: Boolean)
        fun showMembersFail (msg : String)
        /**
         * When this returns false, the presenter treats the meeting services as unavailable.
         */
        fun isActivityAttachDialog (): Boolean
        fun toggleAllMembersCameraFail(muted: Boolean)
        fun toggleAllMembersMicroPhoneFail(mutedFailed: Boolean)
        fun toggleAllMembersMicroPhoneSucc(muted: Boolean)
        fun toggleAllMembersCameraSucc(muted: Boolean)
        fun showMemberDialog(member: LiveSwitcherInfo)
        fun onAllMuted(allMutedEvent: AllMutedEvent)
    }
    interface Presenter: BasePresenter {
        fun loadMembers(fullUpdate: Boolean, updateUserName: String?)
        fun setMemberVideoContent(flVideoContent: VideoRenderView, userName : String)
        fun toggleAllMembersCamera(muted: Boolean)
        fun toggleAllMembersMicroPhone(muted: Boolean)
        /**
         * A null result means the meeting service could not be reached.
         */
        fun getCameraMutedButtonStatus(): Boolean?
        fun getMkfMutedButtonStatus(): Boolean?
    }
}

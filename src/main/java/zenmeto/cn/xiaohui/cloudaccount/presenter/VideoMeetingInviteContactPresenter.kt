/*
 * Presenter for inviting contacts to a video meeting. It declares no members beyond what
 * BasePresenterImpl provides.
 */
package zenmeto.cn.xiaohui.cloudaccount.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

class VideoMeetingInviteContactPresenter(view: VideoMeetingInviteContactProtocol.View)
    : BasePresenterImpl<VideoMeetingInviteContactProtocol.View>(view)
    , VideoMeetingInviteContactProtocol.Presenter

/*
 * Binds a MeetingInfoProtocol view to BasePresenterImpl and declares no members of its own.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

class MeetingInfoPresenter(view: MeetingInfoProtocol.View) : BasePresenterImpl<MeetingInfoProtocol.View>(view), MeetingInfoProtocol.Presenter {

}

package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

/**
 * Contract between the meeting info dialog and its presenter.
 */
interface MeetingInfoProtocol {
    interface Presenter : BasePresenter

    interface View : BaseView
}

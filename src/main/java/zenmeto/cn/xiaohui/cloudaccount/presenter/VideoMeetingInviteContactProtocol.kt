package zenmeto.cn.xiaohui.cloudaccount.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

/** The screens that pick chat contacts to invite, and their presenter. */
interface VideoMeetingInviteContactProtocol {

    interface View : BaseView

    interface Presenter : BasePresenter
}

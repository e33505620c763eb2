package zenmeto.cn.xiaohui.videomeeting.presenter.chat

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

/**
 * Contract between the temporary chat dialog and its presenter.
 */
interface TempChatProtocol {
    interface Presenter : BasePresenter

    interface View : BaseView
}

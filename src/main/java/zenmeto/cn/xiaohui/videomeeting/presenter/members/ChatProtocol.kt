package zenmeto.cn.xiaohui.videomeeting.presenter.members

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

/**
 * Contract between the meeting chat page and its presenter.
 */
interface ChatProtocol {
    interface Presenter : BasePresenter

    interface View : BaseView {
        /**
         * True while the dialog's activity exists and is not finishing.
         */
        fun isActivityAttachDialog(): Boolean
    }
}

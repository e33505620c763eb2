package zenmeto.cn.xiaohui.im.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

/**
 * Contract between the enterprise contact search screen and its presenter.
 */
interface EnterpriseContactSearchProtocol {

    interface View : BaseView

    interface Presenter : BasePresenter
}

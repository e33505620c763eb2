package zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

/** The screen that lists the Windows clients a grant names, and its presenter. */
interface SelectXzProtocol {

    interface View : BaseView

    interface Presenter : BasePresenter
}

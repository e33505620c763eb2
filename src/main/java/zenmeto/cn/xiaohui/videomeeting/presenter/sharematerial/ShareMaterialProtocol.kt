package zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

/**
 * Contract between the share-material dialog and its presenter.
 */
interface ShareMaterialProtocol {
    interface Presenter : BasePresenter

    interface View : BaseView
}

/*
 * Presenter that adds nothing to BasePresenterImpl except a TAG constant, pairing a plain BaseView
 * with the base presenter behavior.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.switcher

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.mvp.BaseView

class NonePresenter(view: BaseView) : BasePresenterImpl<BaseView>(view), BasePresenter {

    companion object {
        const val TAG = "NonePresenter"
    }

}

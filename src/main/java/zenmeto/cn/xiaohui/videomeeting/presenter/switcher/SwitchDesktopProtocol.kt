/*
 * Contract between the desktop switcher screen and its presenter. The view displays the desktop
 * list and controls the dialog, and the presenter loads the desktops, keeps the selection, sends
 * it and reports which desktop is displayed.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.switcher

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.videomeeting.bean.DesktopSwitcherInfo

interface SwitchDesktopProtocol {
    interface View : BaseView {
        fun showData(list: List<DesktopSwitcherInfo>)

        fun showAlertDialog()

        fun dismissDialog()
    }

    interface Presenter : BasePresenter {
        fun loadData()

        fun selectShareDesktop(desktopSwitcherInfo: DesktopSwitcherInfo?)

        fun sendShareDesktop()

        /**
         * Lets the view mark the desktop that is currently shown, for example when it binds each
         * list row.
         */
        fun isDisplaying(desktopSwitcherInfo: DesktopSwitcherInfo): Boolean
    }
}

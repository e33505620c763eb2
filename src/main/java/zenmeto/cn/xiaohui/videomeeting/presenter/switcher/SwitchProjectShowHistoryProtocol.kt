/*
 * Defines the contract between the projection-history switch dialog and its presenter. The
 * presenter loads entries into the view, records the user's desktop or file pick, and sends it on
 * request. The view then dismisses itself.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.switcher

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

import java.io.Serializable

import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingDesktopInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo

interface SwitchProjectShowHistoryProtocol {
    interface View: BaseView{
        /**
         * Items arrive as plain Serializable, so the view must tell desktop entries from
         * space-file entries itself.
         */
        fun showData(list: List<Serializable>)
        fun dismissDialog()
        fun showAlertDialog()
    }

    interface Presenter: BasePresenter {
        fun loadData()
        fun sendShare()
        fun selectShareDeskTop(switcherInfo: DisplayingDesktopInfo?)
        fun selectShareFile(switcherInfo: DisplayingSpaceFileInfo?)
        /**
         * Takes an item id and checks it against the material currently being shown.
         */
        fun isDisplaying(switcherInfo: String): Boolean
    }
}

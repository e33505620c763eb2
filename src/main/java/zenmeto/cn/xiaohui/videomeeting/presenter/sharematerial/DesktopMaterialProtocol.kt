/*
 * Desktop-material contract built on the shared-material base: the presenter loads the user's
 * desktop list and shares, unshares or switches an item by position, and the view shows the list
 * and redraws one row.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial

import zenmeto.cn.xiaohui.videomeeting.bean.DesktopMaterialInfo

interface DesktopMaterialProtocol {

    interface Presenter : BaseShareMaterialProtocol.BaseShareMaterialPresenter<DesktopMaterialInfo> {

        fun loadData()

        fun shareMyDesktop(desktopMaterialInfo: DesktopMaterialInfo, position: Int)

        fun unShareMyDesktop(desktopMaterialInfo: DesktopMaterialInfo, position: Int)

    }

    interface View : BaseShareMaterialProtocol.BaseShareMaterialView {

        fun showData(list: List<DesktopMaterialInfo>)

        fun notifyItemChanged(position: Int)

    }
}

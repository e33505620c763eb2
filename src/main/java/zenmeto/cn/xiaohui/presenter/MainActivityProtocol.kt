/*
 * Defines the contract for the main screen. The presenter starts the update-popup check, the
 * slide-menu load, the popup load and the server-time load, and the view gets a success and a
 * failure callback for each Chameleon load.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.ChameleonPopupViewModel

interface MainActivityProtocol{
    interface View: BaseView{
        fun showUpdatePopupWindow(changeLog:String)

        fun onLoadChameleonSlideMenuDataSuccess(rawPanel:PanelPojo)

        fun onLoadChameleonSlideMenuDataFailed(msg:String)

        fun onLoadChameleonPopupSuccess(popupViewModel:ChameleonPopupViewModel)

        fun onLoadChameleonPopupFailed(msg:String)
    }

    interface Presenter : BasePresenter{
        fun handleShowingUpdatePopupWindow()

        fun loadChameleonSlideMenuData()

        /**
         * popupCode may be null.
         */
        fun loadChameleonPopup(popupCode:String?)

        fun loadAppccServerTime()
    }
}

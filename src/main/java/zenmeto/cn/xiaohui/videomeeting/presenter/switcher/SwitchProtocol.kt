/*
 * Defines the contract for switching what the meeting presents. Each of the four send methods
 * takes one identifier: an outer id, or a user name for live. The view only has to close its
 * dialog.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.switcher

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

/**
 * 切换桌面logic
 */
interface SwitchProtocol {
    interface Presenter: BasePresenter{
        fun sendScreen2Share(outerId:String)
        fun sendDesktop2Present(outerId:String)
        fun sendFile2Present(outerId:String)
        fun sendLive2Present(userName:String)
    }
    interface View: BaseView{
        fun dismissDialog();
    }
}

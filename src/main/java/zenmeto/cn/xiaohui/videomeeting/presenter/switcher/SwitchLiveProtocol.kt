/*
 * Declares the contract between the live-switch dialog and its presenter. The view receives the
 * filtered member list and closes itself, while the presenter loads, selects, shares and binds
 * video.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.switcher

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

import zenmeto.cn.xiaohui.videomeeting.base.view.VideoRenderView
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo

interface SwitchLiveProtocol{
    interface View:BaseView{
        fun showAlertDialog()
        fun showData(switchLiveList:List<LiveSwitcherInfo>)
        fun dismissDialog()
    }
    interface Presenter:BasePresenter{
        fun loadData()
        /**
         * Passing null clears the selection, so a later shareLive shows a prompt instead of
         * sharing.
         */
        fun selectShareLive(liveSwitcherInfo: LiveSwitcherInfo?)
        fun shareLive()
        fun setVideoRenderView(videoRenderView: VideoRenderView,liveSwitcherInfo: LiveSwitcherInfo)
        fun isDisplaying(liveSwitcherInfo: LiveSwitcherInfo):Boolean
    }
}

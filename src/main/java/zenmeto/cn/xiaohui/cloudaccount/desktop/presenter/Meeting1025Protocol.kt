/*
 * Declares the contracts for a meeting listing screen: the presenter fetches lists and opens or
 * closes desks or files, and the view renders data, empty states and per-position success.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.bean.VideoMeetingScanInfo

interface Meeting1025Protocol {
    interface View :BaseView{
        fun showEmpthView(parCode: String?,all:Int)
        fun setData2View(info: VideoMeetingScanInfo,parCode: String?,filePrivate: Int)
        fun showTip(flag: Boolean)
        /**
         * pos is handed back unchanged from the matching presenter call.
         */
        fun showOpenSuccess(pos:Int)
        fun showCloseSuccess(pos:Int)
    }
    interface Presenter:BasePresenter{
       fun getFiles(parCode:String?,all:Int)
       fun openDeskOrFile(pos:Int,type:Long,imUserName: String, id: String)
       fun closeDeskOrFile(pos:Int,type: Long, id: String)

    }
}

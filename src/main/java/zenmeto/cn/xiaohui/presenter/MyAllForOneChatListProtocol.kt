/*
 * Defines the contract for the chat room list screen. The presenter loads rooms, quits a room and
 * exposes its cached list, and the view receives the load results and the quit outcomes.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

import zenmeto.cn.xiaohui.adapter.MyAllForOneChatItemViewModel

interface MyAllForOneChatListProtocol {
    interface View : BaseView {
        fun onLoadingDataSuccess(list: List<MyAllForOneChatItemViewModel>)
        fun onLoadingDataFailed(errMsg: String)
        /**
         * Receives the adapterPosition that was given to quitRoom, which identifies the row whose
         * room was left.
         */
        fun onQuitRoomSuccess(adapterPosition: Int)
        fun onQuitRoomFailed(errMsg: String)
    }

    interface Presenter : BasePresenter {
        fun loadMyAllForOneChatData()
        fun quitRoom(imRoomName: String, mucName: String, subjectId: Long, naturalName: String, adapterPosition: Int)
        fun getPresenterData(): MutableList<MyAllForOneChatItemViewModel>
    }
}

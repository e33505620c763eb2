/*
 * Defines the room info screen's contract. The view receives outcomes of loading members and of
 * quitting, and the presenter exposes member loading, quitting a ChatRoom, and two per-user
 * message-state queries.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.model.ChatRoom

interface MoreToOneInfoProtocol {

    interface View : BaseView {

        fun onGettingRoomMembersSuccess()
        fun getGettingRoomMembersFailure()
        /**
         * MoreToOneInfoPresenter calls these on the main thread after the whole quit sequence
         * ends.
         */
        fun quitRoomSuccess()
        fun quitRoomFailed()
    }

    interface Presenter : BasePresenter {

        fun getRoomMembers()
        fun quitRoom(chatRoom: ChatRoom)
        fun setNotToDisturbOption(imUserName: String)
        fun setSecretDataOption(imUserName: String)
    }
}

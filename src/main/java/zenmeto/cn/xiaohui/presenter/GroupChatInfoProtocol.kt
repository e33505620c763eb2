/*
 * Declares the contract between a group chat info screen and its presenter. The Presenter
 * interface holds the requests the screen makes, and the View interface holds the callbacks
 * through which outcomes are handed back. Most presenter methods return nothing, so their results
 * can reach the screen only through paired success and failed View callbacks, such as
 * onGettingRoomDetailSuccess and onGettingRoomDetailFailed for getRoomDetail.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.model.ChatRoom
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity

interface GroupChatInfoProtocol {

    /**
     * Failure callbacks differ in what they carry. Room detail and room creation failures include
     * a numeric code and a message, onQuitRoomFailed carries nothing, and the rest pass only a
     * message.
     */
    interface View : BaseView {

        /**
         * 处理空的结果
         */
        fun handleEmptySituation()

        /**
         * 获取到数据，刷新界面
         */
        fun onGettingRoomDetailSuccess(chatRoomEntity: ChatRoomEntity)

        /**
         * 获取群聊数据失败！
         */
        fun onGettingRoomDetailFailed(code: Int, errorMsg: String)

        /**
         * 单群聊模式：获取群内成员信息成功，展示获取到的成员列表
         */
        fun onGettingSingleChatPermissionUserInTheRoomSuccess(userNickNames: String)

        /**
         * 单群聊模式：获取群内成员信息失败
         */
        fun onGettingSingleChatPermissionUserInTheRoomFailed(errMsg: String)

        /**
         * 单群聊模式：授权成功，展示授权成功的成员列表
         */
        fun onGrantSingleChatPermissionSuccess(userNickNames: String)

        /**
         * 单群聊模式：授权失败，展示失败原因
         */
        fun onGrantSingleChatPermissionFailed(errMsg: String)

        /**
         * 单群聊模式：退出群聊成功了
         */
        fun onQuitRoomSuccess()

        /**
         * 单群聊模式：退出群聊失败了
         */
        fun onQuitRoomFailed()

        /**
         * 创建群聊成功了
         */
        fun onCreateOneForAllRoomSuccess(chatRoom: ChatRoom)

        /**
         * 创建群聊失败了
         */
        fun onCreateOneForAllRoomFailed(errCode: Int, errorMsg: String)

        /**
         * 发送好友申请Id成功了
         */
        fun onSendingFriendRequestSuccess(applyId: Long)

        /**
         * 发送好友申请Id失败了
         */
        fun onSendingFriendRequestFailed(errMsg: String)

        /**
         * Success and failure pair for the RickName request. Unlike the other failure callbacks,
         * its message is nullable, so implementations must handle null.
         */
        fun onSuccessRickName(name: String)

        fun onFailRickName(errMsg: String?)

    }


    /**
     * Only getCurrentChatRoom and getPermissionMemberList return values directly. Every other
     * method returns Unit, so any outcome has to arrive through the View callbacks.
     */
    interface Presenter : BasePresenter {

        /**
         * 获取一个单群聊房间的详细信息（异步获取，之后回调结果）
         */
        fun getRoomDetail(imRoomName: String)

        /**
         * 离开聊天室
         */
        fun quitRoomInNormalMode(chatRoom: ChatRoom)

        /**
         * The current room is state held by the presenter. getCurrentChatRoom is nullable, so
         * callers must cope with no room having been set yet.
         */
        fun setCurrentChatRoom(chatRoom: ChatRoom)

        fun getCurrentChatRoom(): ChatRoom?

        fun getNickName(imRoomId: Long)

        /**
         * 获取群内用户的权限
         */
        fun getSingleChatPermissionUserInTheRoom(imRoomId: Long)


        /**
         * 授予用户权限
         */
        fun grantSingleChatPermissionToUsers(imRoomId: Long,
                                             imUserNames: String,
                                             userNickNames: String,
                                             imUserNameArray: List<String>)

        fun createAllForOneChatRoom(targetImUserName: String, invitees: String)

        fun sendFriendRequest(chatServerId: Long,
                              imRoomName: String,
                              applyReason: String,
                              numberOfInvitee: Int,
                              applicantsStr: String)

        /**
         * 获取群内用户的权限
         */
        fun getPermissionMemberList(): List<String>

        /**
         * 单群聊模式：
         * 个人离开群聊
         *
         * @param chatRoom 聊天室
         */
        fun quitRoomInAllForOneChatMode(chatRoom: ChatRoom)

    }
}

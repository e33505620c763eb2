/*
 * Defines the MVP contract for forwarding a message to several chats at once. The view shows
 * either the past forwards or an empty state, reports send results, and opens the forward input
 * screen. The model loads the history for an IM user and chat server, uploads a picture, and sends
 * text or image messages. The presenter base keeps the selected chats and the derived ids, names
 * and count between calls.
 */
package zenmeto.cn.xiaohui.im.multiforward.contract

import android.content.Intent

import com.lzy.imagepicker.bean.ImageItem
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.mvp.BaseView

import io.reactivex.Observable

import zenmeto.cn.xiaohui.cof.http.BaseResponse
import zenmeto.cn.xiaohui.im.AbstractGroupConversation
import zenmeto.cn.xiaohui.im.Conversation
import zenmeto.cn.xiaohui.im.multiforward.bean.MultiMsgForwardHistory
import zenmeto.cn.xiaohui.im.smack.FileInfo

interface MultiMsgForwardContract {
    interface IMultiMsgForwardView : BaseView {
        fun showEmptyView()

        fun showForwardHistory(historyList: ArrayList<MultiMsgForwardHistory>)

        fun sendSuccess()

        fun sendFail(msg: String)

        /**
         * These parameters match the presenter's friendIds, groupsId, nickNames and count fields,
         * so the presenter can pass its stored state through.
         */
        fun gotoMultiForwardInputActivity(friendIds: String, groupsId: String, nickNames: String, count: Int)
    }

    interface IMultiMsgForwardModel {

        /**
         * 拿到消息转发历史记录
         */
        fun getMultiForwardHistory(imUserName: String, chatServerId: Long): Observable<ArrayList<MultiMsgForwardHistory>>

        /**
         * The FileInfo emitted here is the input sendImageMsg needs, so an image send follows a
         * finished upload.
         */
        fun uploadPic(imageItem: ImageItem): Observable<FileInfo>

        /**
         * 给聊天对象 发送文字消息
         */
        fun sendTextMsg(content: String, selectedUserIds: String, selectedRoomIds: String, names: String): Observable<BaseResponse<String>>

        /**
         * 给聊天对象 发送图片消息
         */
        fun sendImageMsg(fileInfo: FileInfo, selectedUserIds: String, selectedRoomIds: String, names: String): Observable<BaseResponse<String>>

    }

    abstract class IMultiMsgForwardPresenter(view: IMultiMsgForwardView) : BasePresenterImpl<IMultiMsgForwardView>(view) {
        var selectConList = arrayListOf<Conversation>()//选中的联系人会话
        var selectGroupConList = arrayListOf<AbstractGroupConversation>()

        /**
         * These string fields hold the chosen contacts and groups in the same shape the view and
         * model methods take.
         */
        var friendIds = ""
        var groupsId = ""
        var nickNames = ""
        /**
         * Number of selected recipients, passed to the view together with the id strings.
         */
        var count = 0

        /**
         * 获取转发历史记录
         */
        abstract fun getMultiForwardHistory()

        /**
         * 选择图片的回调
         */
        abstract fun onChoosePicture(data: Intent?)

        /**
         * Takes only the content, so the recipient ids and names must already be set on the
         * presenter.
         */
        abstract fun sendTextMsg(content: String)

        /**
         * The Intent may be null, as in onChoosePicture.
         */
        abstract fun initInvitedData(data: Intent?)

        /**
         * 清空所有已选择记录
         */
        abstract fun clearSelectedData()
    }
}

/*
 * Handles actions on a group chat room's info screen: leaving the room, and querying the
 * do-not-disturb and secret-message states for a user. quitRoom chains three steps into one
 * Observable that emits a single Boolean to the view on the main thread: sending a quit tip,
 * leaving the room on the server, then clearing local data.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.ConversationService
import zenmeto.cn.xiaohui.im.GroupMessageService
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.contacts.IMContactsService
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.im.smack.CommonMessageService
import zenmeto.cn.xiaohui.model.ChatRoom
import zenmeto.cn.xiaohui.utils.LogUtils

open class MoreToOneInfoPresenter  constructor(view:MoreToOneInfoProtocol.View) : BasePresenterImpl<MoreToOneInfoProtocol.View>(view),MoreToOneInfoProtocol.Presenter{

    override fun getRoomMembers() {

    }

    override fun quitRoom(chatRoom: ChatRoom) {
        val disposable = Observable.unsafeCreate<Boolean> { observer -> IMChatDataDao.getInstance().isCurrDutyServant(chatRoom)
            val groupChatService = GroupChatService.getInstance()
            // Joining the room name and the MUC name with "@" gives the full address that keys the
            // local conversation, history and room cache, while the server-side quitRoom call
            // takes the bare im_room_name.
            val imRoomName = chatRoom.im_room_name + "@" + chatRoom.muc_name
            val groupMessageService = GroupMessageService(imRoomName, chatRoom.subject_id, chatRoom.natural_name)
            groupMessageService.quitGroupTip(context.getString(R.string.user_im_group_i_quit_tip)) { resId, _ ->
                LogUtils.v(logTag, "send quit tip end,resId:$resId")
                // Only resId 0 goes on to leave the room; any other value emits false without
                // leaving.
                if (resId == 0) {
                    groupChatService.quitRoom(chatRoom.im_room_name, {
                        // Local cleanup runs only after the server-side leave succeeds, and it
                        // ends by posting a conversation update before true is emitted.
                        val imService = CommonMessageService.getInstance()
                        imService.deleteSingleConversation(imRoomName)
                        imService.deleteHistory(imRoomName)
                        groupChatService.removeCacheRoom(imRoomName)
                        ConversationService.getInstance().postUpdateConversationEvent(imRoomName)
                        observer.onNext(true)
                        observer.onComplete()
                    }) { _,_ ->
                        observer.onNext(false)
                        observer.onComplete()
                    }
                } else {
                    observer.onNext(false)
                    observer.onComplete()
                }
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe( { success: Boolean ->
            if (success){
               view.quitRoomSuccess()
            }else{
                view.quitRoomFailed()
            }
        })
        // The subscription is kept in compositeDisposable together with the presenter's other
        // subscriptions.
        compositeDisposable.add(disposable)
    }

    override fun setNotToDisturbOption(imUserName: String) {
        val imService = IMContactsService.getInstance()
        // The state listener does nothing, so only errors have an effect, and they are logged
        // under logTag.
        imService.getNoDisturbStateByImName(imUserName,IMContactsService.GetMsgStateListener {  },onError@{code, msg ->
            LogUtils.v(logTag, "setNotToDisturbOption onError, code: $code , msg: $msg")
        })
    }

    override fun setSecretDataOption(imUserName: String) {
        val imService = IMContactsService.getInstance()
        imService.getSecretMsgStateByImName(imUserName,IMContactsService.GetMsgStateListener {  },onError@{code, msg ->
            LogUtils.v(logTag, "setNotToDisturbOption onError, code: $code , msg: $msg")
        })
    }
    companion object {
        const val logTag = "MoreToOneInfoPresenter"
    }
}

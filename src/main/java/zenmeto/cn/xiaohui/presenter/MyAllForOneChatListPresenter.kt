/*
 * Fetches the current user's chat rooms from the network, turns each record into a display model
 * and hands the list to the view; it also leaves a group chat and clears its local traces. Loading
 * reads the user token, builds a network-only loader that skips the cache and shows error toasts,
 * maps the records on an IO thread and reports on the main thread. The last successful list lives
 * in chatRooms, which getPresenterData returns. Both the load and quit subscriptions are
 * registered with compositeDisposable.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Date

import zenmeto.cn.xiaohui.adapter.MyAllForOneChatItemViewModel
import zenmeto.cn.xiaohui.im.ConversationService
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.im.smack.CommonMessageService
import zenmeto.cn.xiaohui.repository.api.AllForOneChatDataSourceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.TimeFormatUtil
import zenmeto.com.xhbizlib.model.ChatRoomItemPojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class MyAllForOneChatListPresenter(view: MyAllForOneChatListProtocol.View) : BasePresenterImpl<MyAllForOneChatListProtocol.View>(view), MyAllForOneChatListProtocol.Presenter {
    private val dataSource = AllForOneChatDataSourceImpl()
    /**
     * Refilled in place by clear and addAll rather than reassigned, so a reference obtained from
     * getPresenterData keeps seeing the latest rooms.
     */
    private var chatRooms: MutableList<MyAllForOneChatItemViewModel> = arrayListOf()

    companion object {
        const val LOG_TAG = "MoreToOneInfoPresenter"
    }

    override fun loadMyAllForOneChatData() {
        val tokenId = UserService.getInstance().getCurrentUserToken()
        RxRetrofitEnhancer.Builder.newBuilder(getContext())
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .loadData(dataSource.getMyAllForOneChatRoomList(tokenId, 5))
                .map { rawList: List<ChatRoomItemPojo> ->
                    rawList.map {
                        // Null text fields become empty strings through orEmpty, and roomActiveAt
                        // is read as epoch milliseconds by Date(long) before being formatted for
                        // display.
                        MyAllForOneChatItemViewModel(
                                it.roomAvatar.orEmpty(),
                                it.subjectName.orEmpty(),
                                TimeFormatUtil.formatTimeHumanly(Date(it.roomActiveAt), true),
                                it.refImUserName.orEmpty(),
                                it.mucName.orEmpty(),
                                it.naturalName.orEmpty(),
                                it.subjectId,
                                it.imRoomName.orEmpty()
                        )
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(object : RxSubscriber<List<MyAllForOneChatItemViewModel>>() {
                    // Registering the disposable lets the presenter's base dispose this request;
                    // the loading indicator appears as soon as the subscription starts.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable?.add(d)
                        view.showLoading("")
                    }

                    // Failure dismisses the loading indicator too, so it never stays on screen
                    // after an error.
                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()
                        view.onLoadingDataFailed(msg)
                    }

                    // The cache is updated before the view is notified, so getPresenterData
                    // already returns the new rooms when the view reacts.
                    override fun onNext(result: List<MyAllForOneChatItemViewModel>) {
                        view.dismissLoading()
                        chatRooms.clear()
                        chatRooms.addAll(result)
                        view.onLoadingDataSuccess(result)
                    }
                })
    }

    override fun quitRoom(imRoomName: String, mucName: String, subjectId: Long, naturalName: String, adapterPosition: Int) {
        // Emits exactly one Boolean and then completes: true after the local cleanup has finished,
        // false when the quit callback reports failure.
        val quitRoomDisposable = Observable.unsafeCreate(ObservableSource<Boolean> { emitter ->
            val groupService = GroupChatService.getInstance()
            // The room address joins the room name and the MUC service, e.g. "r1" and "muc" give
            // "r1@muc"; the cleanup calls and the update event all use this key.
            val roomJid = "$imRoomName@$mucName"
            groupService.quitRoom(imRoomName, {
                /* 退出群聊成功 */
                CommonMessageService.getInstance().run {
                    /* 业务层会话 */
                    deleteSingleConversation(roomJid)
                    /* 数据层消息 */
                    deleteHistory(roomJid)
                    /* 删除缓存群聊 */
                    groupService.removeCacheRoom(roomJid)
                    // Posted only after the conversation, history and cached room are removed, so
                    // listeners see the room already gone.
                    ConversationService.getInstance().postUpdateConversationEvent(roomJid)
                    emitter.onNext(true)
                    emitter.onComplete()
                }
            }, { _, _ -> /* 退出失败 */
                emitter.onNext(false)
                emitter.onComplete()
            })
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The adapter position passes through unchanged, so the view can drop the
                    // matching row.
                    if (it) view.onQuitRoomSuccess(adapterPosition)
                    else view.onQuitRoomFailed("退出群聊失败，请稍候再试")
                }
        compositeDisposable.add(quitRoomDisposable)
    }

    override fun getPresenterData(): MutableList<MyAllForOneChatItemViewModel> = chatRooms
}

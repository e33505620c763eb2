/*
 * Backs the group chat info screen: leaving a room in two modes, loading room detail, creating an
 * all-for-one chat room, reading and granting single-chat permission, sending friend requests and
 * loading the user's group nickname. Server calls run on the io scheduler, and each subscription
 * is added to compositeDisposable so it is disposed with the presenter. A CountDownLatch ties
 * getRoomDetail to getNickName: nickname results wait on the io thread until the current
 * room-detail request succeeds, fails or is disposed. getRoomDetail has to run before getNickName,
 * because the latch field is only set there. The permission member list is shared: the permission
 * fetch and the grant each replace it, and getPermissionMemberList exposes it.
 */
package zenmeto.cn.xiaohui.presenter

import android.util.Log

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.addTo

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.CountDownLatch

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.ConversationService
import zenmeto.cn.xiaohui.im.GroupMessageService
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService
import zenmeto.cn.xiaohui.im.smack.CommonMessageService
import zenmeto.cn.xiaohui.model.ChatRoom
import zenmeto.cn.xiaohui.repository.api.AllForOneChatDataSourceImpl
import zenmeto.cn.xiaohui.repository.api.FriendRequestDataSourceImpl
import zenmeto.cn.xiaohui.repository.api.GroupRickNameSourceImpl
import zenmeto.cn.xiaohui.system.Nil
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.user.util.XmppConstants
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener
import zenmeto.com.xhbizlib.model.AllForOneChatPermissionResultPojo
import zenmeto.com.xhbizlib.model.BasePojo
import zenmeto.com.xhbizlib.model.FriendRequestResultPojo
import zenmeto.com.xhbizlib.model.GroupNickNamePojoList
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity

class GroupChatInfoPresenter(view: GroupChatInfoProtocol.View) : BasePresenterImpl<GroupChatInfoProtocol.View>(view), GroupChatInfoProtocol.Presenter {
    private val groupChatService = GroupChatService.getInstance()
    /**
     * Replaced with a fresh latch on every getRoomDetail call. getNickName's result handler blocks
     * on whichever latch is current when it runs.
     */
    lateinit var countDownLatch: CountDownLatch
    /**
     * A count of one means a single countDown releases every waiter. Extra countDown calls on an
     * open latch have no effect, so the several release paths below can overlap.
     */
    private val latchCount = 1
    /**
     * Holds the room given to setCurrentChatRoom and returned by getCurrentChatRoom. No other
     * method here reads it.
     */
    var chatRoom: ChatRoom? = null
    private val allForOneChatDataSource = AllForOneChatDataSourceImpl()
    private val friendRequestDataSource = FriendRequestDataSourceImpl()

    private val groupNickNameSource = GroupRickNameSourceImpl()

    /**
     * IM user names of room members holding single-chat permission. It is replaced wholesale,
     * never merged.
     */
    private val permissionMemberList: MutableList<String> = mutableListOf()

    /**
     * Returns the backing list itself, so callers see later replacements made by the fetch or
     * grant methods.
     */
    override fun getPermissionMemberList(): List<String> = permissionMemberList


    /**
     * Leaves the room directly, without sending a notice to the group. On success it deletes the
     * local conversation and history, drops the cached room, posts a conversation update event and
     * emits true. On failure it emits false. The view gets the result on the main thread.
     */
    override fun quitRoomInAllForOneChatMode(chatRoom: ChatRoom) {
        val d: Disposable = Observable.unsafeCreate(ObservableSource<Boolean> { e ->
            val groupChatService = GroupChatService.getInstance()
            // Full room id from room name and muc name, e.g. "r1" and "muc" give "r1@muc". It keys
            // the local cleanup calls.
            val roomId = chatRoom.im_room_name + "@" + chatRoom.muc_name
            groupChatService.quitRoom(chatRoom.im_room_name, BizIgnoreResultListener {
                val commonMessageService = CommonMessageService.getInstance()
                commonMessageService.deleteSingleConversation(roomId)
                commonMessageService.deleteHistory(roomId)
                groupChatService.removeCacheRoom(roomId)
                ConversationService.getInstance().postUpdateConversationEvent(roomId)
                e.onNext(true)
                e.onComplete()
            }, BizFailListener { code, message ->
                e.onNext(false)
                e.onComplete()
            })
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it) {
                        view.onQuitRoomSuccess()
                    } else {
                        view.onQuitRoomFailed()
                    }
                })
        // Kept so that disposing the presenter also drops this pending callback.
        compositeDisposable.add(d)

    }

    /**
     * Differs from the all-for-one mode: it first sends a quit notice to the group. It leaves the
     * room only if that notice was sent, and then runs the same local cleanup.
     */
    override fun quitRoomInNormalMode(chatRoom: ChatRoom) {
        val d: Disposable = Observable.unsafeCreate(ObservableSource<Boolean> { e ->
            val groupChatService = GroupChatService.getInstance()
            val roomId = chatRoom.im_room_name + "@" + chatRoom.muc_name
            val groupMessageService = GroupMessageService(roomId, chatRoom.subject_id,
                    chatRoom.natural_name)
            //发送退出群通知
            groupMessageService.quitGroupTip(context.getString(R.string.user_im_group_i_quit_tip), AbstractIMMessageService.MessageResultListener { resId, message ->
                Log.i(LOG_TAG, "send quit tip end,resId:" + resId)
                // A resId of 0 means the notice went out. Any other value ends with false, and the
                // room is not left.
                if (resId == 0) {
                    // 发送退群消息成功
                    groupChatService.quitRoom(chatRoom.im_room_name, BizIgnoreResultListener {
                        val commonMessageService = CommonMessageService.getInstance()
                        commonMessageService.deleteSingleConversation(roomId)
                        commonMessageService.deleteHistory(roomId)
                        groupChatService.removeCacheRoom(roomId)
                        ConversationService.getInstance().postUpdateConversationEvent(roomId)
                        e.onNext(true)
                        e.onComplete()
                    }, BizFailListener { code, message ->
                        e.onNext(false)
                        e.onComplete()
                    })
                } else {
                    e.onNext(false)
                    e.onComplete()
                }
            })
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it) {
                        view.onQuitRoomSuccess()
                    } else {
                        view.onQuitRoomFailed()
                    }
                })
        compositeDisposable.add(d)
    }

    /**
     * Treats the first owner as the current duty servant and writes that owner's user name as room
     * config 5. Both outcomes are ignored. An empty owner list does nothing.
     */
    private fun updateCurrDutyServant(room: ChatRoom) {
        val owners = room.owners
        if (owners.isNotEmpty()) {
            val currentDutyServant = owners[0]
            val userName = currentDutyServant.im_user_name
            val groupChatService = GroupChatService.getInstance()
            groupChatService.setRoomCfgCallbackOnIo(room.imRoomId, 5,
                    userName, BizIgnoreResultListener { Nil.doNothing() }, BizFailListener { _, _ -> Nil.doNothing() })
        }

    }


    /**
     * Opens the previous latch first, so a nickname request still waiting on it is released
     * instead of blocking on a latch nobody will count down.
     */
    override fun getRoomDetail(imRoomName: String) {
        if (this::countDownLatch.isInitialized) {
            countDownLatch.countDown()
        }
        countDownLatch = CountDownLatch(latchCount)
        // This call's own latch, captured for doOnDispose. Disposal then releases this latch even
        // if the field has since been replaced; the success and error handlers count down the
        // field instead.
        val latch = countDownLatch
        // An empty room name skips the network call. The view handles the empty case, and the
        // latch opens at once.
        if (imRoomName.isEmpty()) {
            view.handleEmptySituation()
            countDownLatch.countDown()
        } else {
            val d = buildRoomDetailObservable(imRoomName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose { latch.countDown() }
                    .subscribe(Consumer {
                        view.onGettingRoomDetailSuccess(it)
                        countDownLatch.countDown()
                    }, Consumer {
                        Log.i(LOG_TAG, "getRoomDetail onError: " + (it.localizedMessage ?: ""))
                        countDownLatch.countDown()
                    })
            d.addTo(compositeDisposable)
        }
    }

    /**
     * Room detail is fetched by a full server id, the room name plus the XMPP conference
     * domain.
     */
    private fun buildRoomDetailObservable(imRoomName: String): Observable<ChatRoomEntity> {
        // The detail lookup always uses CONFERENCE_DOMAIN, e.g. "r1" becomes "r1@" followed by
        // that domain.
        val roomServerId = imRoomName + "@" + XmppConstants.CONFERENCE_DOMAIN
        // On failure, the view is told directly before the error is emitted. The latch is then
        // counted down here, and again by getRoomDetail's error handler; the second call is
        // harmless. Used from createAllForOneChatRoom, the failure callback also reaches the view
        // and the latch.
        return Observable.unsafeCreate<ChatRoomEntity> { emitter ->
            groupChatService.getSingleChatRoomFromNet(roomServerId, "getSingleChatRoom", GroupChatService.GetChatRoomEntityListener { entity ->
                emitter.onNext(entity)
                emitter.onComplete()
            }, BizFailListener { errorCode, errorMsg ->
                view.onGettingRoomDetailFailed(errorCode, errorMsg ?: "")
                emitter.onError(Throwable(errorMsg))
                countDownLatch.countDown()
            })
        }
    }

    /**
     * Chain: create the room with its members on the server, fetch the new room's detail by room
     * name, then load the room with all members from the local DAO. A null DAO result becomes an
     * error carrying a fixed message. Loading is shown at subscription and dismissed on success or
     * error.
     */
    override fun createAllForOneChatRoom(targetImUserName: String, invitees: String) {
        val userToken = UserService.getInstance().currentUserToken
        // Filled in the first flatMap on the io thread and read in onNext on the main thread,
        // which runs only after that flatMap has finished.
        var roomServerId = ""
        RxRetrofitEnhancer.Builder.newBuilder(context).onlyReadNetwork().dontWriteCache().errorToastShown(true).build()
                .load(allForOneChatDataSource.createAllForOneChatRoomWithMembers(userToken, targetImUserName, invitees))
                .flatMap {
                    val imRoomName = it.imRoomName ?: ""
                    // Null names become empty strings, so a missing mucName gives "name@". This
                    // id, not the conference-domain id, is used for the invite notice.
                    roomServerId = "$imRoomName@${it.mucName ?: ""}"
                    buildRoomDetailObservable(imRoomName)
                }.flatMap {
                    // Reads the room from the local DAO. This step relies on the detail fetch
                    // having produced an entity that the DAO can resolve with all its members.
                    val fullChatRoomInfo = IMChatDataDao.getInstance().getChatRoomWithAllMembers(it)
                    if (fullChatRoomInfo != null) {
                        Observable.just(fullChatRoomInfo)
                    } else {
                        Observable.error(Throwable("创建房间失败，请稍候再试..."))
                    }
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach().subscribe(object : RxSubscriber<ChatRoom>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // The disposable is only available here, so it is registered at
                        // subscription time.
                        compositeDisposable?.add(d)
                        view.showLoading("")
                    }

                    override fun onError(code: Int, msg: String) {
                        view.onCreateOneForAllRoomFailed(code, msg)
                        view.dismissLoading()
                    }

                    override fun onNext(t: ChatRoom) {
                        view.onCreateOneForAllRoomSuccess(t)
                        //额外发送创建房间提示
                        sendCreateRoomXmppToAll(roomServerId, t)
                        view.dismissLoading()
                    }
                })
    }

    /**
     * Formats a string resource with the creator's true name and the members' true names joined by
     * commas. It then sends the result as an invite notice to the room through
     * GroupMessageService.
     */
    private fun sendCreateRoomXmppToAll(roomName: String, roomDetail: ChatRoom) {
        val userInfo = UserService.getInstance().currentUser
        val creatorName = userInfo.trueName
        val memberNameList = roomDetail.members?.joinToString(",") { it.trueName }
        // The format arguments are the creator name first and the member list second. The
        // resource's placeholders must follow that order.
        val xmppText = String.format(context.getString(R.string.user_im_group_invite_members_when_create_afo), creatorName, memberNameList)
        val groupSubjectId = roomDetail.subject_id
        // A null subject name becomes an empty string before both the service and the notice
        // receive it.
        val groupSubjectName = roomDetail.subject_name ?: ""
        val messageService = GroupMessageService(roomName, groupSubjectId, groupSubjectName)
        messageService.createInvitedTip(roomName, xmppText, groupSubjectId, groupSubjectName)
    }

    /**
     * Replaces the permission list with the returned user names and sends the view the nicknames
     * joined by commas. For example, nicknames "A" and null give "A,". A null user name is stored
     * as an empty string.
     */
    override fun getSingleChatPermissionUserInTheRoom(imRoomId: Long) {
        val userToken = UserService.getInstance().currentUserToken
        RxRetrofitEnhancer.Builder.newBuilder(context).onlyReadNetwork().dontWriteCache().errorToastShown(true).build()
                .loadData(allForOneChatDataSource.getSingleChatPermissionUserInTheRoom(userToken, imRoomId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach().subscribe(object : RxSubscriber<List<AllForOneChatPermissionResultPojo>>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable?.add(d)
                    }

                    override fun onError(code: Int, msg: String) {
                        view.onGettingSingleChatPermissionUserInTheRoomFailed(msg)
                    }

                    override fun onNext(t: List<AllForOneChatPermissionResultPojo>) {
                        val userNames = t.map { it.imUserName ?: "" }
                        // Cleared before being refilled, so an empty server result leaves an empty
                        // list.
                        permissionMemberList.clear()
                        permissionMemberList.addAll(userNames)
                        val userNickNames = t.map { it.nickName ?: "" }
                        val userNickNamesStr = userNickNames.joinToString(",")
                        view.onGettingSingleChatPermissionUserInTheRoomSuccess(userNickNamesStr)
                    }
                })
    }

    /**
     * The server gets the comma string imUserNames. On success, the local list is replaced from
     * imUserNameArray instead, so both arguments should name the same users.
     */
    override fun grantSingleChatPermissionToUsers(imRoomId: Long, imUserNames: String, userNickNames: String, imUserNameArray: List<String>) {
        val userToken = UserService.getInstance().currentUserToken
        RxRetrofitEnhancer.Builder.newBuilder(context).onlyReadNetwork().dontWriteCache().errorToastShown(true).build()
                .load(allForOneChatDataSource.grantSingleChatPermissionToUsers(userToken, imRoomId, imUserNames))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach().subscribe(object : RxSubscriber<BasePojo>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable?.add(d)
                        view.showLoading("")
                    }

                    override fun onError(code: Int, msg: String) {
                        view.onGrantSingleChatPermissionFailed(msg)
                        view.dismissLoading()
                    }

                    override fun onNext(t: BasePojo) {
                        permissionMemberList.clear()
                        permissionMemberList.addAll(imUserNameArray)
                        view.onGrantSingleChatPermissionSuccess(userNickNames)
                        view.dismissLoading()
                    }
                })
    }

    override fun getCurrentChatRoom(): ChatRoom? {
        return chatRoom
    }

    override fun setCurrentChatRoom(chatRoom: ChatRoom) {
        this.chatRoom = chatRoom

    }

    override fun sendFriendRequest(chatServerId: Long, imRoomName: String, applyReason: String, numberOfInvitee: Int, applicantsStr: String) {
        val userToken = UserService.getInstance().currentUserToken
        // numberOfInvitee is not passed to the data source.
        RxRetrofitEnhancer.Builder.newBuilder(context).onlyReadNetwork().dontWriteCache().errorToastShown(true).build()
                .load(friendRequestDataSource.sendFriendRequest(userToken, chatServerId, imRoomName, applyReason, applicantsStr))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach().subscribe(object : RxSubscriber<FriendRequestResultPojo>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable?.add(d)
                        view.showLoading("")
                    }

                    // A failure only dismisses loading. The view gets no failure callback from
                    // this method.
                    override fun onError(code: Int, msg: String) {
                        view.dismissLoading()
                    }

                    override fun onNext(t: FriendRequestResultPojo) {
                        // The view receives only the apply id from the result.
                        view.onSendingFriendRequestSuccess(t.applyId)
                        view.dismissLoading()
                    }
                })
    }

    /**
     * Results are observed on io, not the main thread, because onNext blocks on the latch. Every
     * view call is therefore posted through HandlerThreadUtils.runOnUIThread. The error toast is
     * turned off; doOnError reports the throwable's message to the view, and onError dismisses
     * loading.
     */
    override fun getNickName(imRoomId: Long) {
        val userToken = UserService.getInstance().currentUserToken
        RxRetrofitEnhancer.Builder.newBuilder(context).onlyReadNetwork().dontWriteCache().errorToastShown(false).build()
                .load(groupNickNameSource.getNickName(userToken, imRoomId))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .onTerminateDetach().doOnError(object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        HandlerThreadUtils.runOnUIThread(object : Runnable {
                            override fun run() {
                                view.onFailRickName(throwable.message)
                            }
                        })
                    }
                }).subscribe(object : RxSubscriber<GroupNickNamePojoList>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        compositeDisposable?.add(d)
                        view.showLoading("")
                    }

                    override fun onError(code: Int, msg: String) {
                        HandlerThreadUtils.runOnUIThread(object : Runnable {
                            override fun run() {
                                view.dismissLoading()
                            }

                        })
                    }

                    override fun onNext(t: GroupNickNamePojoList) {
                        // wait until the room detail request has finished
                        countDownLatch?.await()
                       // Stops here when no view is present after the wait.
                       view ?: return
                        HandlerThreadUtils.runOnUIThread(object : Runnable {
                            override fun run() {
                                // Only entries whose current flag is true and whose tagName is
                                // non-null reach the view. Several such entries each produce a
                                // callback. data is asserted non-null.
                                t.data!!.forEach {
                                    if (it.current) {
                                        it.tagName?.let {
                                             view.onSuccessRickName(it)
                                        }
                                    }
                                }
                                view.dismissLoading()
                            }

                        })
                    }
                })
    }

    companion object {
        /**
         * Tag for the log lines in the quit and room-detail paths.
         */
        const val  LOG_TAG: String = "GroupChatInfoPresenter"
    }
}

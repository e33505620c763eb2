/*
 * Drives the meeting members panel. It finds the meeting's operation service through the hosting
 * XhMeetingActivity's XhMeetingPresenter, sends mute-all and camera-all requests, and loads,
 * deduplicates and sorts the member list for the view. Each request is wrapped in an Observable
 * whose work runs on an io thread and whose result reaches the view on the main thread, and every
 * subscription goes into the composite disposable from BasePresenterImpl. Loading members takes
 * two steps: loadMembers only queues a message on a main-looper handler, and when the delay passes
 * the handler calls loadMembersDelayed.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.members

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.ViewGroup
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.utils.Log
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingOperator
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial
import zenmeto.cn.xiaohui.videomeeting.base.view.VideoRenderView
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.common.HandupHolder
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingPresenter
import zenmeto.cn.xiaohui.videomeeting.utils.MeetingUtils
import java.util.Collections
import java.util.LinkedList

class MembersPresenter(view: MembersProtocol.View) : BasePresenterImpl<MembersProtocol.View>(view), MembersProtocol.Presenter {
    /**
     * True from the moment a load is queued until the handler takes its message.
     */
    private var inDelayLoadData =false
    override fun toggleAllMembersMicroPhone(muted: Boolean) {
        // The button is updated before the request's outcome is known; the view later gets the
        // success or fail callback with the same flag.
        getView().setMkfMutedButtonStatus(muted)
        val meetingOperator = meetingOperationService
        // The body runs on subscription, on an io thread, and emits a single true then completes
        // only when both result checks pass; every other outcome is signalled as an error.
        val observable  = Observable.unsafeCreate(ObservableSource<Boolean> { observer ->
            if (meetingOperator == null) {
                observer.onError(Throwable("meeting service unavailable"))
                return@ObservableSource
            }
            meetingOperator.setMuted (muted,object :ICallback<String>{
                override fun onSuccess(subcode: Int, message: String, data: String) {
                    Log.e(LOG_TAG, "message:$message")
                    // There are two checks: the callback's subcode, then the code field of the
                    // data JSON, where a missing code reads as -1. For example, subcode 0 with
                    // data {"code":3,"message":"x"} fails with "x".
                    if (subcode==0){
                        val jsonObject = JSONConstructor.builder(data).build()
                        val code =jsonObject.optInt("code",-1)
                        val msg = jsonObject.optString("message")
                        if (code == 0){
                            observer.onNext(true)
                            observer.onComplete()
                        }else{
                            observer.onError(Throwable(msg))
                        }
                    }else{
                        observer.onError(Throwable(message))
                    }

                }

                override fun onError(errCode: Int, errMessage: String) {
                    observer.onError(Throwable(errMessage))
                }

            })
        })
        // Because an error handler is given, a failure reaches the view as
        // toggleAllMembersMicroPhoneFail instead of being thrown; the disposable is kept so it can
        // be disposed with the presenter's other subscriptions.
        val disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    getView().toggleAllMembersMicroPhoneSucc(muted)
                },{
                    getView().toggleAllMembersMicroPhoneFail(muted)
                })
        getCompositeDisposable().add(disposable)
    }
    /**
     * The service is looked up again on each access and never cached. It is non-null only when the
     * view reports isActivityAttachDialog true, its context is an XhMeetingActivity and that
     * activity's presenter is an XhMeetingPresenter.
     */
    val meetingOperationService: IMeetingOperator?
        get() {
           if(!getView().isActivityAttachDialog()){
               return null
           }
            val context = getView().getContext()
            if (context is XhMeetingActivity) {
                val presenter = context.presenter
                if (presenter is XhMeetingPresenter) {
                    return presenter.getMeetingOperationService()
                }
            }
            return null
        }

    /**
     * Both state getters return null when the service can't be found, so callers must handle a
     * missing state.
     */
    override fun getCameraMutedButtonStatus(): Boolean? {
        val meetingOperator = meetingOperationService
        return meetingOperator?.getCameraState()
    }
    override fun getMkfMutedButtonStatus(): Boolean? {
        val meetingOperator = meetingOperationService
        return meetingOperator?.getMutedState()
    }

    /**
     * This follows the same flow as toggleAllMembersMicroPhone, but it calls setCameraEnable and
     * reports through the view's camera callbacks.
     */
    override fun toggleAllMembersCamera(muted: Boolean) {
        getView().setCameraMutedButtonStatus(muted)
        val meetingOperator = meetingOperationService
        val observable  = Observable.unsafeCreate(ObservableSource<Boolean> { observer ->
            if (meetingOperator == null) {
                observer.onError(Throwable("meeting service unavailable"))
                return@ObservableSource
            }
            meetingOperator.setCameraEnable (muted,object :ICallback<String>{
                override fun onSuccess(subcode: Int, message: String, data: String) {
                    Log.e(LOG_TAG, "message:$message")
                    if (subcode==0){
                        val jsonObject = JSONConstructor.builder(data).build()
                        val code =jsonObject.optInt("code",-1)
                        val msg = jsonObject.optString("message")
                        if (code == 0){
                            observer.onNext(true)
                            observer.onComplete()
                        }else{
                            observer.onError(Throwable(msg))
                        }
                    }else{
                        observer.onError(Throwable(message))

                    }
                }

                override fun onError(errCode: Int, errMessage: String) {
                    observer.onError(Throwable(errMessage))
                }

            })
        })
        val disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    getView().toggleAllMembersCameraSucc(muted)
                },{
                    getView().toggleAllMembersCameraFail(muted)
                })
        getCompositeDisposable().add(disposable)
    }

    override fun setMemberVideoContent(flVideoContent: VideoRenderView, userName: String) {
        val meetingOperator = meetingOperationService
        // Nothing happens when no service is found; otherwise the render view is handed over as a
        // ViewGroup to bind the user's stream into.
        meetingOperator?.bindMemberVideoStream(userName,flVideoContent as ViewGroup)
    }

    // Debounced: a newer request replaces the pending one before the delay elapses
    @Synchronized
    override fun loadMembers(fullUpdate: Boolean, updateUserName: String?) {
        val message = Message()
        message.what = WHAT_LOAD_MEMBERS
        message.arg1 = 1
        message.obj = updateUserName
        // Removing any queued message first means only the newest call survives. Calls at 0 ms and
        // 300 ms leave one load at about 800 ms, carrying the second call's user name.
        notifyHandler.removeMessages(WHAT_LOAD_MEMBERS)
        notifyHandler.sendMessageDelayed(message, LOAD_DELAY_MS)
        inDelayLoadData = true
    }

    /**
     * When called from notifyHandler this starts on the main thread. The member list is read and
     * converted on an io thread, and showMembers receives the sorted list with the fullUpdate and
     * updateUserName passed in here.
     */
    fun loadMembersDelayed (fullUpdate: Boolean, updateUserName: String?) {
        val meetingOperator = meetingOperationService
        val observable  = Observable.unsafeCreate(ObservableSource<MembersResult> { observer ->
            val meetingMembers = meetingOperator?.getMeetingMembers()
            // A missing service or a null member list produces an empty list with no raised hand,
            // not an error.
            if (meetingMembers!=null){
                val resultList = LinkedList<LiveSwitcherInfo>()
                val length = meetingMembers.size
                var hasHand = false
                for (i in 0 until length) {
                    // Each entry's string form is parsed by GsonUtil, and entries that parse to
                    // null are skipped.
                    val liveSwitcherInfo = GsonUtil.gsonToBean(meetingMembers[i].toString(), LiveSwitcherInfo::class.java)
                    if (liveSwitcherInfo!=null){
                        // This deduplicates by userName and keeps the first entry, so A, B, A
                        // gives A, B. The linear scan makes the work grow with the square of the
                        // member count.
                        var isNew = true
                        for ( info in resultList){
                            if (liveSwitcherInfo.userName==info.userName){
                                isNew = false
                                break
                            }
                        }
                        // The hand-up check also runs for duplicate entries, so hasHand becomes
                        // true if any entry's user is handing up according to HandupHolder.
                        if (!hasHand && HandupHolder.getInstance().isHandingup(liveSwitcherInfo.userName)){
                            hasHand = true
                        }
                        if (isNew){
                            resultList.add(liveSwitcherInfo)
                        }
                        // This is recomputed after each parsed entry, and every host member
                        // already in the list gets allowMic and allowCamera set to 1.
                        val hostMembers = ArrayList<LiveSwitcherInfo>()
                        for (member in resultList){
                            if (member.host){
                                hostMembers.add(member)
                            }
                        }
                        for (member in hostMembers){
                            member.allowMic=1
                            member.allowCamera=1
                        }
                    }
                }
                // The list is sorted only once all entries are in, using MeetingUtils' comparator.
                Collections.sort(resultList, MeetingUtils.getMemeberSortCompare())
                observer.onNext(MembersResult(hasHand, resultList))
            }else{
                observer.onNext(MembersResult(false, Collections.emptyList()))
            }
            observer.onComplete()
        })
        val disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    getView().showMembers(it.list,fullUpdate,updateUserName)
                },{
                    // Any error signalled by the stream reaches the view as a fixed failure
                    // message instead of a list.
                    getView().showMembersFail("加载成员失败")
                })
        getCompositeDisposable().add(disposable)
    }
    /**
     * The handler is bound to the main looper, so the delayed load always starts on the UI thread;
     * it acts only on WHAT_LOAD_MEMBERS messages.
     */
    private val notifyHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == WHAT_LOAD_MEMBERS){
                inDelayLoadData = false
                // An arg1 of 1 maps to fullUpdate true, and obj carries the user name; any obj
                // that is not a String becomes null.
                val fullUpdate = msg.arg1 == 1
                val updateUserName = msg.obj as? String
                loadMembersDelayed(fullUpdate, updateUserName)
            }
        }
    }
    /**
     * This uses the same lookup path and the same null cases as meetingOperationService, but
     * returns the share-material service.
     */
    val shareMaterialService: IShareMaterial?
        get() {
            if (!getView().isActivityAttachDialog()) {
                return null
            }
            val context = getView().getContext()
            if (context is XhMeetingActivity) {
                val presenter = context.presenter
                if (presenter is XhMeetingPresenter) {
                    return presenter.getShareMaterialService()
                }
            }
            return null
        }
    companion object {
        /**
         * These are the message id for queued member loads and the delay in milliseconds before
         * such a load runs.
         */
        const val WHAT_LOAD_MEMBERS = 1
        const val LOAD_DELAY_MS = 500L
        const val LOG_TAG = "MembersPresenter"
    }
}

/*
 * Drives host actions on meeting members: allowing or blocking a member's microphone or camera,
 * making a member host, and removing a member. It also remembers one selected live source to
 * broadcast on request. Each action fetches a service from the XhMeetingPresenter behind the
 * hosting XhMeetingActivity and runs the call on an IO thread inside a one-shot observable. The
 * view then gets success or failure on the main thread. The microphone and camera toggles tell the
 * view the requested state before the request starts, and every subscription is collected in the
 * base presenter's composite disposable.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.members

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.Log

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMediaCapture
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingOperator
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.Switch2LiveEvent
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingPresenter

import org.greenrobot.eventbus.EventBus

class MemberPresenter(view: MemberProtocol.View):BasePresenterImpl<MemberProtocol.View>(view),MemberProtocol.Presenter{

    companion object {
        const val TAG = "MemberPresenter"
    }

    /**
     * Written only by selectShareLive and read only by shareLive; while null, shareLive posts
     * nothing.
     */
    private var shareLiveInfo:LiveSwitcherInfo?=null

    @Suppress("UNCHECKED_CAST")
    private fun getMeetingOperator(): IMeetingOperator? {
        // Unlike the audience presenter's lookup, this returns null once the view reports its
        // activity is finishing. Requests made during teardown then fail with "service not found"
        // instead of reaching the operator.
        if (getView().isActivityFinish()) {
            return null
        }
        val context = getView().getContext()
        return if(context is XhMeetingActivity){
            val p = context.presenter
            (p as? XhMeetingPresenter)?.getMeetingOperationService()
        } else{
            null
        }
    }
    @Suppress("UNCHECKED_CAST")
    override fun getSameScreenOperation(): IMediaCapture? {
        if (getView().isActivityFinish()) {
            return null
        }
        val context = getView().getContext()
        return if(context is XhMeetingActivity){
            val p = context.presenter
            (p as? XhMeetingPresenter)?.getMediaCaptureService()
        } else{
            null
        }
    }

    override fun toggleMemberMicroPhone(userName: String, newAllowState: Boolean) {
        // The view is told the requested state before the request runs. The later fail callback
        // receives the same requested value, not the previous one.
        getView().preSetSwitchMicroPhoneStatus(newAllowState)
        val op=getMeetingOperator()
        val disposable = Observable.unsafeCreate(object :ObservableSource<Boolean>{
            override fun subscribe(observer: Observer<in Boolean>) {
                // A null result, as when op is null, becomes the "service not found" error; a
                // non-null Boolean is emitted as is.
                val result=op?.setSomeoneAudioFlag(userName,newAllowState)
                if(result!=null){
                    observer.onNext(result)
                    observer.onComplete()
                }else{
                    observer.onError(Throwable("service not found"))
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            // There are three outcomes: true calls Succ, while false and any error both call Fail.
            // For example, newAllowState false with a false result gives
            // toggleMemberMicroPhoneFail(false).
            if (it){
                getView().toggleMemberMicroPhoneSucc(newAllowState)
            }else{
                getView().toggleMemberMicroPhoneFail(newAllowState)
            }
        },{
            getView().toggleMemberMicroPhoneFail(newAllowState)
        })
        getCompositeDisposable().add(disposable)
    }

    override fun toggleMemberCamera(userName: String, newAllowState: Boolean) {
        // Mirrors the microphone toggle step for step, using setSomeoneVideoFlag and the camera
        // callbacks.
        getView().preSetSwitchCameraStatus(newAllowState)
        val op=getMeetingOperator()
        val disposable = Observable.unsafeCreate(object :ObservableSource<Boolean>{
            override fun subscribe(observer: Observer<in Boolean>) {
                val result=op?.setSomeoneVideoFlag(userName,newAllowState)
                if(result!=null){
                    observer.onNext(result)
                    observer.onComplete()
                }else{
                    observer.onError(Throwable("service not found"))
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (it){
                getView().toggleMemberCameraSucc(newAllowState)
            }else{
                getView().toggleMemberCameraFail(newAllowState)
            }
        },{
            getView().toggleMemberCameraFail(newAllowState)
        })
        getCompositeDisposable().add(disposable)
    }

    override fun shareLive() {
        // Posts the stored selection on the default EventBus as a Switch2LiveEvent. Calling this
        // again reposts the same selection, since the field is not cleared.
        shareLiveInfo?.apply {
            EventBus.getDefault().post(Switch2LiveEvent(this))
        }
    }

    override fun setSomeoneForHost(userName: String) {
        val iMeetingOperation=getMeetingOperator()
        val disposable = Observable.unsafeCreate(object :ObservableSource<Boolean>{
            override fun subscribe(observer: Observer<in Boolean>) {
                if(iMeetingOperation!=null){
                    iMeetingOperation.setSomeoneForHost(userName, true, object :ICallback<String>{
                        override fun onSuccess(code: Int, message: String, data: String) {
                            Log.e("MembersPresenter","message:" + message)
                            // Uses the same two checks as kickSomeone: callback code 0 and JSON
                            // code 0 are both required. A missing JSON code defaults to -1 and
                            // ends in setSomeoneForHostFail.
                            if (code == 0) {
                                val jsonConstructor = JSONConstructor.builder(data)
                                val json = jsonConstructor.build()
                                val resultCode = json.optInt("code", -1)
                                val resultMessage = json.optString("message")
                                if (resultCode == 0) {
                                    observer.onNext(true)
                                    observer.onComplete()
                                } else {
                                    observer.onError(Throwable(resultMessage))
                                }
                            } else {
                                observer.onError(Throwable(message))
                            }
                        }

                        override fun onError(errCode: Int, errMessage: String) {
                            observer.onError(Throwable(errMessage))
                        }

                    })
                }else{
                    // A missing operator, whether from a finishing activity or a wrong context,
                    // fails the request without calling the service.
                    observer.onError(Throwable("service not found"))
                }
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            getView().setSomeoneForHostSucc()
        }, {
            getView().setSomeoneForHostFail()
        })
        getCompositeDisposable().add(disposable)
    }

    override fun selectShareLive(memberInfo: LiveSwitcherInfo) {
        // Only records the choice, and a later call replaces it; nothing is broadcast until
        // shareLive runs.
        this.shareLiveInfo=memberInfo
    }

    override fun kickSomeone(userName: String) {
        // Follows the same flow as AudiencePresenter.kickSomeone, except the lookup also gives
        // null while the activity is finishing.
        val iMeetingOperation=getMeetingOperator()
        val disposable = Observable.unsafeCreate(object :ObservableSource<Boolean>{
            override fun subscribe(observer: Observer<in Boolean>) {
                if(iMeetingOperation!=null){
                    iMeetingOperation.kickSomeone(userName, object :ICallback<String>{
                        override fun onSuccess(code: Int, message: String, data: String) {
                            Log.e("MembersPresenter","message:" + message)
                            if (code == 0) {
                                val jsonConstructor = JSONConstructor.builder(data)
                                val json = jsonConstructor.build()
                                val resultCode = json.optInt("code", -1)
                                val resultMessage = json.optString("message")
                                if (resultCode == 0) {
                                    observer.onNext(true)
                                    observer.onComplete()
                                } else {
                                    observer.onError(Throwable(resultMessage))
                                }
                            } else {
                                observer.onError(Throwable(message))
                            }
                        }

                        override fun onError(errCode: Int, errMessage: String) {
                            observer.onError(Throwable(errMessage))
                        }

                    })
                }else{
                    observer.onError(Throwable("service not found"))
                }
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            getView().kickSomeoneSucc()
        }, {
            getView().kickSomeoneFail()
        })
        // Kept with the other member-action subscriptions in the base presenter's composite
        // disposable.
        getCompositeDisposable().add(disposable)
    }
}

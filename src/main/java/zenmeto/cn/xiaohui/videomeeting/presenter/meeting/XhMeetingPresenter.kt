/*
 * Acts as the presenter between the meeting screen and the MeetingService singleton: it starts the
 * service, logs in, loads the meeting config, and drives media toggles, hand raising,
 * shared-material display and leaving or ending the meeting, reporting each outcome to the View.
 * Most remote callbacks are wrapped in RxJava Observables that do their work on the io scheduler
 * and deliver on the Android main thread, and most resulting disposables go into the composite
 * from BasePresenterImpl. Shared meeting state lives in MeetingContext.instanceOrNull (config,
 * meeting info, the displayed material, own hand state), which several methods read and clear.
 * initMeeting starts the flow, and every method quietly skips its work when the service it needs
 * is null.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import android.content.Context
import android.text.TextUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.utils.Log
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.concurrent.TimeUnit
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.utils.XiaohuiException
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.XhMeetingException
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMediaCapture
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingBinder
import zenmeto.cn.xiaohui.videomeeting.base.manager.AudioModuleManager
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingDesktopInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingPhoneLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingScreenInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingConfig
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingInfo
import zenmeto.cn.xiaohui.videomeeting.bean.SomeoneHandupData
import zenmeto.cn.xiaohui.videomeeting.bean.event.DesktopGrantPrivilegeEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MyHandDownEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QrCodeEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitFileShareMaterialEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitLiveEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneDropEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneHandupEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneJoinEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneKickedEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneLeaveEvent
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.repository.IMeetingBinderListener
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingRespository
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * View callbacks go through getView() and subscriptions through getCompositeDisposable(), both
 * inherited from BasePresenterImpl.
 */
class XhMeetingPresenter(view : XhMeetingProtocol.View) : BasePresenterImpl<XhMeetingProtocol.View>(view),XhMeetingProtocol.Presenter{

    companion object{
        /**
         * Log tag used by every LogUtils and Log call in this presenter.
         */
        const val TAG = "XhMeetingPresenter"
    }



    /**
     * Initialises the service and, once the binder is delivered, applies the chosen media flags
     * and then starts login and config loading in that order.
     */
    override fun initMeeting(context: Context, loginRequest: LoginRequest) {
        MeetingService.getInstance().init(context,loginRequest,object : IMeetingBinderListener {
            override fun callback(iMeetingBinder : IMeetingBinder) {
                // The capture service gets the microphone and camera choices from the request
                // before login is started; if the binder has no capture service this step is
                // skipped but login still runs.
                iMeetingBinder.mediaCaptureService?.run {
                    this.initAudioVideoFlag(loginRequest.microphone,loginRequest.openCamera)
                }
                // Without an operator service on the binder, neither login nor config loading
                // runs, and nothing is reported to the view.
                iMeetingBinder.meetingOperatorService ?: return
                // Only key, userName and audience from the request go into the login JSON; the
                // media flags were already applied above.
                val json = JSONConstructor.builder()
                    .put("key",loginRequest.key)
                    .put("userName",loginRequest.userName)
                    .put("audience",loginRequest.audience as Serializable)
                    .build()
                login(json)
                // The config request is sent right after login is started and does not wait for
                // the login result.
                getMeetingConfig()
            }
        })
    }

    /**
     * Stores the parsed MeetingConfig into the shared MeetingContext; a null data payload, a
     * missing context or an error all leave the stored config unchanged.
     */
    override fun getMeetingConfig() {
        MeetingService.getInstance().meetingOperationService?.getMeetingConfig(object : ICallback<String> {
            override fun onSuccess(code: Int, message: String?, data: String?) {
                data ?: return
                val config = GsonUtil.gsonToBean(data,MeetingConfig::class.java)
                MeetingContext.instanceOrNull?.meetingConfig = config
            }

            override fun onError(errCode: Int, errMessage: String?) {
            }
        })
    }



    /**
     * Nullable, so every caller here uses safe calls and does nothing when no capture service
     * exists.
     */
    override fun getMediaCaptureService(): IMediaCapture?{
       return MeetingService.getInstance().mediaCaptureService
    }

    /**
     * Reads the service from the singleton on each call, so callers always get whatever
     * MeetingService currently holds.
     */
    fun getMeetingOperationService() = MeetingService.getInstance().meetingOperationService

    fun getShareMaterialService() = MeetingService.getInstance().shareMaterialService

    /**
     * Intentionally empty; no presenter state is reset here.
     */
    override fun reset() {

    }

    override fun destroyMeeting(context: Context) {
        MeetingService.getInstance().destroyMeeting(context)
    }


    /**
     * Pushes the current audio flag to the view with false as the second argument, whereas
     * switchAudioFlag passes true after a user toggle.
     */
    override fun getAudioFrag() {
        getMediaCaptureService()?.run {
            getView().setAudioStatus(audioFlag,false)
        }
    }

    override fun getVideoFlag() {
        getMediaCaptureService()?.run {
            getView().setVideoStatus(videoFlag,false)
        }
    }

    /**
     * Returns null when the operator service is missing or it has no member JSON for userName;
     * otherwise the member JSON is parsed into LiveSwitcherInfo.
     */
    override fun getMe(userName : String): LiveSwitcherInfo? {
        val meetingOperationService = getMeetingOperationService()
        val memberJson = meetingOperationService?.getMemberInfo(userName) ?: return null
        return GsonUtil.gsonToBean(memberJson.toString(),LiveSwitcherInfo::class.java)
    }

    override fun getAudioModuleManager(): AudioModuleManager?{
        return MeetingService.getInstance().audioModuleManager
    }

    /**
     * The view is switched to the requested hand state before the request is sent, and
     * handUpFailed is called on any error. Success needs both the callback code and the "code"
     * inside the data JSON to be 0; a missing inner code counts as -1. Example: code 0 with data
     * {"code":3,"message":"m"} becomes XiaohuiException(3, "m") and the failure path.
     */
    override fun handUp(isHandUp : Boolean) {
        getView().setHandUpState(isHandUp)
        val operator = getMeetingOperationService() ?: return
        val disposable = Observable.unsafeCreate(ObservableSource<Boolean> {
            // The service is called with the negation of isHandUp.
            operator.handup(!isHandUp, object : ICallback<String>{
                override fun onSuccess(code: Int, message: String?, data: String?) {
                    when{
                        code == 0->{
                            val json = JSONConstructor.builder(data).build()
                            val responseCode = json.optInt("code",-1)
                            val responseMsg = json.optString("message")
                            if (responseCode == 0){
                                it.onNext(true)
                                it.onComplete()
                            }else{
                                it.onError(XiaohuiException(responseCode,responseMsg))
                            }
                        }
                        else ->{
                            // A non-zero callback code is turned into an error carrying that code
                            // and message.
                            it.onError(XiaohuiException(code,message))
                        }
                    }
                }

                // Transport-level errors lose their code and become a plain Throwable with only
                // the message.
                override fun onError(errCode: Int, errMessage: String?) {
                    it.onError(Throwable(errMessage))
                }

            })
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            {
                LogUtils.v(TAG,"handup success")
                // Only raising the hand schedules the automatic lowering; lowering schedules
                // nothing.
                if(isHandUp){
                    // the raised hand is lowered again after 30 seconds
                    val delayedDispose = Observable.timer(30L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                        // Clearing the shared flag and posting MyHandDownEvent lets other
                        // subscribers update their own hand display.
                        MeetingContext.instanceOrNull?.myHandup = false
                        EventBus.getDefault().post(MyHandDownEvent())
                    })
                    // This timer's disposable is kept by MeetingService, not by this presenter's
                    // composite, so its lifetime is managed there.
                    MeetingService.getInstance().addHandDownDisposable(delayedDispose)
                }
            },
            {
                // The original isHandUp is passed back so the view can undo the state it set at
                // the start of this method.
                getView().handUpFailed(isHandUp)
            }
        )
        getCompositeDisposable().add(disposable)
    }

    override fun reloadMeetingInfoAndVideoView() {
        // The camera container is rebound only when isAudience() is explicitly false and the view
        // has a camera view; with no MeetingContext the comparison is null == false, so the step
        // is skipped.
        if(MeetingContext.instanceOrNull?.isAudience() == false && getView().getMyCameraView() != null){
            getMediaCaptureService()?.setMyCameraCaptureViewContainer(getView().getMyCameraView())
        }
        getMeetingOperationService()?.run {
            setDirectPlayVideoContainer(getView().getLiveView())
        }
        // After both containers are bound, meeting info is reloaded and handed to the view's
        // info-and-timer update.
        reloadMeetingInfoAndTimer()

    }

    override fun setDirectPlayVideoContainer() {
        // Any object stored in the live view's tag is cleared before the view is bound again as
        // the direct-play container.
        getView().getLiveView().setTag(null)
        getMeetingOperationService()?.run {
            setDirectPlayVideoContainer(getView().getLiveView())
        }
    }

    /**
     * This method, reloadMeetingInfo() and reloadMeetingInfoForRestartTimer share the same fetch
     * and differ only in which view method receives the MeetingInfo.
     */
    override fun reloadMeetingInfoAndTimer() {
       reloadMeetingInfo(Consumer{
           getView().reloadMeetingInfoAndTimer(it)
       })
    }

    override fun reloadMeetingInfo() {
        reloadMeetingInfo(Consumer{
            getView().reloadMeetingInfo(it)
        })
    }

    override fun reloadMeetingInfoForRestartTimer() {
        reloadMeetingInfo(Consumer{
            getView().restartTimer(it)
        })
    }

    /**
     * Fetches subject info through MeetingRespository using the share-material service and hands
     * it to onNext on the main thread; does nothing if that service is null.
     */
    fun reloadMeetingInfo(onNext : Consumer<MeetingInfo>) {
        val subjectService = getShareMaterialService() ?: return
        val disposable = MeetingRespository.getSubjectObservable(subjectService).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(onNext,
                Consumer {
                    val message = it.message
                    Log.e(TAG,message,it)
                    // Errors are always logged, but a toast appears only for XiaohuiException with
                    // a non-blank message, so other failures stay silent on screen.
                    if(it is XiaohuiException && StringUtils.isNotBlank(message)){
                        getView().showToastMsg(message!!)
                    }
                })
        getCompositeDisposable().add(disposable)
    }

    /**
     * Success needs no UI update; on error the message is shown, or a fixed fallback text when it
     * is null or empty.
     */
    override fun openOrcloseShareQr(isOpen: Boolean) {
        getShareMaterialService()?.openShareQrcode(isOpen,object : ICallback<String>{
            override fun onSuccess(code: Int, message: String?, data: String?) {

            }
            override fun onError(errCode: Int, errMessage: String?) {
                getView().showToastMsg(if (TextUtils.isEmpty(errMessage)) "未知错误" else errMessage!!)
            }
        })
    }

    /**
     * A parsed QR payload is broadcast on the EventBus instead of being passed to the view
     * directly; a parse exception shows a fixed format-error text.
     */
    override fun refreshShareQr() {
        getShareMaterialService()?.getShareQrcode(object : ICallback<String> {
            override fun onSuccess(code: Int, message: String?, data: String?) {
                try{
                    val qrData = GsonUtil.gsonToBean(data,QrCodeEvent::class.java)
                    EventBus.getDefault().post(qrData)
                }catch (E : Exception){
                    getView().showToastMsg("格式错误")
                }
            }
            override fun onError(errCode: Int, errMessage: String?) {
                getView().showToastMsg(if (TextUtils.isEmpty(errMessage)) "未知错误" else errMessage!!)
            }
        })
    }

    /**
     * Same fetch and error handling as reloadMeetingInfo, but the result goes to showSubjectInfo.
     */
    override fun getSubjectInfo() {
        val subjectService = getShareMaterialService() ?: return
        val disposable = MeetingRespository.getSubjectObservable(subjectService).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {getView().showSubjectInfo(it)},
                {
                    val message = it.message
                    Log.e(TAG,message,it)
                    if(it is XiaohuiException && StringUtils.isNotBlank(message)){
                        getView().showToastMsg(message!!)
                    }
                })
        getCompositeDisposable().add(disposable)
    }

    /**
     * Returns the result of adding the subscription to the composite, not whether login succeeded;
     * the actual outcome reaches the view asynchronously.
     */
    override fun login(loginRequest: JSONObject) : Boolean {
        val disposable = Observable.unsafeCreate (ObservableSource<MeetingInfo> {
            MeetingService.getInstance().meetingOperationService?.login(loginRequest,object: ICallback<JSONObject>{
                override fun onSuccess(code : Int,message: String, data: JSONObject) {
                    LogUtils.v(TAG, "data=$data")
                    // A successful response is parsed into MeetingInfo; if parsing yields null the
                    // stream fails with "meeting not found" and the error branch below runs.
                    val meetingInfo = GsonUtil.gsonToBean(data.toString(),MeetingInfo::class.java)
                    if(meetingInfo != null){
                        // The shared MeetingContext is updated before the view sees the info, so
                        // later readers of the context get the logged-in meeting.
                        MeetingContext.instanceOrNull?.update(meetingInfo)
                        it.onNext(meetingInfo)
                        it.onComplete()
                    }else{
                        it.onError(Throwable("meeting not found"))
                    }

                }

                // Service errors do not go through the emitter; instead, on the UI thread, a
                // not-found toast is shown and the view is told to destroy and end the meeting.
                override fun onError(errCode: Int, errMessage: String) {
                    LogUtils.e(TAG, errMessage)
                    ThreadUtils.runOnUiThread {
                        ToastUtils.showShort(R.string.not_found_meeting_service)
                       getView().destroyMeeting()
                       getView().endMeetingSuccess()
                    }
                }
            })
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    getView().showMeetingInfoAndTimerAfterLogin(it)
                },
                {
                    // On a parse failure the subject info is still requested, so the view can show
                    // meeting data from that source.
                    getSubjectInfo()
                    Log.e(TAG,it.message,it)
                })
        return getCompositeDisposable().add(disposable)
    }



    /**
     * Switches between cameras; both outcomes are ignored, so the view gets no feedback from here.
     */
    override fun toggleCamera() {
        getMediaCaptureService()?.switchCamera(object : ICallback<String>{
            override fun onSuccess(code: Int, message: String?, data: String?) {

            }

            override fun onError(errCode: Int, errMessage: String?) {

            }
        })

    }

    /**
     * Shows loading, then on either outcome dismisses it and destroys the meeting in the view
     * before reporting leaveSuccess or leaveFailed.
     */
    override fun leaveMeetingAndFinish() {
        getView().showLoading("")
        MeetingService.getInstance().leaveMeetingPro(object : ICallback<String> {
            override fun onSuccess(code: Int, message: String?, data: String?) {
                getView().dismissLoading()
                getView().destroyMeeting()
                getView().leaveSuccess()
            }

            override fun onError(errCode: Int, errMessage: String?) {
                // Only a null message falls back to the fixed text; an empty message is shown as
                // is, unlike the TextUtils.isEmpty checks elsewhere.
                getView().showToastMsg(if (errMessage == null) "未知错误" else errMessage)
                getView().dismissLoading()
                getView().destroyMeeting()
                getView().leaveFailed()

            }
        })
    }

    override fun leaveMeeting() {
        // Passing null means no callback, so the view gets no result from this leave.
        MeetingService.getInstance().leaveMeetingPro(null)
    }

    override fun getMeetingModeInfo(): String {
        // Falls back to "SFU" when the operator service or its mode is null.
        return MeetingService.getInstance().meetingOperationService?.meetingMode ?: "SFU"
    }

    override fun startScreenShare() {
        // Screen sharing is started and stopped entirely by the view; the presenter only forwards
        // the request.
        getView().requestAndOpenScreenShare()
    }

    override fun stopScreenShare() {
        getView().stopScreenShare()
    }

    /**
     * With no observable from the service, the meeting is destroyed and reported failed at once,
     * without showing loading. Success reports endMeetingSuccess(3), while cancelMeetingAndFinish
     * reports 4 through the same path.
     */
    override fun endMeetingAndFinish() {
        val observable = MeetingService.getInstance().endMeeting()
        if(observable != null){
            getView().showLoading("")
            val disposable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    getView().dismissLoading()
                    getView().destroyMeeting()
                    getView().endMeetingSuccess(3)
                },
                {getView().dismissLoading()
                    getView().destroyMeeting()
                    getView().endMeetingFail()
                })
            getCompositeDisposable().add(disposable)
        }else{
            getView().destroyMeeting()
            getView().endMeetingFail()
        }
    }

    /**
     * Same flow as endMeetingAndFinish but uses cancelMeeting and reports 4 on success.
     */
    override fun cancelMeetingAndFinish() {
        val observable = MeetingService.getInstance().cancelMeeting()
        if(observable != null){
            getView().showLoading("")
            val disposable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    getView().dismissLoading()
                    getView().destroyMeeting()
                    getView().endMeetingSuccess(4)
                },
                {getView().dismissLoading()
                    getView().destroyMeeting()
                    getView().endMeetingFail()
                })
            getCompositeDisposable().add(disposable)
        }else{
            getView().destroyMeeting()
            getView().endMeetingFail()
        }
    }

    /**
     * Acts only when the shared displayed material is a desktop with this exact id; any other
     * material, id or a missing context leaves everything unchanged.
     */
    override fun displayEmptyPanelIfQuitTopDesktop(desktopId: String) {
        val material =
            MeetingContext.instanceOrNull?.displayingMaterialInfo
        if (material is DisplayingDesktopInfo && desktopId == material.id) {
            MeetingContext.instanceOrNull?.displayingMaterialInfo = null
            getView().goneDesktopContent()
            getView().displayEmptyPanel()

        }
    }

    /**
     * Screen counterpart of the desktop check: clears the shared material and shows the empty
     * panel only for a matching DisplayingScreenInfo.
     */
    override fun displayEmptyPanelIfQuitTopScreen(id: String) {
        val material =
            MeetingContext.instanceOrNull?.displayingMaterialInfo
        if (material is DisplayingScreenInfo && id == material.id) {
            MeetingContext.instanceOrNull?.displayingMaterialInfo = null
            getView().goneScreenContent()
            getView().displayEmptyPanel()

        }
    }

    /**
     * Checks the displayed material against desktop, live, phone live and space file types in that
     * order; both live types hide the same live content. A DisplayingScreenInfo is not matched
     * here, so with a screen of the same id needQuit stays false and nothing changes.
     */
    override fun quitMaterialDisplay(id: String) {
        val material =
            MeetingContext.instanceOrNull?.displayingMaterialInfo
        var needQuit = false
        if (material is DisplayingDesktopInfo && id == material.id) {
            needQuit = true
            getView().goneDesktopContent()
        } else if (material is DisplayingLiveInfo && id == material.id) {
            needQuit = true
            getView().goneLiveContent()
        } else if (material is DisplayingPhoneLiveInfo && id == material.id) {
            needQuit = true
            getView().goneLiveContent()
        } else if (material is DisplayingSpaceFileInfo && id == material.id) {
            needQuit = true
            getView().goneFileContent()
        }
        // The shared material is cleared and the empty panel shown only after one of the matching
        // branches has hidden its content.
        if (needQuit) {
            MeetingContext.instanceOrNull?.displayingMaterialInfo = null
            getView().displayEmptyPanel()
        }
    }


    /**
     * Same check as quitMaterialDisplay for live content only, keyed by the id carried in the
     * event.
     */
    override fun displayEmptyPanelIfQuitTopLive(event: QuitLiveEvent) {
        val material =
            MeetingContext.instanceOrNull?.displayingMaterialInfo
        if (material is DisplayingLiveInfo && event.id == material.id) {
            MeetingContext.instanceOrNull?.displayingMaterialInfo = null
            getView().goneLiveContent()
            getView().displayEmptyPanel()
        }
    }

    override fun hasMaterialOpening(): Boolean{
        // False both when the share-material service is missing and when it has no opening
        // material.
        return getShareMaterialService()?.openingShareMaterial != null
    }

    /**
     * File counterpart keyed by the event id: only a matching DisplayingSpaceFileInfo is cleared.
     */
    override fun displayEmptyPanelIfQuitTopFile(event: QuitFileShareMaterialEvent) {
        val material =
            MeetingContext.instanceOrNull?.displayingMaterialInfo
        if (material is DisplayingSpaceFileInfo &&  material.id == event.id) {
            MeetingContext.instanceOrNull?.displayingMaterialInfo = null
            getView().goneFileContent()
            getView().displayEmptyPanel()

        }
    }

    /**
     * Asks the share-material service to show this member's live stream, keyed by userName.
     * Success follows the same two-level code check as handUp, but the exceptions carry only a
     * message. Any error with a non-blank message is toasted, whatever its type.
     */
    override fun displayLiveInMainWindow(liveSwitcherInfo: LiveSwitcherInfo) {
        val shareMaterialService = getShareMaterialService()
        val disposable = Observable.unsafeCreate(ObservableSource<Boolean> { emitter: Observer<in Boolean> ->
            shareMaterialService?.sendShareMaterial(
                liveSwitcherInfo.userName,
                object : ICallback<String>{
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        when{
                            code == 0->{
                                val json = JSONConstructor.builder(data).build()
                                val responseCode = json.optInt("code",-1)
                                val responseMsg = json.optString("message")
                                if (responseCode == 0){
                                    emitter.onNext(true)
                                    emitter.onComplete()
                                }else{
                                    emitter.onError(XiaohuiException(responseMsg))
                                }
                            }
                            else ->{
                                // On a non-zero callback code the callback message is used, not
                                // the inner JSON message.
                                emitter.onError(XiaohuiException(message))
                            }
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        emitter.onError(Throwable(errMessage))
                    }
                })

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            {
                LogUtils.v(TAG,"live shared")
            },{
                val errMessage = it.message
                Log.e(TAG,errMessage,it)
                if(StringUtils.isNotBlank(errMessage)){
                    getView().showToastMsg(errMessage!!)
                }
            })
        getCompositeDisposable().add(disposable)

    }

    /**
     * Toggles the microphone and reports the new state, read from the capture service's audioFlag
     * at callback time, to the view with true as the second argument.
     */
    override fun switchAudioFlag() {
       getMediaCaptureService()?.run {
           val disposable = Observable.unsafeCreate(ObservableSource<Boolean> { emitter: Observer<in Boolean> ->
               this.switchAudioFlag(object : ICallback<String>{
                   override fun onSuccess(code: Int, message: String?, data: String?) {
                       emitter.onNext(this@run.audioFlag)
                       emitter.onComplete()
                   }
                   override fun onError(errCode: Int, errMessage: String?) {
                       emitter.onError(XhMeetingException(errCode,errMessage))
                   }
               })

           }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
               {
                   getView().setAudioStatus(it,true)
               },{
                   // Only XhMeetingException with code -1 and a non-blank message is toasted;
                   // every other error is dropped without a log.
                   if(it is XhMeetingException){
                       if(it.code == -1 && StringUtils.isNotBlank(it.errMessage)){
                           getView().showToastMsg(it.errMessage!!)
                       }
                   }

               })
           getCompositeDisposable().add(disposable)
       }
    }

    /**
     * Video counterpart of switchAudioFlag, but every error is also logged.
     */
    override fun switchVideoFlag() {
        getMediaCaptureService()?.run {
            val disposable = Observable.unsafeCreate(ObservableSource<Boolean> { emitter: Observer<in Boolean> ->
                this.switchVideoFlag(object : ICallback<String>{
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        emitter.onNext(this@run.videoFlag)
                        emitter.onComplete()
                    }
                    override fun onError(errCode: Int, errMessage: String?) {
                        emitter.onError(XhMeetingException(errCode,errMessage))
                    }
                })

            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    getView().setVideoStatus(it,true)
                },{
                    if(it is XhMeetingException){
                        if(it.code == -1 && StringUtils.isNotBlank(it.errMessage)){
                            getView().showToastMsg(it.errMessage!!)
                        }
                    }
                    Log.e(TAG,it.message,it)
                })
            getCompositeDisposable().add(disposable)
        }
    }

    /**
     * Join, drop, kick and leave events are all handled the same way: the member count is
     * recomputed from the current list.
     */
    override fun someoneJoined(event: SomeoneJoinEvent) {
        reloadMembersSize()
    }

    override fun someoneDrop(event: SomeoneDropEvent) {
        reloadMembersSize()

    }

    override fun someoneKicked(event: SomeoneKickedEvent) {
        reloadMembersSize()
    }

    override fun someoneLeave(event: SomeoneLeaveEvent) {
        reloadMembersSize()
    }


    /**
     * The member list is read synchronously on the calling thread; only its size is delivered
     * through the Observable to the view. A missing service or list means no update.
     */
    override fun reloadMembersSize() {
        val meetingOperatorService = getMeetingOperationService() ?: return
        val meetingMembers = meetingOperatorService.getMeetingMembers() ?: return
        val disposable = Observable.unsafeCreate(ObservableSource<Int> { emitter: Observer<in Int> ->
            emitter.onNext(meetingMembers.size)
            emitter.onComplete()

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            {
                getView().showMemberListSize(it)
            },{
                Log.e(TAG,"load members failed")
            })
        getCompositeDisposable().add(disposable)

    }

    /**
     * Passes the direct-play user and type straight to the operator service.
     */
    override fun setDirectPlayUserName(userName: String, type: Int) {
        getMeetingOperationService()?.setDirectPlayUserName(userName, type)
    }

    /**
     * Ignores hand-lowered events; for a raised hand it finds the sender in the member list on the
     * io thread and asks the view to show a message about that member.
     */
    override fun findHandupMemberForToast(event: SomeoneHandupEvent) {
        val handupData = event.someoneHandupData
        if(!handupData.handup){
            return
        }
        val meetingOperatorService = getMeetingOperationService() ?: return
        Observable.unsafeCreate(ObservableSource<Pair<LiveSwitcherInfo, SomeoneHandupData>> { emitter: Observer<in Pair<LiveSwitcherInfo, SomeoneHandupData>> ->
            val meetingMembers = meetingOperatorService.getMeetingMembers() ?: run {
                emitter.onError(XiaohuiException("member not found"))
                return@ObservableSource
            }

            var tempLiveSwitcherInfo : LiveSwitcherInfo? = null
            // Each member JSON is parsed and compared with handupData.from; the loop does not stop
            // early, so if several entries match, the last one is used.
            for(i in 0 until meetingMembers.size){
                val memberInfo = GsonUtil.gsonToBean(meetingMembers[i].toString(),LiveSwitcherInfo::class.java)
                if (handupData.from == memberInfo?.userName) {
                    tempLiveSwitcherInfo = memberInfo
                }
            }
            // No matching member, or no member list at all, ends in an error that is only logged.
            if(tempLiveSwitcherInfo == null){
                emitter.onError(XiaohuiException("member not found"))
                return@ObservableSource
            }
            emitter.onNext(Pair(tempLiveSwitcherInfo,handupData))
            emitter.onComplete()
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            {
                val someoneToast = it.first
                getView().showMessageOfSomeoneHandUp(someoneToast)
            },{
                Log.e(TAG,it.message,it)
            })
    }

    override fun onPositionChanged(id: String, action: Int, playState: Boolean, currentTime: Double) {
        val meetingOperatorService = getMeetingOperationService() ?: return
        ThreadExecutorUtil.getInstance().getFixedPool().execute {
            // Runs on a fixed thread pool and passes currentTime divided by 1000, so 12500.0 is
            // sent as 12.5.
            meetingOperatorService.setVideoProgress(id,action,playState,currentTime/1000)
        }
    }

    /**
     * Pending desktop grant requests keyed by desktop id; caching a second event for the same id
     * replaces the first.
     */
    private val desktopGrantEvents by lazy {
        HashMap<String,DesktopGrantPrivilegeEvent>()
    }

    /**
     * Reads id and success from data; a missing success field reads as false. Example:
     * {"id":"d1","success":true} with a cached event for d1 sends the event's from, id and
     * messageId with true, then removes d1. An unknown id sends nothing.
     */
    override fun sendDesktopGrantPrivilegeResult(data: String) {
        val shareMaterialService = getShareMaterialService()
        val json = JSONConstructor.builder(data).build()
        val id = json.optString("id")
        val success = json.optBoolean("success")
        val event = desktopGrantEvents[id]
        if(event != null){
            shareMaterialService?.sendDesktopGrantPrivilegeResult(event.from,event.id,event.messageId,success)
            desktopGrantEvents.remove(id)
        }
    }

    override fun cacheDesktopGrantPrivilegeEvent(
        desktopId: String,
        desktopGrantPrivilegeEvent: DesktopGrantPrivilegeEvent
    ) {
        // Stored here so the reply can be sent later by sendDesktopGrantPrivilegeResult.
        desktopGrantEvents[desktopId] = desktopGrantPrivilegeEvent
    }

    override fun getDiscussList(callback: ICallback<String>) {
        // The callback is never invoked when the operator service is null.
        getMeetingOperationService()?.getChatHistory(callback)
    }
}

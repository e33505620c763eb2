/*
 * Presenter for a meeting settings screen that turns callback-based meeting service calls into
 * RxJava streams and reports their outcomes to the view. Each public action first fetches a
 * service from the MeetingService singleton and does nothing at all when that service is null.
 * Inside the Observable, a JSON response whose "code" field is 0 counts as success, and anything
 * else becomes an error carrying the response's "message". Work is subscribed on the IO scheduler
 * and observed on the Android main thread, so view calls, toasts and EventBus posts happen on the
 * UI thread. Each subscription is added to the composite disposable inherited from
 * BasePresenterImpl, which keeps it with the presenter's other subscriptions.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.setting

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.Log
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.utils.XiaohuiException
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingOperator
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingWaterMarkEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SubjectChangedEvent
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingRespository
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import org.greenrobot.eventbus.EventBus

class MeetingSettingPresenter(view: MeetingSettingProtocol.View) : BasePresenterImpl<MeetingSettingProtocol.View>(view), MeetingSettingProtocol.Presenter {

    /**
     * Looked up again on every call rather than cached, so each action uses whatever operation
     * service the singleton currently holds; a null result makes the callers skip the request, the
     * loading dialog and any view update.
     */
    fun getMeetingOperationService(): IMeetingOperator?{
        return MeetingService.getInstance().meetingOperationService
    }

    /**
     * The loading dialog is shown before the request, and the presenter never hides it itself; the
     * requested status is passed unchanged to both the success and the failure view callbacks.
     */
    override fun setMeeting(status: Int) {
        getMeetingOperationService()?.apply {
            getView().showLoadingDialog()
            // unsafeCreate hands the raw Observer to this lambda, so the service callback below
            // emits straight into it; because of subscribeOn, the service call itself starts on an
            // IO thread.
            val subscribe = Observable.unsafeCreate(ObservableSource<Boolean> {
                setOpenMeetingStatus(status, object :ICallback<String>{
                    override fun onSuccess(resultCode: Int, resultMessage: String?, responseData: String?) {
                        val jsonObject = JSONConstructor.builder(responseData).build()
                        // A response without a "code" field falls back to -1, so it is treated as
                        // a failure. For example, {"code":0} emits true and completes, while
                        // {"code":3,"message":"x"} errors with "x".
                        val code = jsonObject.optInt("code", -1)
                        val message = jsonObject.optString("message")
                        if (code == 0){
                            it.onNext(true)
                            it.onComplete()
                        }else{
                            it.onError(Throwable(message))
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        it.onError(Throwable(errMessage))
                    }
                })
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                // Only reached when the server reported code 0; the status echoed
                                // back is the value requested, not a value read from the response.
                                getView().setOpenMeetingStatusSucc(status)
                            },
                            {
                                getView().setOpenMeetingStatusFail(status)
                            }
                    )
            // Kept in the composite so the subscription is tracked with the presenter's other work
            // instead of being dropped.
            getCompositeDisposable().add(subscribe)
        }
    }

    fun getShareMaterialService() :IShareMaterial?{
        return MeetingService.getInstance().shareMaterialService
    }

    /**
     * Toggles quick sharing by QR code; the action word is put in front of the fixed toast text
     * for both outcomes.
     */
    override fun toggleQrCodeQuickShare(open: Boolean){
        getMeetingOperationService()?.apply {
            val actionName = if (open) "打开" else "取消"
            val subscribe = Observable.unsafeCreate(ObservableSource<Boolean> {
                setQuickShare(open, object : ICallback<String>{
                    override fun onSuccess(resultCode: Int, resultMessage: String?, responseData: String?) {
                        val jsonObject = JSONConstructor.builder(responseData).build()
                        val code = jsonObject.optInt("code", -1)
                        val message = jsonObject.optString("message")
                        if (code == 0){
                            it.onNext(true)
                            it.onComplete()
                        }else{
                            it.onError(Throwable(message))
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        it.onError(Throwable(errMessage))
                    }
                })
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // On success a SubjectChangedEvent is broadcast on the default EventBus,
                        // so other subscribers learn that the meeting's sharing state changed.
                        EventBus.getDefault().post(SubjectChangedEvent())
                        getView().showToastMsg("${actionName}扫码快速共享成功")
                    },{
                        // Failures are logged under TAG and only surfaced as a toast; no view
                        // state is rolled back here.
                        Log.e(TAG,it.message,it)
                        getView().showToastMsg("${actionName}扫码快速共享失败")
                    })
            getCompositeDisposable().add(subscribe)
        }
    }

    /**
     * Same request-and-toast flow as the QR toggle, but on success it broadcasts the new watermark
     * state.
     */
    override fun toggleWaterMark(status: Boolean) {
        getMeetingOperationService()?.apply{
            val actionName = if (status) "打开" else "关闭"
            val subscribe = Observable.unsafeCreate(ObservableSource<Boolean> {
                setWaterMark(status, object : ICallback<String>{
                    override fun onSuccess(resultCode: Int, resultMessage: String?, responseData: String?) {
                        val jsonObject = JSONConstructor.builder(responseData).build()
                        val code = jsonObject.optInt("code", -1)
                        val message = jsonObject.optString("message")
                        if (code == 0){
                            it.onNext(true)
                            it.onComplete()
                        }else{
                            it.onError(Throwable(message))
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        it.onError(Throwable(errMessage))
                    }
                })
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The event carries the requested status, so subscribers receive the value
                        // sent to the service rather than one confirmed by the response body.
                        EventBus.getDefault().post(MeetingWaterMarkEvent(status))
                        getView().showToastMsg("${actionName}会议水印开启成功")
                    },{
                        Log.e(TAG,it.message,it)
                        getView().showToastMsg("${actionName}会议水印开启失败")
                    })
            getCompositeDisposable().add(subscribe)
        }
    }

    override fun toggleQuitConfirm(status: Boolean) {
        getMeetingOperationService()?.apply {
            // In this flow the incoming status means "disable the quit alert", so true turns the
            // confirmation prompt setting on the server side to disabled.
            val disableQuitAlert = status
            val action = if (disableQuitAlert) "打开" else "取消"
            val subscribe = Observable.unsafeCreate(ObservableSource<Boolean> {
                setExitMeetingDisableAlertSetting(disableQuitAlert, object :ICallback<String>{
                    override fun onSuccess(resultCode: Int, resultMessage: String?, responseData: String?) {
                        val jsonObject = JSONConstructor.builder(responseData).build()
                        val code = jsonObject.optInt("code", -1)
                        val message = jsonObject.optString("message")
                        if (code == 0){
                            it.onNext(true)
                            it.onComplete()
                        }else{
                            it.onError(Throwable(message))
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        it.onError(Throwable(errMessage))
                    }
                })
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    getView().showToastMsg("${action}退出确认提示成功")
                    // The success and failure callbacks both receive the same boolean, which lets
                    // the view either keep or revert its toggle.
                    getView().toggleQuitConfirmSucc(status)

                },{
                    Log.e(TAG,it.message,it)
                    getView().toggleQuitConfirmFailed(disableQuitAlert)
                    getView().showToastMsg("${action}退出确认提示失败")
                })

            getCompositeDisposable().add(subscribe)
        }
    }

    /**
     * Reads the current quit-alert setting and passes it to the view; unlike the toggles, it shows
     * no toast and only logs failures.
     */
    override fun getQuitConfirmSetting() {
        getMeetingOperationService()?.apply {
            val subscribe = Observable.unsafeCreate(ObservableSource<Boolean> { observable ->
                getExitMeetingAlertSetting(object :ICallback<String>{
                    override fun onSuccess(resultCode: Int, resultMessage: String?, responseData: String?) {
                        val jsonObject = JSONConstructor.builder(responseData).build()
                        val code = jsonObject.optInt("code", -1)
                        val messages = jsonObject.optString("message")
                        val data = jsonObject.optJSONObject("data")
                        // All three checks must pass: code 0, a "data" object, and a
                        // "disableQuitAlert" key inside it. For example, {"code":0,"data":{}}
                        // errors with the response message instead of emitting a default false.
                        if (code == 0 && data != null && data.has("disableQuitAlert")){
                            observable.onNext(data.optBoolean("disableQuitAlert"))
                            observable.onComplete()
                        }else{
                            observable.onError(Throwable(messages))
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        observable.onError(Throwable(errMessage))
                    }
                })
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Receives the boolean read from data.disableQuitAlert.
                        getView().getExitMeetingAlertSettingSucc(it)
                    }, {
                        // A failed read is only logged, so the view keeps whatever state it
                        // already shows.
                        Log.e(TAG, it.message, it)
                    })
            getCompositeDisposable().add(subscribe)
        }
    }

    /**
     * Loads the meeting subject through MeetingRespository using the share-material service, not
     * the operation service used by the other actions.
     */
    override fun getMeetingInfo() {
        getShareMaterialService()?.apply {
            val subscribe = MeetingRespository.getSubjectObservable(this)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        getView().showSubjectInfo(it)
                    },{
                        var msg =it.message
                        Log.e("XhMeetingPresenter",msg,it)
                        // A toast appears only for a XiaohuiException with a non-blank message;
                        // every other error, or one with a blank message, is just logged, so the
                        // !! cannot see null here.
                        if (it is XiaohuiException && StringUtils.isNotBlank(msg)){
                            getView().showToastMsg(msg!!)
                        }
                    })
            getCompositeDisposable().add(subscribe)
        }
    }

    companion object {
        /**
         * Tag used for logging by most methods in this presenter; getMeetingInfo logs under its
         * own literal tag instead.
         */
        const val TAG = "MeetingSettingPresenter"
    }

}

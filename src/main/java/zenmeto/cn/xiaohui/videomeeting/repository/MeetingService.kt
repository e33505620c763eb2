/*
 * Keeps one process-wide meeting session: init binds the meeting service, hands each incoming
 * action code to a processor, and posts an ongoing notification that reopens the meeting screen.
 * The bound binder arrives through MeetingServicesCall, and the operation, capture, share and
 * audio getters read from it, so they return null until binding completes. Leaving, being kicked,
 * and ending or cancelling (once their Observable is subscribed) all end in clearContext, which
 * resets the init flag, removes the notification and logout listener, and clears meeting and
 * hand-up state. The AtomicBoolean lets init succeed once and refuses later calls until
 * clearContext resets it.
 */
package zenmeto.cn.xiaohui.videomeeting.repository

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.lanvalor.xhcommonlib.utils.Log
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean
import zenmeto.cn.xiaohui.system.BaseApplication
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.user.model.AbstractLogoutListener
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity
import zenmeto.cn.xiaohui.videomeeting.base.VideoMeetingManager
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMediaCapture
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingBinder
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingListener
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingOperator
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial
import zenmeto.cn.xiaohui.videomeeting.base.manager.AudioModuleManager
import zenmeto.cn.xiaohui.videomeeting.base.manager.NetworkManager
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest
import zenmeto.cn.xiaohui.videomeeting.bean.event.LeaveOrEndMeetingSuccEvent
import zenmeto.cn.xiaohui.videomeeting.common.HandupHolder
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor.ActionProcessorFactory
import zenmeto.com.xhbizlib.utils.SPUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor is private; the single instance comes from getInstance, so every caller shares
 * the binder, disposables and init flag below.
 */
class MeetingService private constructor() {
    /**
     * Replaced with a new callback object on each successful init; it is the callback passed to
     * bindMeetingService.
     */
    var meetingServicesCall: MeetingServicesCall? = null
    /**
     * Set by MeetingServicesCall.onSuccess; stays null until the service is bound, which makes all
     * four service getters return null.
     */
    var iMeetingBinder: IMeetingBinder? = null
    /**
     * Collects the disposables returned by action processors in init; clearContext does not clear
     * this container.
     */
    val compositeDisposable = CompositeDisposable()
    /**
     * Holds only hand-down work added through addHandDownDisposable, and is emptied by
     * clearContext.
     */
    private val handDownCompositeDisposable = CompositeDisposable()
    /**
     * False means no session is active; init flips it with compareAndSet, and clearContext sets it
     * back.
     */
    private val initialized = AtomicBoolean(false)

    /**
     * Updates the local meeting setting at once, then sends the same value to the server on the
     * fixed pool; a server failure is only logged and the local change stays.
     */
    fun setNoMoreAlert() {
        val meetingInfo = MeetingContext.getInstanceOrNull()?.meetingInfo
        meetingInfo?.setting?.disableQuitAlert = false
        ThreadExecutorUtil.getInstance().fixedPool.execute {
            meetingOperationService?.setExitMeetingDisableAlertSetting(false, object : ICallback<String> {
                override fun onSuccess(code: Int, message: String?, data: String?) {
                    val jsonObject = JSONConstructor.builder(data).build()
                    // The payload carries its own result code, defaulting to -1 when absent, so
                    // success needs a code of 0 inside the JSON.
                    val resultCode = jsonObject.optInt("code", -1)
                    val message = jsonObject.optString("message")
                    if (resultCode == 0) {
                        LogUtils.v(TAG, "set more alert success")
                    } else {
                        Log.e(TAG, "set more alert failed:${message}")
                    }
                }

                override fun onError(errCode: Int, errMessage: String?) {
                    Log.e(TAG, "set more alert failed:${errMessage}")
                }
            })
        }
    }

    /**
     * Does nothing when no operation service is bound; otherwise sends the request on the fixed
     * pool.
     */
    fun sendKnownHandupToParticipant(userName: String) {
        meetingOperationService?.let { meetingOperatorService ->
            ThreadExecutorUtil.getInstance().fixedPool.execute {
                meetingOperatorService.setSomeoneHandupState(userName, true, object : ICallback<String> {
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        Log.e("MembersPresenter", "message:$message")
                        // Two checks must both pass: the callback code and the code inside the
                        // JSON payload must each be 0.
                        if (code == 0) {
                            val jsonObject = JSONConstructor.builder(data).build()
                            val resultCode = jsonObject.optInt("code", -1)
                            val message = jsonObject.optString("message")
                            if (resultCode == 0) {
                                LogUtils.v(TAG, "send handdown success")
                            } else {
                                Log.e(TAG, message)
                            }
                        } else {
                            Log.e(TAG, message)
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        Log.e(TAG, errMessage)
                    }
                })
            }
        }
    }

    /**
     * Resetting the flag first means init can run again even if a later step throws, because the
     * catch swallows the exception and skips only the remaining steps.
     */
    fun clearContext() {
        try {
            initialized.set(false)
            LeaveOrEndMeetingSuccEvent().post()
            getInstance().clearMeetingNotify(BaseApplication.getBaseApp().applicationContext)
            // Uses the same tag that addLogoutListener registers, so the listener from this
            // session is removed.
            UserService.getInstance().removeLogoutListener("logout_tag_meeting")
            MeetingContext.getInstanceOrNull()?.reset()
            HandupHolder.getInstance().clear()
            clearHandAutoDownCompositeDisposable()
        } catch (e: Exception) {
            LogUtils.e(TAG, e)
        }
    }

    /**
     * Removing by tag before adding keeps at most one listener with this tag, even when binding
     * succeeds more than once.
     */
    private fun addLogoutListener() {
        LogUtils.d("--->", "add logoutListener.")
        UserService.getInstance().removeLogoutListener("logout_tag_meeting")
        UserService.getInstance().addLogoutListener(object : AbstractLogoutListener("logout_tag_meeting") {
            override fun callback() {
                LogUtils.d("--->", "logoutListener called.")
                MeetingContext.logout = true
                MeetingContext.currentUsingCamera = false
                // The event is posted whether the leave succeeds or fails, so subscribers learn of
                // the exit either way.
                leaveMeetingPro(object : ICallback<String> {
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        LeaveOrEndMeetingSuccEvent().post()
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        LeaveOrEndMeetingSuccEvent().post()
                    }
                })
            }
        })
    }

    /**
     * Returns true only for the call that wins the compareAndSet; a second call before
     * clearContext logs and returns false without binding again.
     */
    fun init(context: Context, loginRequest: LoginRequest, iMeetingBinderListener: IMeetingBinderListener): Boolean {
        if (initialized.compareAndSet(false, true)) {
            // Cleared before binding, so the exit flag from the previous session does not carry
            // over.
            LeaveOrEndMeetingSuccEvent.exited = false
            MeetingContext.initInstance(loginRequest)
            meetingServicesCall = MeetingServicesCall(iMeetingBinderListener)
            VideoMeetingManager.bindMeetingService(context, object : IMeetingListener {
                override fun onMessage(actionCode: Int, data: JSONObject?, extras: MutableMap<Any, Any>?) {
                    // Each incoming message is routed by its action code; when no processor is
                    // found or it returns no disposable, nothing is tracked.
                    val actionProcessor = ActionProcessorFactory.getActionProcessor(actionCode)
                    Log.e(TAG, "actionCode:$actionCode data:$data extras:$extras")
                    val disposable = actionProcessor?.process(data, extras)
                    if (disposable != null) {
                        compositeDisposable.add(disposable)
                    }
                }
            }, meetingServicesCall)
            // Posted right after the bind request, not after binding completes; it still needs the
            // MeetingContext created on the line above.
            sendMeetingNotification(context)
            return true
        } else {
            Log.e(TAG, "meeting service had inited")
            return false
        }
    }

    /**
     * Posts an SMS join notice for a meeting to one mobile number through the current chat
     * server's meeting API; the result goes straight to callBack.
     */
    fun sendMessageToTemporaryUser(code: String, subject: String, startTime: Long, mobile: String, callBack: ICallback<String>) {
        val currentChatServer = ChatServerService.getInstance().currentChatServer
        val reqUrl = currentChatServer.meetingApi + "/meeting/subject/person/sms/notifyjoin"
        val jsonObject = JSONObject()
        try {
            // A code of "12345" is sent as the number 12345, but a non-numeric code gives null,
            // and put with a null value removes the key, so no code field is sent.
            jsonObject.put("code", code.toLongOrNull())
            jsonObject.put("subject", subject)
            jsonObject.put("startTime", startTime)
            jsonObject.put("mobile", mobile)
        } catch (e: JSONException) {
            MeetingLog.e("xhmeeting", e)
        }

        NetworkManager.postJson(reqUrl, null, jsonObject, callBack)
    }

    val isInit: Boolean
        get() = initialized.get()

    /**
     * Both results hop to the main thread, where clearContext runs before the caller's callback,
     * so the caller sees the reset context.
     */
    fun leaveMeetingPro(callback: ICallback<String>?) {
        meetingOperationService?.leave(object : ICallback<String> {
            override fun onSuccess(code: Int, message: String?, data: String?) {
                Handler(Looper.getMainLooper()).post {
                    clearContext()
                    callback?.onSuccess(code, message, data)
                }
            }

            override fun onError(errCode: Int, errMessage: String?) {
                Handler(Looper.getMainLooper()).post {
                    clearContext()
                    callback?.onError(errCode, errMessage)
                }
            }
        }) ?: {
            clearContext()
            callback?.onError(-1, "")
        }()
    }

    /**
     * Clears only local state; no leave request is sent to the server.
     */
    fun kickMeeting() {
        clearContext()
    }

    /**
     * Returns null after clearing at once when no operation service is bound; otherwise the close
     * request is sent each time the returned Observable is subscribed.
     */
    fun endMeeting(): Observable<Boolean>? {
        meetingOperationService?.let { meetingOperatorService ->
            return Observable.unsafeCreate { observer ->
                meetingOperatorService.closeMeeting(object : ICallback<String> {
                    override fun onSuccess(code: Int, message: String, data: String) {
                        Log.e(TAG, "message:$message")
                        if (code == 0) {
                            // Context is cleared on every result, success or failure, before the
                            // observer is told.
                            clearContext()
                            observer.onNext(true)
                            observer.onComplete()
                        } else {
                            clearContext()
                            observer.onError(Throwable(message))
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String) {
                        clearContext()
                        observer.onError(Throwable(errMessage))
                    }
                })
            }
        } ?: clearContext()
        return null
    }

    /**
     * Same flow as endMeeting, but issues cancelMeeting; with no service bound it clears the
     * context and returns null.
     */
    fun cancelMeeting(): Observable<Boolean>? {
        meetingOperationService?.let { meetingOperatorService ->
            return Observable.unsafeCreate { observer ->
                meetingOperatorService.cancelMeeting(object : ICallback<String> {
                    override fun onSuccess(code: Int, message: String, data: String) {
                        Log.e(TAG, "message:$message")
                        if (code == 0) {
                            clearContext()
                            observer.onNext(true)
                            observer.onComplete()
                        } else {
                            clearContext()
                            observer.onError(Throwable(message))
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String) {
                        clearContext()
                        observer.onError(Throwable(errMessage))
                    }
                })
            }
        } ?: clearContext()
        return null
    }


    /**
     * The notification id is made once and kept in preferences; later calls reuse it and cancel
     * the old notification first, so at most one is shown under that id.
     */
    fun sendMeetingNotification(context: Context) {
        var notifyId = SPUtils.get(context, "key_notify_id", 0) as Int
        if (notifyId == 0) {
            notifyId = System.currentTimeMillis().toInt()
            SPUtils.put(context, "key_notify_id", notifyId)
        } else {
            clearMeetingNotify(context)
        }
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        ensureNotificationChannel(notificationManager)
        val meetingContext = MeetingContext.getInstanceOrNull()
        // Without a MeetingContext nothing is shown, although the id may already be stored and the
        // channel created.
        if (meetingContext != null) {
            val notification = NotificationCompat.Builder(context, notificationChannelId)
                    .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setContentTitle("视频会议进行中")
                    .setContentText("点击返回会议")
                    .setSmallIcon(R.drawable.icon_tongzhi)
                    .setColor(context.resources.getColor(R.color.colorPrimary))
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .build()
            val notificationIntent = Intent(context, XhMeetingActivity::class.java)
            // Carries the meeting key so the activity can reopen the current meeting; CLEAR_TOP
            // with NEW_TASK brings back an existing instance from outside an activity context.
            notificationIntent.putExtra("login_request", meetingContext.meetingKey)
            notificationIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            notification.contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT)
            notificationManager.notify(notifyId, notification)
        }
    }

    /**
     * Channels exist only from Android O, so older versions return early; the channel id doubles
     * as its name and is created only the first time.
     */
    private fun ensureNotificationChannel(notificationManager: NotificationManager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        if (notificationManager.getNotificationChannel(notificationChannelId) == null) {
            val channel = NotificationChannel(notificationChannelId, notificationChannelId, NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * With no stored id nothing was ever posted, so there is nothing to cancel; the stored id is
     * kept for the next session.
     */
    fun clearMeetingNotify(context: Context) {
        val notifyId = SPUtils.get(context, "key_notify_id", 0) as Int
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (notifyId == 0) {
            return
        }
        //删除会议中通知
        notificationManager.cancel(notifyId)
    }

    /**
     * Exceptions from unbinding are logged and swallowed, so callers never see them.
     */
    fun unbindMeeting(context: Context) {
        try {
            VideoMeetingManager.unbindMeetingService(context)
        } catch (e: Exception) {
            Log.e("ShareMaterialPresenter", e.message, e)
        }
    }

    fun destroyMeeting(context: Context) {

    }

    /**
     * These four getters read from the current binder on each access and return null until
     * MeetingServicesCall stores it.
     */
    val mediaCaptureService: IMediaCapture?
        get() = iMeetingBinder?.mediaCaptureService

    val meetingOperationService: IMeetingOperator?
        get() = iMeetingBinder?.meetingOperatorService

    val shareMaterialService: IShareMaterial?
        get() = iMeetingBinder?.shareMaterialService

    val audioModuleManager: AudioModuleManager?
        get() = iMeetingBinder?.audioModuleManager

    /**
     * Tracks hand-down work so clearContext can dispose it when the meeting ends.
     */
    fun addHandDownDisposable(disposable: Disposable) {
        handDownCompositeDisposable.add(disposable)
    }

    /**
     * clear disposes the held items but leaves the container usable, so new hand-down work can be
     * added in the next session.
     */
    fun clearHandAutoDownCompositeDisposable() {
        handDownCompositeDisposable.clear()
    }

    private object HOLDER {
        val INSTANCE = MeetingService()
    }

    /**
     * Inner class so onSuccess can write the enclosing iMeetingBinder; it also registers the
     * logout listener after every success, even when no binder data is given.
     */
    inner class MeetingServicesCall(iMeetingBinderListener: IMeetingBinderListener?) : ICallback<IMeetingBinder> {
        private val binderListener = iMeetingBinderListener

        override fun onSuccess(code: Int, message: String?, data: IMeetingBinder?) {
            // The binder is stored before the listener runs, so the listener can already reach
            // meetingOperationService and the other getters. These all return null until this
            // point.
            iMeetingBinder = data
            data?.let {
                binderListener?.callback(it)
            }
            addLogoutListener()
        }

        /**
         * A bind failure is only logged: the binder stays null and the init flag stays set until
         * clearContext runs.
         */
        override fun onError(errCode: Int, errMessage: String?) {
            Log.e("XhMeetingPresenter", "errCode:$errCode errMessage:$errMessage")
        }
    }

    companion object {
        val TAG = "MeetingServiceKotlin"
        const val notificationChannelId = "xiaohui_meeting"
        /**
         * The lazy wrapper defers touching HOLDER until the first getInstance call, which then
         * creates the single MeetingService.
         */
        private val instance = lazy { HOLDER.INSTANCE }

        fun getInstance(): MeetingService = instance.value
    }
}

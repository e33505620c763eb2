/*
 * Runs the shared part of an audio or video call screen. On creation it lets the window show over
 * the lock screen and builds the call components in a fixed order. It then registers the local
 * user with the calling server, and when a user name comes back it refills calleeMap and hands
 * control to the subclass hooks onCallReady and onCallStarted. Call state that outlives one
 * screen, such as hasAccept, isCallingNow, isFloatWindowShowing, currentSeconds and callExtra,
 * lives in AudioVideoCallContext. A broadcast receiver and the reject dialogs turn remote or local
 * call endings into a Janus cancel or hangup, a listener callback and a delayed finish.
 */
package zenmeto.cn.xiaohui.audiovideocall.activity

import android.app.Activity
import android.app.Fragment
import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.RomUtils
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener
import com.lanvalor.xhcommonlib.permission.OnPermissionRequest
import com.lanvalor.xhcommonlib.permission.PermissionRequestInFragmentUtils
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.utils.TopActivityUtils
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext
import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallService
import zenmeto.cn.xiaohui.audiovideocall.PersonAddUserNameListener
import zenmeto.cn.xiaohui.audiovideocall.model.CallExtra
import zenmeto.cn.xiaohui.audiovideocall.model.Person
import zenmeto.cn.xiaohui.audiovideocall.widget.BottomSelectRejectReasonDialog
import zenmeto.cn.xiaohui.audiovideocall.widget.CommonEdittextDialog
import zenmeto.cn.xiaohui.audiovideocall.widget.RejectReasonInfo
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.janus.JanusListener
import zenmeto.cn.xiaohui.janus.JanusRequest
import zenmeto.cn.xiaohui.janus.sdk.media.VoiceBroadcast
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.utils.StartActivityFromBackPermissionUtils
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.xhnetlib.ServerAddress
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.com.xhbizlib.route.ICallStartRouter
import zenmeto.com.xhbizlib.route.IMNotificationProvider
import zenmeto.com.xhbizlib.utils.BizConstants
import zenmeto.org.jitsi.meet.mysdk.AcceptListener
import zenmeto.org.jitsi.meet.mysdk.CallingRequest
import zenmeto.org.jitsi.meet.mysdk.CancelCallListener
import zenmeto.org.jitsi.meet.mysdk.MediaPlayerRepository
import zenmeto.org.jitsi.meet.mysdk.RejectListener
import zenmeto.org.jitsi.meet.mysdk.across.AcrossChatUserService
import zenmeto.org.jitsi.meet.mysdk.across.AcrossDomainChatUser

import org.jitsi.meet.mysdk.R

/**
 * Implements JanusListener so that dispatchCallAction and the receiver's forwarding listeners can
 * hand Janus status results to this activity through self.
 */
abstract class AbstractAVCallActivity : BaseActivity(), JanusListener {

    protected val logTag: String = "AbstractAVCallActivity"
    /**
     * Registration payload for the calling server. initPersonInfo fills it and startCalling sends
     * it, so it must be filled before startCalling runs.
     */
    private var person = Person()
    private var audioManager: AudioManager? = null
    protected var mediaPlayerRepository: MediaPlayerRepository? = null
    protected var janusRequest: JanusRequest? = null
    /**
     * Assigned in initRejectMessages, which runs on every successful onCreate before anything
     * reads it.
     */
    private lateinit var keyValueDao: KeyValueDao
    /**
     * Canned reply texts, either read back from stored JSON or taken from the defaults.
     */
    private lateinit var ringBackList: List<String>
    protected var floatBuilder: EasyFloat.Builder? = null
    private var broadcastReceiver: BroadcastReceiver? = null
    /**
     * When true, callExtra is taken from AudioVideoCallContext instead of the intent, and
     * updateSpeakerState leaves the speaker setting as it was.
     */
    private var loginRequest = false
    private var bottomRejectDialog: BottomSelectRejectReasonDialog? = null
    private var rejectInputDialog: CommonEdittextDialog? = null
    /**
     * Makes finish() run finishAndRemoveTask only once, although finish can be reached from
     * delayed posts, the receiver and the float window path. Volatile so a caller on another
     * thread sees the flag.
     */
    @Volatile
    protected var finishing = false

    /**
     * 通话是否已终止（对计时器可见）
     */
    protected var callTimerStopped = false

    /**
     * 通话参数
     */
    protected var callExtra: CallExtra? = null

    protected var floatWindowRequested = false
    /**
     * Only ever set true, in the cancel_calling branch of the receiver, and never reset in this
     * class.
     */
    protected var cancelledByPeer = false

    //企业部门职位
    protected var companyDepartPosition = ""
        /**
         * Built by initSenderDepart and applyDomainUser and copied into AudioVideoCallContext
         * after each change.
         */
        private set
    /**
     * Parameters passed to every doCallAction. It is filled twice: first during init, when userId
     * may still be null, and again once the server assigns xhAVuserName.
     */
    var calleeMap: HashMap<String, Any?> = HashMap<String, Any?>()
    /**
     * Rows for the reject dialog. After initRejectMessages, each row's index equals its reasonCode
     * for indexes 0 to 4, and the custom row at index 5 has code -1. It is filled only while
     * empty, so repeated initialisation adds no duplicate rows.
     */
    var bootomInfos: ArrayList<RejectReasonInfo> = ArrayList()

    /**
     * Passed as the second argument of adcCallClearUnreadCount in clearCallCount.
     */
    protected var ringEnabled = true

    /**
     * A layout id of 0 finishes the activity without building anything. In that case no receiver
     * is registered and startCalling never runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtils.i("TimeAnalyze", "Calling activity created")
        super.onCreate(savedInstanceState)
        if (getContentLayoutId() != 0) {
            // The window feature must be requested before setContentView; the platform throws if
            // it is requested after content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE) //无标题
            setupWindowFlags()
            setContentView(getContentLayoutId())
            initCallComponents()
            // Runs after initCallComponents because personAdd sends the person that initPersonInfo
            // fills there.
            startCalling()
        } else {
            LogUtils.w(getLocalClassName(), "getContentViewLayoutID == 0")
            finish()
        }
    }

    /**
     * While the float window is showing, the call continues after this activity is gone, so
     * playback, the speaker flag and the audio manager are left alone.
     */
    override fun onDestroy() {
        super.onDestroy()
        CallingRequest.isCallingActive = false
        if (!AudioVideoCallContext.isFloatWindowShowing) {
            mediaPlayerRepository?.stopPlay()
            AudioVideoCallContext.speakerOff = false
            audioManager = null
        }
        // broadcastReceiver is only set when onCreate got past the layout check, so let skips
        // unregistering otherwise.
        broadcastReceiver?.let { unregisterReceiver(it) }
    }

    /**
     * Back does not end the call. It tries to move the call into the floating window, which
     * finishes this screen only if the window is shown.
     */
    override fun onBackPressed() {
        enterFloatWindowIfHasPermission()
    }

    /**
     * Removes the whole task rather than just this activity. runOnUiThread lets callers on any
     * thread use it.
     */
    override fun finish() {
        if (finishing) return
        finishing = true
        runOnUiThread {
            finishAndRemoveTask()
        }
    }

    /**
     * The order here matters. janusRequest must exist before readCallExtra passes it to
     * initInstance. The render views must exist before any call action casts them. callExtra must
     * be read before fillCalleeMap, initPersonInfo, initSenderDepart and updateSpeakerState
     * dereference it with !!.
     */
    private fun initCallComponents() {
        ImmersionBar.with(this).navigationBarColor(SkinService.getSkinEntity().bgColor, 0.5f).init()
        initViews()
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        mediaPlayerRepository = MediaPlayerRepository.getInstance()
        initJanusRequest()
        initRejectMessages()
        AudioVideoCallContext.createVideoRenderView(applicationContext)
        registerCallReceiver()
        readCallExtra()
        fillCalleeMap()
        initPersonInfo()
        initSenderDepart()
        updateSpeakerState()
        initData()
        initListener()
        // Skipped when the call was already accepted, for example when the screen is reopened
        // mid-call, so the ring does not restart.
        playRingbackIfNotAccepted()
        initCallingTime()
    }

    /**
     * The legacy window flags cover older releases. setShowWhenLocked covers API 27 and up, and
     * the keyguard dismissal request covers API 26 and up. The dismissal callback only logs the
     * outcome.
     */
    private fun setupWindowFlags() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        //点亮屏幕

        getWindow().addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // 设置可以显示在锁屏上
            setShowWhenLocked(true)
        }
        // 请求解除锁屏
        val kl = applicationContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // requestDismissKeyguard exists from API 26; below that only FLAG_DISMISS_KEYGUARD acts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            kl.requestDismissKeyguard(this, object : KeyguardManager.KeyguardDismissCallback() {
                override fun onDismissCancelled() {
                    super.onDismissCancelled()
                    LogUtils.i("ScreenUnlock", "屏幕解鎖取消")
                }

                override fun onDismissError() {
                    super.onDismissError()
                    LogUtils.i("ScreenUnlock", "屏幕解鎖失敗")
                }

                override fun onDismissSucceeded() {
                    super.onDismissSucceeded()
                    LogUtils.i("ScreenUnlock", "屏幕解鎖成功")
                }
            })
        }
    }

    /**
     * Reuses the shared request when one exists, so a reopened screen drives the same Janus
     * session.
     */
    private fun initJanusRequest() {
        janusRequest = AudioVideoCallContext.janusRequest
            ?: JanusRequest()
    }

    /**
     * Reads the reply list stored under an account-scoped key. When nothing is stored, it saves
     * the defaults so later screens read the same list. The dialog rows are a header with code 0,
     * the first four replies with codes 1 to 4, and a custom row with code -1.
     */
    private fun initRejectMessages() {
        keyValueDao = KeyValueDao.getDao("msg_setting_media")
        val savedRepliesJson = keyValueDao[BizConstants.generateAssositeAccountKey("msg_setting_media_reject_back")]
        if (TextUtils.isEmpty(savedRepliesJson)) {
            ringBackList = BizConstants.getDefaultRejectWithReplys()
            keyValueDao.save(BizConstants.generateAssositeAccountKey("msg_setting_media_reject_back"), GsonUtil.objToJsonStr(ringBackList))
        } else {
            ringBackList = GsonUtil.jsonToList(savedRepliesJson, object : TypeToken<List<String>>() {}.type)
        }
        if (bootomInfos.isEmpty()) {
            // Replies beyond the fourth are ignored. With fewer than four replies bootomInfos
            // stays empty and the reject dialog has no rows.
            if (ringBackList.size >= 4) {
                val headerRow = RejectReasonInfo("挂断并消息回复", 0)
                val cannedReply1 = RejectReasonInfo(ringBackList[0], 1)
                val cannedReply2 = RejectReasonInfo(ringBackList[1], 2)
                val cannedReply3 = RejectReasonInfo(ringBackList[2], 3)
                val cannedReply4 = RejectReasonInfo(ringBackList[3], 4)
                val customRow = RejectReasonInfo("自定义消息内容", -1)
                bootomInfos.add(headerRow)
                bootomInfos.add(cannedReply1)
                bootomInfos.add(cannedReply2)
                bootomInfos.add(cannedReply3)
                bootomInfos.add(cannedReply4)
                bootomInfos.add(customRow)
            }
        }
    }

    /**
     * Covers the four actions the inner receiver handles. RECEIVER_NOT_EXPORTED keeps other apps
     * from sending the custom call actions.
     */
    private fun registerCallReceiver() {
        broadcastReceiver = FriendCancelOrRejectBroadcastReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("zenmeto.cn.xiaohui.JitsiMeetActivity.cancel_calling")
        intentFilter.addAction("CALLING_TIME_OUT")
        intentFilter.addAction("zenmeto.cn.xiaohui.JitsiMeetActivity.busy_calling")
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
    }

    /**
     * The cast yields null when the intent carries no extra. On the login path the intent's value
     * is replaced by the shared one; otherwise the intent's value is published for later screens.
     */
    private fun readCallExtra() {
        callExtra = intent.getSerializableExtra("call_extra") as CallExtra?
        loginRequest = intent.getBooleanExtra("login_request", false)
        if (loginRequest) {
            callExtra = AudioVideoCallContext.callExtra
        } else {
            AudioVideoCallContext.callExtra = callExtra
        }

        //初始化视屏通话
        AudioVideoCallContext.initInstance(janusRequest)
        // Makes this activity the Janus listener of the shared call instance, so a reopened screen
        // receives the status updates.
        AudioVideoCallContext.getInstanceOrNull()?.refreshJanusListener(this)
    }

    private fun fillCalleeMap() {
        calleeMap["key"] = callExtra?.key
        calleeMap["url"] = ServerAddress.of("wss://videocall.example/connection")
        calleeMap["bizType"] = "VideoCall"
        calleeMap["userId"] = callExtra?.xhAVuserName
        // Throws if callExtra is null. Host maps to userType 1 and every other role to 2.
        calleeMap["userType"] = if (callExtra!!.isHost) 1 else 2
    }

    private fun updateSpeakerState() {
        if (!loginRequest) {
            // The host starts with the speaker flag false and the callee with it true.
            AudioVideoCallContext.speakerOff = !callExtra!!.isHost
        }
    }

    /**
     * The dialog object is reused, but its rows and listener are set again on each show. Tapping a
     * code from 1 to 4 rejects with that reply text. Code 0 is the header and does nothing. Code
     * -1 swaps to the free-text dialog.
     */
    protected open fun showRejectReasonDialog() {
        if (bottomRejectDialog == null) {
            bottomRejectDialog = BottomSelectRejectReasonDialog()
        }
        bottomRejectDialog?.setData(bootomInfos, object : NoDoubleOnItemClickListener() {
            override fun onItemClick(holder: BaseRecViewHolder?, position: Int) {
                val info = bootomInfos[position]
                if (info.reasonCode != 0 && info.reasonCode != -1) {
                    performCallAction(JanusRequest.CallAction.REJECT)
                    mediaPlayerRepository?.stopPlay()
                    if (rejectListener != null) {
                        // Cross-domain rejections go through rejectAcrossDomainCall, which
                        // receives no reply text.
                        if (callExtra!!.isAcrossDomainCall) {
                            rejectListener?.rejectAcrossDomainCall(callExtra!!.senderChatServerId, true, callExtra!!.key, callExtra!!.currentImUserName, callExtra!!.targetUserName)
                        } else {
                            rejectListener?.callback(bootomInfos[position].reasonText)
                        }
                    }
                    // The false flag picks the short 550 ms delay, because no toast needs to stay
                    // readable.
                    finishSelfDelay(false)
                }
                if (info.reasonCode == 0) {
                    return
                }
                if (info.reasonCode == -1) {
                    showRejectInputDialog()
                    bottomRejectDialog?.dismiss()
                }
            }
        })
        bottomRejectDialog?.show(getSupportFragmentManager(), "")
    }

    /**
     * The dialog and its callback are built once and reused. The callback reads inputStr at tap
     * time, so it sends whatever is typed then. The text may be null and is passed on as is. A
     * negative tap sends nothing.
     */
    private fun showRejectInputDialog() {
        if (rejectInputDialog == null) {
            rejectInputDialog = CommonEdittextDialog()
            rejectInputDialog?.mTitle = "发送自定义消息"
            rejectInputDialog?.mNegativeStr = "取消"
            rejectInputDialog?.mPositiveStr = "发送"
            rejectInputDialog?.mClickCallBack = { isPositive ->
                if (isPositive) {
                    val inputContent = rejectInputDialog?.inputStr
                    performCallAction(JanusRequest.CallAction.REJECT)
                    mediaPlayerRepository?.stopPlay()
                    if (rejectListener != null) {
                        if (callExtra!!.isAcrossDomainCall) {
                            rejectListener?.rejectAcrossDomainCall(callExtra!!.senderChatServerId, true, callExtra!!.key, callExtra!!.currentImUserName, callExtra!!.targetUserName)
                        } else {
                            rejectListener?.callback(inputContent)
                        }
                    }
                    finishSelfDelay(false)
                }
            }
        }
        rejectInputDialog?.show(getSupportFragmentManager(), "")
    }

    /**
     * Only shows a hint and requests nothing. On the two ROM types checked here, the
     * background-start permission is also required next to the overlay permission; on any other
     * ROM, only a missing overlay permission triggers the hint.
     */
    private fun checkBackgroundPermission() {
        // 缺少悬浮窗或后台弹出界面权限时给出提示
        if (RomUtils.isXiaomi() && !isDestroyed
                && (!StartActivityFromBackPermissionUtils.canBackgroundStart(this) || !PermissionUtils.checkPermission(this))) {
            showToast(R.string.xhav_alert_window_and_start_back_activity_permission_tip)
        } else if (RomUtils.isVivo() && !isDestroyed
                && (!StartActivityFromBackPermissionUtils.getVivoBgStartActivityPermissionStatus(this) || !PermissionUtils.checkPermission(this))) {
            showToast(R.string.xhav_alert_window_and_start_back_activity_permission_tip)
        } else if (!PermissionUtils.checkPermission(this) && !isDestroyed) {
            showToast(R.string.xhav_alert_window_permission_tip)
        }
    }

    /**
     * The count resumes from AudioVideoCallContext.currentSeconds, which holds seconds, so a
     * screen reopened mid-call keeps counting. The interval fires at once, so the first tick
     * already shows start + 1. Examples: 125 s gives "02:05"; 3725 s gives hour 1, minute 62 shown
     * as "02", second 5, so "1:02:05".
     */
    protected fun startCallTimer(timeText: TextView) {
        timeText.setVisibility(View.VISIBLE)
        val startingSeconds = AudioVideoCallContext.currentSeconds
        // Clears the service's talk time before the first tick writes the resumed count.
        AudioVideoCallService.getInstance().setTalkTime(0)
        var currentSeconds = startingSeconds
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .takeWhile { !isFinishing() && !callTimerStopped }
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(aLong: Long) {
                    if (isFinishing()) {
                        AudioVideoCallContext.currentSeconds = 0
                        onComplete()
                        return
                    }
                    currentSeconds++
                    AudioVideoCallContext.currentSeconds = currentSeconds
                    AudioVideoCallService.getInstance().setTalkTime(currentSeconds)

                    val tempSecond = currentSeconds % 60
                    val minute = currentSeconds / 60
                    val hour = currentSeconds / 3600
                    var secondStr = if (tempSecond < 10) "0$tempSecond" else tempSecond.toString() + ""
                    var minuteStr = if (minute < 10) "0$minute" else if (minute >= 60) (minute % 60).toString().padStart(2, '0') else minute.toString() + ""
                    val hourStr = if (hour > 0) "$hour" else ""

                    // Below one hour hourStr is empty, so 59 s shows "00:59" and 600 s shows
                    // "10:00".
                    if (hourStr.length == 0) {
                        timeText.setText("$minuteStr:$secondStr")
                    } else {
                        timeText.setText("$hourStr:$minuteStr:$secondStr")
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Prepends part to base with " / " between them. A part ending in a comma has every comma
     * removed, not just the last one. Examples: base "Org" with part "Sales," gives "Sales / Org";
     * part "A,B," becomes "AB"; an empty base returns the part alone; an empty part returns base
     * unchanged.
     */
    private fun joinDepartPart(base: String, partIn: String): String {
        var result = base
        var part = partIn
        if (part.isNotEmpty()) {
            if (part.endsWith(",")) {
                part = part.replace(",", "")
            }
            if (part.isNotEmpty()) {
                result = if (result.isNotEmpty()) "$part / $result" else part + result
            }
        }
        return result
    }

    protected fun clearCallCount(target: String) {
        // Clears unread call counts on the cross-domain service with an "answered" status text;
        // both result lambdas are empty.
        AcrossChatUserService.getInstance().adcCallClearUnreadCount(callExtra!!.senderChatServerId, ringEnabled, callExtra!!.key.toString() + "", callExtra!!.currentImUserName, callExtra!!.targetUserName, "已接听", { }, { })
        // Also clears the IM notification count for target through the ARouter provider.
        ARouter.getInstance().build("/im/notification").navigation().let { (it as IMNotificationProvider).clearVideoCallCountFromAccept(target) }

    }

    /**
     * With a toast, the screen waits 3000 ms so the message can be read; otherwise it waits 550
     * ms.
     */
    fun finishSelfDelay(isToast: Boolean) {
        if (isToast) {
            uiHandler.postDelayed({ this.resetAndFinish() }, TOAST_DELAY_MILLIS)
        } else {
            uiHandler.postDelayed({ this.resetAndFinish() }, FINISH_DELAY_MILLIS)
        }
    }

    /**
     * Clears isCallingNow so that the next startCalling is not blocked. If the float window is up,
     * it also stops playback and dismisses the window by its tag, then resets the shared call
     * instance.
     */
    fun resetAndFinish() {
        AudioVideoCallContext.isCallingNow = false
        if (AudioVideoCallContext.isFloatWindowShowing) {
            MediaPlayerRepository.getInstance().stopPlay()
            EasyFloat.dismissAppFloat("AUDIO_CALL_PIP_FLOAT_WINDOW")
        }
        AudioVideoCallContext.getInstanceOrNull()?.reset()
        finish()
        overridePendingTransition(R.anim.fade_out, R.anim.no_anim)
    }

    fun setSpeakerPhoneOn(on: Boolean) {
        VoiceBroadcast.setSpeakerPhoneOn(audioManager, on)
    }

    /**
     * Codes 14 and 15 reuse the texts of 2 and 6. Any unknown code yields an empty string.
     */
    protected fun getCallStatusText(callStatus: Int): String {
        return when (callStatus) {
            callStatusCancel -> getString(R.string.call_status_type_cancel)
            callStatusOver -> getString(R.string.call_status_type_over)
            callStatusCommunicating -> getString(R.string.call_status_type_communicating)
            callStatusCalling -> getString(R.string.call_status_type_calling)
            callStatusBusy -> getString(R.string.call_status_type_busy)
            callStatusHangupOpposite -> getString(R.string.call_status_type_hungup_opposite)
            callStatusRejectOpposite -> getString(R.string.call_status_type_reject_opposite)
            callStatusTimeout -> getString(R.string.call_status_type_timeout)
            callStatusNoInternet -> getString(R.string.call_status_type_no_internet)
            callStatusExchangeAudio -> getString(R.string.call_status_type_exchahge_audio)
            callStatusNoSignal -> getString(R.string.call_status_type_no_signal)
            callStatusRejectMine -> getString(R.string.call_status_type_reject_mine)
            callStatusCancelOpposite -> getString(R.string.call_status_type_cancel_opposite)
            callStatusOverAlt -> getString(R.string.call_status_type_over)
            callStatusHangupOppositeAlt -> getString(R.string.call_status_type_hungup_opposite)
            callStatusConnecting -> getString(R.string.call_status_type_connecting)
            else -> ""
        }
    }

    // ---- Abstract methods the subclasses must implement ----

    protected abstract fun getContentLayoutId(): Int

    protected abstract fun initViews()

    protected abstract fun initData()

    /**
     * Called last in initCallComponents, after the ring has started.
     */
    abstract fun initCallingTime()

    abstract fun initListener()

    /**
     * Must set floatBuilder; showFloatWindow shows nothing while it is null.
     */
    abstract fun createFloatWindow()

    /**
     * Called once the server has assigned the user name and calleeMap holds it.
     */
    protected abstract fun onCallReady()

    protected abstract fun onCallStateChanged(isHost: Boolean, notConnected: Boolean, isAudioCall: Boolean)

    /**
     * Receives one of the callStatus codes from the companion, for example from the receiver
     * before it tears down the call.
     */
    protected abstract fun onCallStatusChanged(callStatus: Int)

    /**
     * Called after companyDepartPosition changes from the remote user lookup.
     */
    abstract fun refreshDepart()

    /**
     * Starts from the domain name and publishes it at once. It then asks asynchronously for the
     * peer's branch and position. A failed lookup is ignored, so the domain name alone remains.
     */
    private fun initSenderDepart() {
        if (!TextUtils.isEmpty(callExtra!!.domainName)) {
            companyDepartPosition += callExtra!!.domainName
        }
        AudioVideoCallContext.companyDepartPosition = companyDepartPosition
        AcrossChatUserService.getInstance().getAcrossDomainUserInfo(callExtra!!.senderChatServerId, callExtra!!.targetUserName, object : AcrossChatUserService.AcrossDomainChatUserListener {
            override fun callback(chatUser: AcrossDomainChatUser) {
                applyDomainUser(chatUser)
            }
        }, object : BizFailListener {
            override fun callback(code: Int, msg: String) {
            }
        })
    }

    /**
     * Takes only the first comma-separated branch, then the position, and prepends each. Example:
     * domain "Org", branches "Sales,HR" and position "Lead" give "Sales / Org", then "Lead / Sales
     * / Org".
     */
    private fun applyDomainUser(user: AcrossDomainChatUser) {
        val branchs = user.branchs
        if (!TextUtils.isEmpty(branchs)) {
            val part = branchs.split(",")
            if (part.isNotEmpty() && !TextUtils.isEmpty(part[0])) {
                companyDepartPosition = joinDepartPart(companyDepartPosition, part[0])
            }
        }
        val position = user.position
        if (!TextUtils.isEmpty(position)) {
            companyDepartPosition = joinDepartPart(companyDepartPosition, position)
        }
        AudioVideoCallContext.companyDepartPosition = companyDepartPosition
        refreshDepart()
    }

    /**
     * Join actions are dropped once the call is accepted, so a second join cannot run. Every other
     * action is always sent.
     */
    protected fun performCallAction(janusRequestAction: JanusRequest.CallAction) {
        when (janusRequestAction) {
            JanusRequest.CallAction.JOIN_BY_AUDIO, JanusRequest.CallAction.JOIN_BY_VIDEO -> {
                if (!AudioVideoCallContext.hasAccept) {
                    dispatchCallAction(janusRequestAction)
                }
            }

            else -> dispatchCallAction(janusRequestAction)
        }
    }

    private fun dispatchCallAction(action: JanusRequest.CallAction) {
        // Does nothing when no shared call instance exists. The render views are cast to
        // ViewGroup, so they must have been created first.
        AudioVideoCallContext.getInstanceOrNull()?.doCallAction(context, action, AudioVideoCallContext.videoRenderViewFriend as ViewGroup, AudioVideoCallContext.videoRenderViewSelf as ViewGroup, calleeMap, self as JanusListener)
    }

    private fun playRingbackIfNotAccepted() {
        if (!AudioVideoCallContext.hasAccept) {
            mediaPlayerRepository?.startPlay(this, callExtra!!.isHost)
        }
    }

    /**
     * Shows the permission hint first. If the overlay permission is missing, it requests it from
     * the top activity. After a grant it also checks the background-start permission through the
     * ops settings screen, checks again when that screen returns, and shows the float window only
     * if both are granted. Without a top activity nothing happens. When the overlay permission is
     * already granted, the window shows at once without the background-start check.
     */
    protected fun enterFloatWindowIfHasPermission() {
        checkBackgroundPermission()
        if (!PermissionUtils.checkPermission(this)) {
            val topActivity: Activity? = TopActivityUtils.getTopActivity()
            if (topActivity != null) {
                PermissionUtils.requestPermission(topActivity, object : OnPermissionResult {
                    override fun permissionResult(isOpen: Boolean) {
                        if (isOpen) {
                            if (!StartActivityFromBackPermissionUtils.canBackgroundStart(context)) {
                                PermissionRequestInFragmentUtils.requestPermission(
                                    topActivity,
                                    object : OnPermissionRequest {
                                        override fun permissionRequest(fragment: Fragment) {
                                            StartActivityFromBackPermissionUtils.openOpsSettings(fragment)
                                        }
                                    },
                                    object : com.lanvalor.xhcommonlib.permission.OnPermissionResult {
                                        override fun permissionResultCheck() {
                                            if (StartActivityFromBackPermissionUtils.canBackgroundStart(context)) {
                                                showFloatWindow()
                                            } else {
                                                leaveOnPermissionFailure()
                                            }
                                        }
                                    })
                            } else {
                                showFloatWindow()
                            }
                        } else {
                            leaveOnPermissionFailure()
                        }
                    }
                })
            }
            return
        }

        showFloatWindow()
    }

    protected fun showFloatWindow() {
        if (TopActivityUtils.getTopActivity() != null) {
            // createFloatWindow runs only when a top activity exists, but a floatBuilder kept from
            // an earlier call can still be shown.
            createFloatWindow()
        }
        if (floatBuilder != null) {
            floatBuilder!!.show()
            // Setting this flag before finish makes onDestroy keep playback and speaker state for
            // the floating window.
            AudioVideoCallContext.isFloatWindowShowing = true
            finish()
        }
    }

    /**
     * Acts only on denial. A destroyed screen takes the failure path; a live one only logs.
     */
    fun handleAlertWindowPermission(isOpen: Boolean) {
        if (!isOpen) {
            if (self.isDestroyed) {
                leaveOnPermissionFailure()
            } else {
                LogUtils.w(getLocalClassName(), "no alert window permission")
            }
        }
    }

    private fun initPersonInfo() {
        val currentUser = UserService.getInstance().currentUser
        val chatServer = ChatServerService.getInstance().currentChatServer
        // A blank callingApi uses the fixed server address. Otherwise the person-add path is
        // appended to callingApi.
        person.url = if (StringUtils.isBlank(chatServer.callingApi)) ServerAddress.of("https://videocall.example") else chatServer.callingApi + "/meeting/subject/person/add"
        person.bizType = "VideoCall"
        person.key = callExtra!!.key
        // bizId is the current time in milliseconds.
        person.bizId = System.currentTimeMillis()
        person.avatar = currentUser.avatar
        person.companyName = chatServer.companyName
        person.chatServerId = chatServer.chatServerId
        person.xiaoHuiId = currentUser.getImUser()
        person.nickname = currentUser.getTrueName()
        person.tel = currentUser.getMobile()
        person.department = currentUser.branch
        LogUtils.i(logTag, person.toString())
    }

    /**
     * The shared isCallingNow flag stops a second registration while another call screen is
     * active. It is set before the asynchronous personAdd and cleared again by onCallFailed or
     * resetAndFinish.
     */
    private fun startCalling() {
        if (AudioVideoCallContext.isCallingNow) {
            return
        }
        AudioVideoCallContext.isCallingNow = true
        ARouter.getInstance().build("/function/audio_video_call_start").navigation()
            .let { (it as ICallStartRouter).callStart() }
        AudioVideoCallService.getInstance().personAdd(person, object : PersonAddUserNameListener {
            override fun callback(xhAvUserName: String) {
                onAVUserNameAssigned(xhAvUserName)
            }
        }, object : BizFailListener {
            override fun callback(code: Int, msg: String) {
                onCallFailed(code, msg)
            }
        })
    }

    protected open fun onAVUserNameAssigned(xhAvUserName: String) {
        callExtra?.xhAVuserName = xhAvUserName
        // Refilled so that userId in calleeMap carries the new name before onCallReady can send
        // any call action.
        fillCalleeMap()
        onCallReady()
        onCallStarted(getCallStatusText(callStatusCalling))
    }

    /**
     * The call is up on the calling server and joining; the audio and video call screens that the
     * app starts send their IM call invitation here.
     */
    protected open fun onCallStarted(callNoticeTitle: String) {
    }

    protected open fun onCallFailed(code: Int, message: String) {
        // Cleared so that a new call can start, then the server's message is shown and the screen
        // closes after the 3000 ms toast delay.
        AudioVideoCallContext.isCallingNow = false
        ToastUtil.getInstance().showToast(message)
        finishSelfDelay(true)
    }

    private fun leaveOnPermissionFailure() {

    }

    inner class FriendCancelOrRejectBroadcastReceiver() : BroadcastReceiver() {
        /**
         * Each branch shows a status and stops the ring. It then sends HANGUP if the call was
         * accepted and CANCEL if not, calls cancelListener and finishes after a delay. Janus
         * results are forwarded to self.
         */
        override fun onReceive(context: Context?, intent: Intent) {
            if (TextUtils.isEmpty(intent.action)) {
                return
            }
            LogUtils.i(getLocalClassName(), "onReceive intent=" + intent.action)
            // This branch uses the janusRequest field rather than the shared instance, and it
            // finishes after the short 550 ms delay.
            if ("zenmeto.cn.xiaohui.JitsiMeetActivity.busy_calling" == intent.action) {
                onCallStatusChanged(callStatusBusy)
                mediaPlayerRepository?.stopPlay()
                //发送对方忙线的消息，挂断状态
                janusRequest?.doCallAction(context, if(AudioVideoCallContext.hasAccept) JanusRequest.CallAction.HANGUP else JanusRequest.CallAction.CANCEL,
                    AudioVideoCallContext.videoRenderViewFriend as ViewGroup, AudioVideoCallContext.videoRenderViewSelf as ViewGroup,calleeMap,object : JanusListener{
                    override fun onStatusChange(result: JanusListener.StatusResult?, extra: HashMap<*, *>?) {
                        // 结果返回处理
                        (self as JanusListener).onStatusChange(result,extra)
                    }
                })
                //不管是否在悬浮窗都进行挂断
                if (cancelListener != null) {
                    // The duration comes from AfterAVCallActivity.currentSeconds and is passed
                    // only when it is above 0, otherwise as null.
                    cancelListener!!.callback(true, if (AfterAVCallActivity.currentSeconds > 0) AfterAVCallActivity.currentSeconds.toLong() else null, false, companyDepartPosition)
                }
                finishSelfDelay(false)
            } else if ("zenmeto.cn.xiaohui.JitsiMeetActivity.cancel_calling" == intent.action) {
                cancelledByPeer = true
                // Not accepted and not host means the caller cancelled before this callee
                // answered. Accepted means the peer hung up, with code 15 for audio and 6
                // otherwise. The remaining case, a host whose call was never accepted, is shown as
                // rejected by the peer.
                val peerGone = !AudioVideoCallContext.hasAccept && !callExtra!!.isHost
                if (peerGone) {
                    onCallStatusChanged(callStatusCancelOpposite)
                } else if (AudioVideoCallContext.hasAccept) {
                    if (AudioVideoCallContext.isAudioAccept) {
                        onCallStatusChanged(callStatusHangupOppositeAlt)
                    } else {
                        onCallStatusChanged(callStatusHangupOpposite)
                    }
                    // Ends the timer stream through its takeWhile check.
                    callTimerStopped = true
                } else {
                    onCallStatusChanged(callStatusRejectOpposite)
                }
                mediaPlayerRepository?.stopPlay()
                //假设挂断状态
                var action: JanusRequest.CallAction?
                if(AudioVideoCallContext.hasAccept){
                    action = JanusRequest.CallAction.HANGUP
                }else{
                    //对方已挂断 ，取消
                    action = JanusRequest.CallAction.CANCEL
                }
                janusRequest?.doCallAction(context, action,
                    AudioVideoCallContext.videoRenderViewFriend as ViewGroup, AudioVideoCallContext.videoRenderViewSelf as ViewGroup,calleeMap,object : JanusListener{
                        override fun onStatusChange(result: JanusListener.StatusResult?, extra: HashMap<*, *>?) {
                            // 结果返回处理
                            (self as JanusListener).onStatusChange(result,extra)
                        }
                    })
                if (cancelListener != null) {
                    // The duration here comes from AudioVideoCallContext.currentSeconds, the
                    // counter startCallTimer writes; 0 is sent as null.
                    cancelListener!!.callback(true, if (AudioVideoCallContext.currentSeconds > 0) AudioVideoCallContext.currentSeconds.toLong() else null, false, companyDepartPosition)
                }
                finishSelfDelay(true)
            } else if ("CALLING_TIME_OUT" == intent.action) {
                // A timeout after the call is accepted is ignored.
                if (!AudioVideoCallContext.hasAccept) {
                    mediaPlayerRepository?.stopPlay()
                    //当时无人接听，未接电话，超时挂断
                    janusRequest?.doCallAction(context, JanusRequest.CallAction.CANCEL,
                        AudioVideoCallContext.videoRenderViewFriend as ViewGroup, AudioVideoCallContext.videoRenderViewSelf as ViewGroup,calleeMap,object : JanusListener{
                            override fun onStatusChange(result: JanusListener.StatusResult?, extra: HashMap<*, *>?) {
                                // 结果返回处理
                                (self as JanusListener).onStatusChange(result,extra)
                            }
                        })
                    onCallStatusChanged(callStatusTimeout)
                    if (cancelListener != null) {
                        // Unlike the other branches, it passes false as the first argument, no
                        // duration and true as the third.
                        cancelListener!!.callback(false, null, true, companyDepartPosition)
                    }
                    finishSelfDelay(true)
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action && !NetworkUtils.isConnected()) {
                // Runs only when NetworkUtils reports no connection, so broadcasts that report a
                // reconnect are ignored. The connectivity broadcast is sticky, so registering
                // while offline ends the call at once.
                onCallStatusChanged(callStatusNoInternet)
                mediaPlayerRepository?.stopPlay()
                var action: JanusRequest.CallAction?
                if(AudioVideoCallContext.hasAccept){
                    action = JanusRequest.CallAction.HANGUP
                }else{
                    action = JanusRequest.CallAction.CANCEL
                }
                janusRequest?.doCallAction(context, action,
                    AudioVideoCallContext.videoRenderViewFriend as ViewGroup, AudioVideoCallContext.videoRenderViewSelf as ViewGroup,calleeMap,object : JanusListener{
                        override fun onStatusChange(result: JanusListener.StatusResult?, extra: HashMap<*, *>?) {
                            // 结果返回处理
                            (self as JanusListener).onStatusChange(result,extra)
                        }
                    })

                if (cancelListener != null) {
                    cancelListener!!.callback(true, if (AfterAVCallActivity.currentSeconds > 0) AfterAVCallActivity.currentSeconds.toLong() else null, false, companyDepartPosition)
                }
                finishSelfDelay(true)
            }
        }
    }

    /**
     * These listeners are static, so the most recent setter call applies to every call screen.
     */
    companion object {

        var rejectListener: RejectListener? = null
        var acceptListener: AcceptListener? = null
        var cancelListener: CancelCallListener? = null

        const val callStatusCancel = 1
        const val callStatusOver = 2
        const val callStatusCommunicating = 3
        const val callStatusCalling = 4
        const val callStatusBusy = 5
        const val callStatusHangupOpposite = 6
        const val callStatusRejectOpposite = 7
        const val callStatusTimeout = 8
        const val callStatusNoInternet = 9
        const val callStatusExchangeAudio = 10
        const val callStatusNoSignal = 11
        const val callStatusRejectMine = 12
        const val callStatusCancelOpposite = 13
        const val callStatusOverAlt = 14
        const val callStatusHangupOppositeAlt = 15
        const val callStatusConnecting = 16

        /**
         * Delay used when a toast must stay readable before the screen closes.
         */
        const val TOAST_DELAY_MILLIS = 3000L
        /**
         * Delay used for a silent close.
         */
        const val FINISH_DELAY_MILLIS = 550L

        /**
         * 设置挂断回调
         *
         * @param rejectListener
         */
        @JvmStatic
        fun setAbstractRejectListener(rejectListener: RejectListener?) {
            this.rejectListener = rejectListener
        }

        /**
         * 设置取消回调
         *
         * @param rejectListener
         */
        @JvmStatic
        fun setAbstractCancelListener(rejectListener: CancelCallListener?) {
            this.cancelListener = rejectListener
        }

        /**
         * 设置接受接听回调
         *
         * @param acceptListener
         */
        @JvmStatic
        fun setAbstractAcceptListener(acceptListener: AcceptListener?) {
            this.acceptListener = acceptListener
        }
    }

}

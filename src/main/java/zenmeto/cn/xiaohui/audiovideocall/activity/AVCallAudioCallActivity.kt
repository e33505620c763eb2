/*
 * Runs the voice-call screen on top of AbstractAVCallActivity. It shows the caller's name,
 * department and avatar, switches between the before-accept and after-accept button rows, and
 * turns taps into performCallAction requests to Janus. Call state that must outlive the screen
 * (hasAccept, hasClosedMic, speakerOff, preClickTime, currentSeconds) is kept in
 * AudioVideoCallContext, so initData can rebuild the buttons from it when the activity is created
 * again. Janus signals arrive in onStatusChange, which either moves the caller to the accepted
 * layout or closes the screen. Middle toasts hide after three seconds, and createFloatWindow
 * builds an EasyFloat window that reuses the shared accept and cancel listeners.
 */
package zenmeto.cn.xiaohui.audiovideocall.activity

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.TopActivityUtils

import de.hdodenhof.circleimageview.CircleImageView

import java.util.HashMap

import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext
import zenmeto.cn.xiaohui.audiovideocall.widget.AVCallFloatListener
import zenmeto.cn.xiaohui.janus.JanusListener
import zenmeto.cn.xiaohui.janus.JanusRequest
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.videomeeting.wdget.AppFloatAnimator
import org.jitsi.meet.mysdk.R

/**
 *
 * 语音通话Activity
 */
open class AVCallAudioCallActivity : AbstractAVCallActivity(), JanusListener {
    companion object {
        const val TAG = "AVCallAudioCallActivity"

        @JvmStatic
        fun return2Activity(context: Context) {
            val intent = Intent(context, AVCallAudioCallActivity::class.java)
            intent.putExtra("login_request", true)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }

        /**
         * Because this extension sits in the companion, it can be called on any Context wherever
         * the companion's members are in scope. Passing 0 means no extra hide flags.
         */
        fun Context.hideKeyboard(view: View) {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Once the base class reports that the call is ready, this joins the Janus session in audio
     * mode.
     */
    override fun onCallReady() {
        performCallAction(JanusRequest.CallAction.JOIN_BY_AUDIO)
    }

    override fun getContentLayoutId() = R.layout.activity_xhav_call_request

    override fun initViews() {
        ringEnabled = true
    }

    override fun initData() {
        // 初始化扬声器和麦克风状态
        setSpeaker()
        setMic()

        //初始化视频布局
        attachFriendRenderView()

        // callExtra!! throws if the call extras were not set before initData runs. The same
        // precondition applies to every later callExtra!! in this file.
        findViewById<TextView>(R.id.tvAudioName).text =
            StringUtils.getEllipsisUserName(callExtra!!.senderName, 10)
        findViewById<TextView>(R.id.tvAudioDepart).text = companyDepartPosition

        // Loads the avatar as a circle-cropped bitmap. A failed load shows the default rounded
        // avatar, and so does a null senderAvatar, through Glide's error drawable.
        Glide.with(this).asBitmap().load(callExtra?.senderAvatar)
            .apply(
                RequestOptions().circleCrop().error(R.drawable.default_rounded_avator)
                    .placeholder(
                        R.drawable.default_rounded_avator
                    )
            )
            .into(findViewById<CircleImageView>(R.id.ivAudiocallPhoto))

        // showHint is the inverse of hasAccept. A callee who has not accepted gets the
        // accept/reject row. A callee whose screen is rebuilt after accepting goes straight to the
        // running timer.
        onCallStateChanged(callExtra!!.isHost, !AudioVideoCallContext.hasAccept, true)

    }

    /**
     * Reads the department text straight from AudioVideoCallContext, so it picks up any value that
     * arrived after initData ran.
     */
    override fun refreshDepart() {
        this.findViewById<TextView>(R.id.tvAudioDepart).text =
            AudioVideoCallContext.companyDepartPosition
    }

    override fun initListener() {
        // All seven controls share one listener, so the cancelledByPeer guard applies to every one
        // of them.
        this.findViewById<ImageButton>(R.id.ibtnAudioPip).setOnClickListener(noDoubleClickListener)
        this.findViewById<ImageButton>(R.id.btnAudioReject)
            .setOnClickListener(noDoubleClickListener)
        this.findViewById<ImageButton>(R.id.btnAudiocallAccept)
            .setOnClickListener(noDoubleClickListener)
        this.findViewById<ImageButton>(R.id.btnAudiocallMic)
            .setOnClickListener(noDoubleClickListener)
        this.findViewById<ImageButton>(R.id.btnAudiocallSpeaker)
            .setOnClickListener(noDoubleClickListener)
        this.findViewById<ImageButton>(R.id.btnAudioHungup)
            .setOnClickListener(noDoubleClickListener)
        this.findViewById<TextView>(R.id.tv_xhav_call_note_circel)
            .setOnClickListener(noDoubleClickListener)
    }

    override fun initCallingTime() {
        // Restarts the timer only after the call has been accepted. Before that, the bottom text
        // view keeps its hint or stays hidden.
        if (AudioVideoCallContext.hasAccept) {
            startCallTimer(findViewById(R.id.tvAudiocallToastBottom))
        }
    }

    private fun attachFriendRenderView() {
        // The container is cleared first, so repeated calls leave exactly one render view inside
        // it.
        findViewById<LinearLayout>(R.id.llAudiocallRenderMax).removeAllViews()
        findViewById<LinearLayout>(R.id.llAudiocallRenderMax).addView(
            AudioVideoCallContext.getFriendVideoRenderView(
                applicationContext
            )
        )
    }

    fun setMic() {
        // Only the button image changes here. The microphone itself is switched by the mic click
        // handler, which then calls this method.
        if (AudioVideoCallContext.hasClosedMic) {
            findViewById<ImageButton>(R.id.btnAudiocallMic).setBackgroundResource(R.drawable.xhav_mic_off)
        } else {
            findViewById<ImageButton>(R.id.btnAudiocallMic).setBackgroundResource(R.drawable.xhav_mic_on)
        }
    }

    fun setSpeaker() {
        // When speakerOff is true, this routes audio with setSpeakerPhoneOn(true) and shows
        // xhav_speaker_off. When it is false, it passes false and shows xhav_speaker_on. The
        // speaker click handler repeats this same mapping.
        if (AudioVideoCallContext.speakerOff) {
            setSpeakerPhoneOn(true)
            findViewById<ImageButton>(R.id.btnAudiocallSpeaker).setBackgroundResource(R.drawable.xhav_speaker_off)
        } else {
            setSpeakerPhoneOn(false)
            findViewById<ImageButton>(R.id.btnAudiocallSpeaker).setBackgroundResource(R.drawable.xhav_speaker_on)
        }
    }

    /**
     * 根据呼叫状态切换接听前后的布局
     */
    override fun onCallStateChanged(isHost: Boolean, showHint: Boolean, isAudioCall: Boolean) {
        // The host always sees the in-call row at once. Here showHint only decides whether the
        // bottom text reads "calling".
        if (isHost) {
            findViewById<LinearLayout>(R.id.llAudiocallAfterAccept).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llAudiocallBeforeAccept).visibility = View.GONE
            findViewById<TextView>(R.id.tv_xhav_call_note_circel).visibility = View.GONE
            if (showHint) {
                findViewById<TextView>(R.id.tvAudiocallToastBottom).text = "正在呼叫中..."
            }
        } else {
            if (showHint) {
                // A callee who has not answered gets the accept/reject row and the reject-reason
                // entry, and the bottom text view is hidden.
                findViewById<LinearLayout>(R.id.llAudiocallAfterAccept).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llAudiocallBeforeAccept).visibility = View.VISIBLE
                //提示信息
                findViewById<TextView>(R.id.tvAudiocallToastBottom).visibility = View.GONE
                findViewById<TextView>(R.id.tv_xhav_call_note_circel).visibility = View.VISIBLE
            } else {
                // A callee who has already answered starts the timer in the bottom text view and
                // switches to the in-call row.
                startCallTimer(findViewById(R.id.tvAudiocallToastBottom))
                findViewById<LinearLayout>(R.id.llAudiocallAfterAccept).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llAudiocallBeforeAccept).visibility = View.GONE
                findViewById<TextView>(R.id.tv_xhav_call_note_circel).visibility = View.GONE
            }
        }
    }

    override fun onStatusChange(status: JanusListener.StatusResult?, hashMap: HashMap<*, *>?) {
        LogUtils.i(TAG, "onStatusChange status:$status")
        // Signals that arrive after the screen has started closing are dropped, so they cannot
        // touch views that are being torn down.
        if (finishing) {
            return
        }
        // Only the host reacts to ANSERED, because a callee sets the same state in its own accept
        // handler. The steps run in order: toast, layout, timer, then hasAccept and the persisted
        // is_audio flag, then ringing stops and acceptListener is notified.
        if (callExtra!!.isHost && JanusListener.StatusResult.ANSERED == status) {
            onCallStatusChanged(3)
            //接听
            setSpeaker()
            onCallStateChanged(callExtra!!.isHost, false, true)
            startCallTimer(findViewById(R.id.tvAudiocallToastBottom))
            AudioVideoCallContext.hasAccept = true
            KeyValueDao.getDao("calling").save("is_audio", true)
            mediaPlayerRepository?.stopPlay()
            AbstractAVCallActivity.acceptListener?.callback()
        } else if (JanusListener.StatusResult.ERROR == status) {
            // A null map is ignored. Error code 510 closes the screen with finishSelfDelay(false).
            // Any other code is only logged and the screen stays open.
            if (hashMap != null) {
                if (hashMap["code"] == 510) {
                    finishSelfDelay(false)
                } else {
                    LogUtils.e(
                        "AVCallVideoCallActivity",
                        "signal error. error = $hashMap"
                    )
                }
            }
        } else if (JanusListener.StatusResult.OTHER_SIGNAL_POOL == status) {
            // Status 6 also sets floatWindowRequested inside onCallStatusChanged, so no later
            // middle toast is shown.
            onCallStatusChanged(6)
        } else if (JanusListener.StatusResult.FINISHED == status) {
            finishSelfDelay(true)
        } else if (JanusListener.StatusResult.FRIEND_OFFLINE == status) {
            onCallStatusChanged(11)
        }
    }

    override fun createFloatWindow() {
        // Stores calleeMap in the shared context before the window is built, so the value is kept
        // apart from this activity.
        AudioVideoCallContext.calleeMap = calleeMap
        floatListener = AVCallFloatListener(
            self,
            AbstractAVCallActivity.cancelListener,
            AbstractAVCallActivity.acceptListener
        )
        // getTopActivity()!! throws if no activity is on top. ALL_TIME keeps the window shown in
        // both foreground and background. RESULT_HORIZONTAL snaps it to the nearer side edge after
        // a drag. The tag identifies this window by name.
        floatBuilder = EasyFloat.with(TopActivityUtils.getTopActivity()!!)
            .setLayout(R.layout.float_layout_audio_pip, floatListener!!)
            .setGravity(Gravity.END or Gravity.CENTER_VERTICAL)
            .setAppFloatAnimator(AppFloatAnimator())
            .setShowPattern(ShowPattern.ALL_TIME)
            .setSidePattern(SidePattern.RESULT_HORIZONTAL)
            .registerCallback {
                // Of all the callbacks, only the creation result does any work. Whether the window
                // was created is passed to the alert-window permission handling.
                createResult { isCreated, msg, view ->
                    handleAlertWindowPermission(isCreated)
                }
                show { view ->
                }
                hide {
                }
                dismiss {
                }
                touchEvent { view, event ->
                }
                drag { view, motionEvent ->
                }
                dragEnd {
                }
            }.setTag("AUDIO_CALL_PIP_FLOAT_WINDOW")
    }

    override fun onCallStatusChanged(status: Int) {
        // getCallStatusText(status)!! throws if a status has no text.
        showMiddleToast(getCallStatusText(status)!!)
        // Statuses 2 and 6 set the flag only after their own toast is shown. From then on,
        // showMiddleToast shows nothing.
        if (2 == status || 6 == status) {
            floatWindowRequested = true
        }
    }

    private fun showMiddleToast(text: String) {
        // Hides the bottom text while the middle toast shows. Removing the pending hide before
        // posting a new one restarts the 3000 ms countdown. For example, toasts at t=0 and t=2000
        // keep the second one visible until t=5000.
        if (finishing || floatWindowRequested) return
        findViewById<TextView>(R.id.tvAudiocallToastBottom).visibility = View.GONE
        val toastView = findViewById<TextView>(R.id.tvAudiocallToastMiddle)
        toastView.text = text
        toastView.visibility = View.VISIBLE
        uiHandler.removeCallbacks(hideToastRunnable)
        uiHandler.postDelayed(hideToastRunnable, 3000)
    }

    /**
     * Only the middle toast is hidden. The bottom text view stays hidden until other code makes it
     * visible again. The finishing check skips views of a closing activity.
     */
    private var hideToastRunnable = Runnable {
        if (!finishing) {
            findViewById<TextView>(R.id.tvAudiocallToastMiddle).visibility = View.GONE
        }
    }

    /**
     * Assigned in createFloatWindow and handed to EasyFloat as the layout's listener.
     */
    private var floatListener: AVCallFloatListener? = null

    /**
     * 点击默认间隔时间
     */
    private val clickIntervalMs = 2000

    var noDoubleClickListener: NoDoubleClickListener = object : NoDoubleClickListener() {
        public override fun noDoubleClick(v: View) {
            // Reject and hang-up set cancelledByPeer, so every later tap on this screen is
            // ignored. This stops duplicate signals.
            if (cancelledByPeer) return
            when (v.id) {
                R.id.ibtnAudioPip -> {
                    val click = System.currentTimeMillis()
                    //间隔时间内不能连续点击
                    if (click - AudioVideoCallContext.preClickTime < clickIntervalMs) {
                        return
                    }
                    AudioVideoCallContext.preClickTime = click
                    enterFloatWindowIfHasPermission()
                }
                R.id.btnAudioReject -> {
                    // The flag is set before the REJECT signal is sent, so a second tap cannot
                    // send it again. A cross-domain call passes sender server id, key and both
                    // user names to the reject listener, and any other call passes null. Ringing
                    // then stops and the screen closes.
                    cancelledByPeer = true
                    performCallAction(JanusRequest.CallAction.REJECT)
                    onCallStatusChanged(12)
                    if (AbstractAVCallActivity.rejectListener != null) {
                        if (callExtra!!.isAcrossDomainCall) {
                            AbstractAVCallActivity.rejectListener!!.rejectAcrossDomainCall(
                                callExtra!!.senderChatServerId,
                                true,
                                callExtra!!.key,
                                callExtra!!.currentImUserName,
                                callExtra!!.targetUserName
                            )
                        } else {
                            AbstractAVCallActivity.rejectListener!!.callback(null)
                        }
                    }
                    mediaPlayerRepository?.stopPlay()
                    finishSelfDelay(true)
                }
                R.id.btnAudiocallAccept -> {
                    // The answer logic runs only after microphone permission is granted.
                    // ANSWER_BY_AUDIO and status 3 are sent only when acceptListener is set, but
                    // the local switch to the accepted state happens either way.
                    requestMicrophonePermission(object : OnRequestListener {
                        override fun onRequest() {
                            if (AbstractAVCallActivity.acceptListener != null) {
                                AbstractAVCallActivity.acceptListener!!.callback()
                                performCallAction(JanusRequest.CallAction.ANSWER_BY_AUDIO)
                                onCallStatusChanged(3)
                            }
                            mediaPlayerRepository?.stopPlay()
                            AudioVideoCallContext.hasAccept = true
                            KeyValueDao.getDao("calling").save("is_audio", true)
                            // Accepting always resets speakerOff to false before setSpeaker
                            // applies it to audio routing and the button image.
                            AudioVideoCallContext.speakerOff = false
                            setSpeaker()
                            startCallTimer(findViewById(R.id.tvAudiocallToastBottom))
                            onCallStateChanged(callExtra!!.isHost, false, true)
                            showShortToast(callExtra!!.targetUserName)
                        }
                    })
                }
                R.id.btnAudioHungup -> {
                    // hasAccept picks both the signal and the toast: HANGUP with status 2 after
                    // accepting, CANCEL with status 1 before. Ringing is stopped only when the
                    // call was never accepted. callTimerStopped is set before anything is sent.
                    cancelledByPeer = true
                    callTimerStopped = true
                    if (!AudioVideoCallContext.hasAccept) {
                        mediaPlayerRepository?.stopPlay()
                    }
                    performCallAction(if (AudioVideoCallContext.hasAccept) JanusRequest.CallAction.HANGUP else JanusRequest.CallAction.CANCEL)
                    if (!AudioVideoCallContext.hasAccept) {
                        onCallStatusChanged(1)
                    } else {
                        onCallStatusChanged(2)
                    }
                    if (AbstractAVCallActivity.cancelListener != null) {
                        // A duration is reported only when currentSeconds is positive. For
                        // example, 0 seconds becomes null and 45 becomes 45L. The current
                        // department text is passed along as well.
                        AbstractAVCallActivity.cancelListener!!.callback(
                            false,
                            if (AudioVideoCallContext.currentSeconds > 0) AudioVideoCallContext.currentSeconds.toLong() else null,
                            false,
                            findViewById<TextView>(R.id.tvAudioDepart).text.toString()
                        )
                    }
                    finishSelfDelay(true)
                }
                R.id.tv_xhav_call_note_circel -> {
                    // This entry is visible only on the callee's before-accept layout, so the
                    // dialog can only be opened before answering.
                    showRejectReasonDialog()
                }
                R.id.btnAudiocallMic -> {
                    val click = System.currentTimeMillis()
                    //间隔时间内不能连续点击
                    if (click - AudioVideoCallContext.preClickTime < clickIntervalMs) {
                        return
                    }
                    AudioVideoCallContext.preClickTime = click
                    // The action is chosen from the old hasClosedMic value and the flag is flipped
                    // afterwards. For example, a closed mic sends TURN_ON_MICROPHONE and then
                    // hasClosedMic becomes false.
                    performCallAction(if (AudioVideoCallContext.hasClosedMic) JanusRequest.CallAction.TURN_ON_MICROPHONE else JanusRequest.CallAction.TURN_OFF_MICROPHONE)
                    AudioVideoCallContext.hasClosedMic = !AudioVideoCallContext.hasClosedMic
                    setMic()
                }
                R.id.btnAudiocallSpeaker -> {
                    // The flag flips first, then the same routing and image mapping as setSpeaker
                    // is applied. Unlike the mic and pip buttons, this button has no time
                    // throttle.
                    AudioVideoCallContext.speakerOff = !AudioVideoCallContext.speakerOff
                    if (AudioVideoCallContext.speakerOff) {
                        setSpeakerPhoneOn(true)
                        findViewById<ImageButton>(R.id.btnAudiocallSpeaker).setBackgroundResource(
                            R.drawable.xhav_speaker_off
                        )
                    } else {
                        setSpeakerPhoneOn(false)
                        findViewById<ImageButton>(R.id.btnAudiocallSpeaker).setBackgroundResource(
                            R.drawable.xhav_speaker_on
                        )
                    }
                }
            }
        }
    }


}

/*
 * Runs the video-call screen for both caller and callee: it turns button taps and signalling
 * events into call actions, status messages and view changes. Button taps go through one click
 * listener, and signalling events arrive in onStatusChange; both update the shared flags in
 * AudioVideoCallContext, send a JanusRequest action through performCallAction, and then redraw.
 * refreshCallViews is the full redraw, and its helpers only read those flags. layoutRenderViews
 * moves the shared self and friend render views between the large and small containers. Short
 * messages go through onCallStatusChanged into two text slots that hide themselves after a delay.
 */
package zenmeto.cn.xiaohui.audiovideocall.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.TopActivityUtils

import kotlin.jvm.JvmStatic

import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext
import zenmeto.cn.xiaohui.audiovideocall.widget.XhAVCallFloatViewInitListener
import zenmeto.cn.xiaohui.janus.JanusListener
import zenmeto.cn.xiaohui.janus.JanusListener.StatusResult
import zenmeto.cn.xiaohui.janus.JanusRequest
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.videomeeting.wdget.AppFloatAnimator
import zenmeto.org.jitsi.meet.mysdk.CircleBitmapTarget

import org.jitsi.meet.mysdk.R

/**
 * Call screen for a video call; every UI decision reads the shared flags in AudioVideoCallContext
 * (hasAccept, isAudioAccept, isSelfSmall, camera and mic flags), so a flag change needs a later
 * refreshCallViews() or layoutRenderViews() before the screen matches it.
 */
open class AVCallVideoCallActivity : AbstractAVCallActivity(), JanusListener {
    /**
     * Assigned only in createFloatWindow; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var floatViewListener: XhAVCallFloatViewInitListener

    /**
     * Once the call is ready this screen always joins by video; an answer by voice is expressed
     * later through ANSWER_BY_AUDIO, not through the join.
     */
    override fun onCallReady() {
        performCallAction(JanusRequest.CallAction.JOIN_BY_VIDEO)
    }

    private val callType: Int = 1
    /**
     * A single handler for every button on the screen, chosen by view id. The cancelledByPeer
     * guard drops all taps once a reject or hang-up has set it, so a second tap during the delayed
     * finish cannot send another action.
     */
    var noDoubleClickListener: NoDoubleClickListener = object : NoDoubleClickListener() {
        override fun noDoubleClick(view: View) {
            if (cancelledByPeer) {
                return
            }
            val viewId = view.id
            if (viewId == R.id.btnAudiocallSpeaker) {
                /** 打开、关闭扬声器 */
                AudioVideoCallContext.speakerOff = !AudioVideoCallContext.speakerOff
                // Applies the toggled flag to both audio routing and the icon.
                updateSpeakerButton()
            } else if (viewId == R.id.llVideocallRenderSmall) {
                // Swapping is ignored before the call is accepted and during a voice-accepted
                // call, because then only one render view is on screen.
                swapRenderViewsIfVideoAccepted()
            } else if (viewId == R.id.ibtnAudioPip) {
                // PIP, camera and mic share one preClickTime, so a tap on any of them blocks the
                // other two as well. Example: camera tapped at 10000 ms, PIP at 11500 ms gives
                // 1500 < 2000 and the PIP tap is ignored; PIP at 12100 ms passes.
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - AudioVideoCallContext.preClickTime < CLICK_INTERVAL_MILLIS) {
                    return
                }
                // The time is stored only when the tap is accepted, so ignored taps do not extend
                // the window.
                AudioVideoCallContext.preClickTime = currentTimeMillis
                enterFloatWindowIfHasPermission()
            } else if (viewId == R.id.btnAudioReject) {
                // Set before anything else so the click guard above ignores every later tap on
                // this screen.
                cancelledByPeer = true
                performCallAction(JanusRequest.CallAction.REJECT)
                if (rejectListener != null) {
                    // A cross-domain call is rejected with the sender's server id and the two user
                    // names; otherwise the plain callback gets null.
                    if (callExtra!!.isAcrossDomainCall) {
                        rejectListener!!.rejectAcrossDomainCall(
                            callExtra!!.senderChatServerId,
                            false,
                            callExtra!!.key,
                            callExtra!!.currentImUserName,
                            callExtra!!.targetUserName
                        )
                    } else {
                        rejectListener!!.callback(null)
                    }
                    // The status message is shown only when a reject listener is set.
                    onCallStatusChanged(12)
                }
                // Stops the playback started by the shared base, if any, before the screen closes.
                if (mediaPlayerRepository != null) {
                    mediaPlayerRepository!!.stopPlay()
                }
                finishSelfDelay(true)
            } else if (viewId == R.id.btn_audio_accept) {
                requestMediaPermission(object : OnRequestListener {
                    override fun onRequest() {
                        // A voice answer shows no self preview, so the small container is hidden
                        // before the layout is rebuilt.
                        val liveRender = findViewById<LinearLayout>(R.id.llVideocallRenderSmall)!!
                        liveRender.visibility = View.INVISIBLE
                        // The answer request and its status message are sent only when an accept
                        // listener is set.
                        if (acceptListener != null) {
                            acceptListener!!.callback()
                            performCallAction(JanusRequest.CallAction.ANSWER_BY_AUDIO)
                            onCallStatusChanged(10)
                        }
                        if (mediaPlayerRepository != null) {
                            mediaPlayerRepository!!.stopPlay()
                        }
                        // These flags must be set before onCallStateChanged and
                        // refreshCallViews, which both read them to pick the audio layout.
                        AudioVideoCallContext.isAudioAccept = true
                        // The voice or video choice is also persisted under "is_audio" in the
                        // "calling" store, beside the in-memory flag.
                        KeyValueDao.getDao("calling").save("is_audio", true)
                        AudioVideoCallContext.hasAccept = true
                        AudioVideoCallContext.speakerOff = false
                        onCallStateChanged(
                            callExtra!!.isHost,
                            false,
                            AudioVideoCallContext.isAudioAccept
                        )
                        // Shows the peer's name as a short message once the answer is made.
                        showShortToast(callExtra!!.targetUserName)
                        refreshCallViews()
                    }
                })
            } else if (viewId == R.id.btn_video_accept) {
                requestMediaPermission(object : OnRequestListener {
                    override fun onRequest() {
                        // For a video answer the small container and the self render are made
                        // visible before the flags change, so the first layout pass has a visible
                        // target.
                        val liveRender = findViewById<LinearLayout>(R.id.llVideocallRenderSmall)!!
                        liveRender.visibility = View.VISIBLE
                        AudioVideoCallContext.videoRenderViewSelf?.setVisibility(View.VISIBLE)
                        AudioVideoCallContext.videoRenderViewSelf?.requestLayout()
                        if (acceptListener != null) {
                            // Nested null check; the outer condition already guarantees a listener
                            // here.
                            if (acceptListener != null) {
                                acceptListener!!.callback()
                            }
                            performCallAction(JanusRequest.CallAction.ANSWER_BY_VIDEO)
                            onCallStatusChanged(3)
                        }
                        if (mediaPlayerRepository != null) {
                            mediaPlayerRepository!!.stopPlay()
                        }
                        // speakerOff is cleared on both kinds of answer, so updateSpeakerButton in
                        // the refresh below resets routing and the icon.
                        AudioVideoCallContext.isAudioAccept = false
                        KeyValueDao.getDao("calling").save("is_audio", false)
                        AudioVideoCallContext.speakerOff = false
                        AudioVideoCallContext.hasAccept = true
                        onCallStateChanged(
                            callExtra!!.isHost,
                            false,
                            false
                        )
                        // Must be true before refreshCallViews: a video call starts with the
                        // peer large and self small. The not-accepted layout resets this to false.
                        AudioVideoCallContext.isSelfSmall = true
                        refreshCallViews()
                        showShortToast(callExtra!!.targetUserName)
                    }
                })
            } else if (viewId == R.id.btn_cancel) {
                // Hang-up and cancel share this button. The timer is stopped first, then
                // hangUpOrCancelCall picks HANGUP or CANCEL from hasAccept.
                cancelledByPeer = true
                callTimerStopped = true
                // The screen is finished by hangUpOrCancelCall, so nothing after this line in the
                // handler runs for this button.
                hangUpOrCancelCall()
            } else if (viewId == R.id.tv_video_call_reject) {
                // The reject-with-reason link is only visible to a callee that has not answered
                // (see updateRejectLink).
                showRejectReasonDialog()
            } else if (viewId == R.id.btnCameraExchange) {
                // Switching cameras changes no flag here, so no redraw follows.
                performCallAction(JanusRequest.CallAction.SWITCH_CAMERA)
            } else if (viewId == R.id.btn_camera) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - AudioVideoCallContext.preClickTime < CLICK_INTERVAL_MILLIS) {
                    return
                }
                AudioVideoCallContext.preClickTime = currentTimeMillis
                // The action is chosen from the flag before it is flipped: closed sends
                // TURN_ON_CAMERA, open sends TURN_OFF_CAMERA. The flip and the relayout then show
                // the avatar or the live video in the matching slot.
                performCallAction(if (AudioVideoCallContext.mineHasClosedCamera) JanusRequest.CallAction.TURN_ON_CAMERA else JanusRequest.CallAction.TURN_OFF_CAMERA)
                AudioVideoCallContext.mineHasClosedCamera =
                    !AudioVideoCallContext.mineHasClosedCamera
                layoutRenderViews()
                updateCameraButton()
            } else if (viewId == R.id.btnAudiocallMic) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - AudioVideoCallContext.preClickTime < CLICK_INTERVAL_MILLIS) {
                    return
                }
                AudioVideoCallContext.preClickTime = currentTimeMillis
                // Same pattern as the camera: the action comes from the old hasClosedMic value,
                // then the flag is inverted.
                performCallAction(if (AudioVideoCallContext.hasClosedMic) JanusRequest.CallAction.TURN_ON_MICROPHONE else JanusRequest.CallAction.TURN_OFF_MICROPHONE)
                AudioVideoCallContext.hasClosedMic = !AudioVideoCallContext.hasClosedMic
                // The mic icon is set here directly; updateMicButton applies the same mapping on
                // a full refresh.
                findViewById<ImageButton>(R.id.btnAudiocallMic)
                    .setBackgroundResource(if (AudioVideoCallContext.hasClosedMic) R.drawable.xhav_mic_off else R.drawable.xhav_mic_on)
            } else if (viewId == R.id.before_connected_layout) {
                // Tapping the background only shows or hides controls; it sends nothing to the
                // server.
                toggleAfterAcceptLayout()
            }
        }
    }

    /**
     * The base class inflates this layout, and every view id used below must exist in it.
     */
    override fun getContentLayoutId(): Int {
        return R.layout.activity_video_call
    }

    /**
     * Fills the department text from the shared context value, not from the companyDepartPosition
     * property that updateDepartAndName uses.
     */
    override fun refreshDepart() {
        val tvDepart = findViewById<TextView>(R.id.tvAudioDepart)
        tvDepart.text = AudioVideoCallContext.companyDepartPosition
    }

    /**
     * Turns off ringing for this screen; stopping any playback that has already started is done
     * through mediaPlayerRepository in the handlers.
     */
    override fun initViews() {
        ringEnabled = false
    }

    /**
     * notConnected is derived from the shared hasAccept flag, so the state drawn follows
     * AudioVideoCallContext rather than anything held by this instance.
     */
    override fun initData() {
        onCallStateChanged(
            callExtra!!.isHost,
            !AudioVideoCallContext.hasAccept,
            AudioVideoCallContext.isAudioAccept
        )
        refreshCallViews()
    }

    /**
     * Every control, including the background layout and the small render container, routes to the
     * one shared listener, so new buttons must be registered here and handled there.
     */
    override fun initListener() {
        val ibtnAudioPip = findViewById<ImageButton>(R.id.ibtnAudioPip)
        ibtnAudioPip.setOnClickListener(noDoubleClickListener)
        val btnAudioReject = findViewById<ImageButton>(R.id.btnAudioReject)
        btnAudioReject.setOnClickListener(noDoubleClickListener)
        findViewById<View>(R.id.btn_video_accept).setOnClickListener(noDoubleClickListener)
        findViewById<View>(R.id.btn_audio_accept).setOnClickListener(noDoubleClickListener)
        findViewById<View>(R.id.btnAudiocallMic).setOnClickListener(noDoubleClickListener)
        findViewById<View>(R.id.btn_camera).setOnClickListener(noDoubleClickListener)
        findViewById<View>(R.id.btn_cancel).setOnClickListener(noDoubleClickListener)
        findViewById<View>(R.id.tv_video_call_reject).setOnClickListener(noDoubleClickListener)
        findViewById<View>(R.id.btnCameraExchange).setOnClickListener(noDoubleClickListener)
        findViewById<View>(R.id.before_connected_layout).setOnClickListener(noDoubleClickListener)
        findViewById<View>(R.id.btnAudiocallSpeaker).setOnClickListener(noDoubleClickListener)
        findViewById<View>(R.id.llVideocallRenderSmall).setOnClickListener(noDoubleClickListener)
    }

    /**
     * The action depends on hasAccept: before an answer it is CANCEL, after it is HANGUP. The
     * status code follows the same split, with a further split on voice or video after an answer:
     * not accepted gives 1, voice accepted gives 14, video accepted gives 2.
     */
    private fun hangUpOrCancelCall() {
        performCallAction(if (AudioVideoCallContext.hasAccept) JanusRequest.CallAction.HANGUP else JanusRequest.CallAction.CANCEL)
        if (!AudioVideoCallContext.hasAccept) {
            onCallStatusChanged(1)
        } else if (AudioVideoCallContext.isAudioAccept) {
            onCallStatusChanged(14)
        } else {
            onCallStatusChanged(2)
        }
        // Playback is stopped only before an answer; both answer paths already stopped it.
        if (!AudioVideoCallContext.hasAccept && mediaPlayerRepository != null) {
            mediaPlayerRepository!!.stopPlay()
        }
        if (cancelListener != null) {
            // A duration of 0 or less is reported as null. Example: currentSeconds=0 passes null,
            // 65000 passes 65000.
            cancelListener!!.callback(
                false, if (AudioVideoCallContext.currentSeconds > 0) AudioVideoCallContext.currentSeconds.toLong() else null,
                false, companyDepartPosition
            )
        }
        // Finishing is delayed, not immediate, so the status message set above is drawn before the
        // screen closes.
        finishSelfDelay(true)
    }

    /**
     * Intentionally empty here; the timer is started by startCallTimerIfAccepted during
     * refreshCallViews.
     */
    override fun initCallingTime() {
    }

    /**
     * 音频接通/视频接通/取消/挂断...
     *
     * @param isHost  主叫方
     * @param notConnected 是否尚未接通
     * @param isAudioCall       是否是音频通话
     */
    override fun onCallStateChanged(
        isHost: Boolean,
        notConnected: Boolean,
        isAudioCall: Boolean
    ) {
        // Branches on the shared isAudioAccept flag rather than on the isAudioCall argument. For a
        // connected video call neither branch changes views; that layout is built by
        // refreshCallViews.
        if (isHost) {
            if (notConnected) {
                onCallStatusChanged(4)
            } else if (AudioVideoCallContext.isAudioAccept) {
                /** 主叫方，对方语音接听 */
                findViewById<View>(R.id.ll_camera).visibility = View.GONE
                findViewById<View>(R.id.ll_speaker_v).visibility = View.VISIBLE
                findViewById<View>(R.id.llVideocallRenderSmall)!!.visibility = View.INVISIBLE
            }
        } else if (!notConnected && AudioVideoCallContext.isAudioAccept) {
            /** 被叫接听语音 */
            findViewById<View>(R.id.ll_camera).visibility = View.GONE
            findViewById<View>(R.id.ll_speaker_v).visibility = View.VISIBLE
            findViewById<View>(R.id.llVideocallRenderSmall)!!.visibility = View.INVISIBLE
        }
    }

    /**
     * 各种状态回调
     */
    override fun onStatusChange(statusResult: StatusResult?, hashMap: HashMap<*, *>?) {
        // The result is logged through toString, so a null result logs the text "null".
        LogUtils.d(logTag, "" + statusResult?.toString())
        // Only the caller reacts to ANSERED; the callee has already updated its own state in the
        // accept click handlers.
        if (callExtra!!.isHost && StatusResult.ANSERED == statusResult) {
            if (hashMap != null) {
                // An answerType of 0 means a voice answer; any other value, including a missing
                // key, is treated as video. A null map leaves the previous isAudioAccept value in
                // place.
                if (hashMap["answerType"] == 0) {
                    AudioVideoCallContext.isAudioAccept = true
                    KeyValueDao.getDao("calling").save("is_audio", true)
                } else {
                    AudioVideoCallContext.isAudioAccept = false
                    KeyValueDao.getDao("calling").save("is_audio", false)
                }
            }
            // The render swap for a video answer is finished by refreshCallViews below. Here the
            // small container is only made visible.
            if (!AudioVideoCallContext.isAudioAccept) {
                findViewById<View>(R.id.llVideocallRenderSmall)!!.visibility = View.VISIBLE
                AudioVideoCallContext.videoRenderViewSelf?.requestLayout()
            } else {
                /** 切换到音频界面 */
                findViewById<View>(R.id.ll_camera).visibility = View.GONE
                findViewById<View>(R.id.ll_speaker_v).visibility = View.VISIBLE
            }
            // The answer is forwarded to the accept listener before the flags change, which
            // matches the order in the callee's accept handlers.
            if (acceptListener != null) {
                acceptListener!!.callback()
            }
            if (AudioVideoCallContext.isAudioAccept) {
                onCallStatusChanged(10)
            } else {
                onCallStatusChanged(3)
            }
            AudioVideoCallContext.hasAccept = true
            // Both flags are set before onCallStateChanged and refreshCallViews, which read them;
            // isSelfSmall true puts the peer in the large container.
            AudioVideoCallContext.isSelfSmall = true
            onCallStateChanged(
                callExtra!!.isHost,
                false,
                AudioVideoCallContext.isAudioAccept
            )
            if (mediaPlayerRepository != null) {
                mediaPlayerRepository!!.stopPlay()
            }
            // Rebuilds every view from the flags just set; this also starts the call timer.
            refreshCallViews()
        } else if (callExtra!!.isHost && StatusResult.JOINED == statusResult) {
        } else if (StatusResult.FINISHED == statusResult) {
            // The remote side ended the call, so the screen closes with the same delayed finish
            // the buttons use.
            finishSelfDelay(true)
        } else {
            if (StatusResult.ERROR == statusResult) {
                if (hashMap != null) {
                    // Only code 510 closes the screen; other error codes are only logged, and an
                    // error with a null map is ignored.
                    if (hashMap["code"] == 510) {
                        finishSelfDelay(true)
                    } else {
                        LogUtils.e(logTag, "signal error. error = $hashMap")
                    }
                }
            } else if (StatusResult.OTHER_SIGNAL_POOL == statusResult) {
                // Shows the status message for this result; no flag or view changes.
                onCallStatusChanged(6)
            } else if (StatusResult.CLOSED_STREAM == statusResult) {
                LogUtils.w(logTag, "friend closed stream!!!")
            } else if (StatusResult.RECEIVED_STREAM != statusResult) {
                if (StatusResult.STREAM_STATE == statusResult) {
                    // Camera state from the peer does not matter while the call is voice-only,
                    // because no video is shown.
                    if (AudioVideoCallContext.isAudioAccept) {
                        return
                    }
                    if (hashMap != null) {
                        val oldState = AudioVideoCallContext.friendHasClosedCamera
                        LogUtils.d(
                            logTag,
                            "stream state." + "" + "oldState=$oldState,hashMap:$hashMap"
                        )
                        // The value is compared by its toString, so a Boolean true and the String
                        // "true" both count. "true" means the peer's camera is on and "false"
                        // means it is off; any other value, or a missing key, keeps the old state.
                        hashMap["video_state"]?.let {
                            if (TextUtils.equals("true", it.toString())) {
                                AudioVideoCallContext.friendHasClosedCamera =
                                    false
                            } else if (TextUtils.equals("false", it.toString())) {
                                AudioVideoCallContext.friendHasClosedCamera = true
                            }
                        }
                        LogUtils.d(
                            logTag,
                            "stream state." + "" + "friendHasClosedCamera=" + AudioVideoCallContext.friendHasClosedCamera
                        )
                        // The views are rebuilt only when the state really changed and the call is
                        // already accepted. Before acceptance the peer's render view is not on
                        // screen.
                        if (AudioVideoCallContext.friendHasClosedCamera != oldState) {
                            if (AudioVideoCallContext.hasAccept) {
                                this.layoutRenderViews()
                            }
                        }
                    }
                } else if (StatusResult.LOCAL_STREAM_READY == statusResult) {
                } else if (StatusResult.FRIEND_OFFLINE == statusResult) {
                    // Shows a status message only; the call is not ended here.
                    onCallStatusChanged(11)
                }
            }
        }
    }

    /**
     * Flips which party is in the large container and rebuilds both containers from the new flag.
     */
    private fun swapRenderViews() {
        AudioVideoCallContext.isSelfSmall =
            !AudioVideoCallContext.isSelfSmall
        this.layoutRenderViews()
    }

    private fun swapRenderViewsIfVideoAccepted() {
        if (AudioVideoCallContext.hasAccept && !AudioVideoCallContext.isAudioAccept) {
            swapRenderViews()
        }
    }

    /**
     * Clears both z-order flags on the friend's video surface; it is called whenever that surface
     * is hidden behind the avatar.
     */
    private fun lowerFriendRender() {
        AudioVideoCallContext.videoRenderViewFriend?.videoRender?.setZOrderOnTop(false)
        AudioVideoCallContext.videoRenderViewFriend?.videoRender?.setZOrderMediaOverlay(false)
    }

    /**
     * Puts the friend's video surface above normal views; it is called only when the friend's live
     * video is shown.
     */
    private fun raiseFriendRender() {
        AudioVideoCallContext.videoRenderViewFriend?.videoRender?.setZOrderOnTop(true)
        AudioVideoCallContext.videoRenderViewFriend?.videoRender?.setZOrderMediaOverlay(true)
    }

    /**
     * The self counterpart of raiseFriendRender, used when the own camera image is shown.
     */
    private fun raiseSelfRender() {
        AudioVideoCallContext.videoRenderViewSelf?.videoRender?.setZOrderOnTop(true)
        AudioVideoCallContext.videoRenderViewSelf?.videoRender?.setZOrderMediaOverlay(true)
    }

    /**
     * The self counterpart of lowerFriendRender, used when the own avatar replaces the camera
     * image.
     */
    private fun lowerSelfRender() {
        AudioVideoCallContext.videoRenderViewSelf?.videoRender?.setZOrderOnTop(false)
        AudioVideoCallContext.videoRenderViewSelf?.videoRender?.setZOrderMediaOverlay(false)
    }

    /**
     * Each helper reads only the shared flags and callExtra, so the whole screen can be redrawn at
     * any time. startCallTimerIfAccepted runs on every refresh, so startCallTimer is called again
     * on each one.
     */
    private fun refreshCallViews() {
        updateMicButton()
        startCallTimerIfAccepted()
        updateCameraButton()
        layoutRenderViews()
        updatePlaceholderAvatar()
        updateDepartAndName()
        updateSpeakerButton()
        updateCallLayouts()
        updateUserNameView()
        updateRejectLink()
        updateCameraExchangeButton()
    }

    /**
     * The avatar image is reloaded on every refresh, but it is shown only before the call is
     * accepted; after that it is made INVISIBLE, not GONE, so the layout keeps its space.
     */
    private fun updatePlaceholderAvatar() {
        findViewById<ImageView>(R.id.im_video_img_none)?.let {
            Glide.with(it).asBitmap().load(callExtra?.senderAvatar)
                .apply(
                    RequestOptions().circleCrop()
                        .error(R.drawable.default_rounded_avator)
                        .placeholder(R.drawable.default_rounded_avator)
                ).into(CircleBitmapTarget(it))
        }

        if (!AudioVideoCallContext.hasAccept) {
            findViewById<View>(R.id.im_video_img_none).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.im_video_img_none).visibility = View.INVISIBLE
        }
    }

    /**
     * Picks one of four arrangements: not accepted shows only self in the large container; a voice
     * answer shows only the friend avatar in the large container; a video call shows friend large
     * and self small when isSelfSmall is true, otherwise the reverse. Both containers are emptied
     * first, so whichever render view sat in either one is detached before being added again.
     */
    private fun layoutRenderViews() {
        if (AudioVideoCallContext.hasAccept) {
            if (AudioVideoCallContext.isAudioAccept) {
                val liveRender = findViewById<LinearLayout>(R.id.llVideocallRenderSmall)
                // The PIP frame background is removed for a voice call, because the small
                // container stays empty.
                liveRender.setBackgroundResource(R.color.transparent)
                findViewById<LinearLayout>(R.id.llVideocallRenderMax).removeAllViews()
                findViewById<LinearLayout>(R.id.llVideocallRenderSmall).removeAllViews()
                findViewById<LinearLayout>(R.id.llVideocallRenderMax).addView(
                    AudioVideoCallContext.getFriendVideoRenderView(
                        applicationContext
                    )
                )
                // 130 is the avatar size for the large container and 56 the size for the small
                // one, used the same way in every branch below.
                AudioVideoCallContext.setFriendAvatarSize(130F)
                AudioVideoCallContext.videoRenderViewFriend?.avatarImage?.let {
                    Glide.with(it).asBitmap().load(callExtra?.senderAvatar)
                        .apply(
                            RequestOptions().circleCrop()
                                .error(R.drawable.default_rounded_avator)
                                .placeholder(R.drawable.default_rounded_avator)
                        ).into(CircleBitmapTarget(it))
                }
                AudioVideoCallContext.videoRenderViewFriend?.avatarImage?.visibility = View.VISIBLE
                AudioVideoCallContext.videoRenderViewFriend?.contentLayout?.visibility =
                    View.VISIBLE
                // A voice call always shows the friend's avatar and hides the video surface,
                // whatever friendHasClosedCamera says.
                AudioVideoCallContext.videoRenderViewFriend?.videoRender?.visibility = View.GONE
                lowerFriendRender()
                AudioVideoCallContext.videoRenderViewFriend?.requestLayout()
                return
            }
            // The framed background marks the small container as the picture-in-picture slot
            // whenever video is shown.
            findViewById<LinearLayout>(R.id.llVideocallRenderSmall)
                .setBackgroundResource(R.drawable.bg_vedio_activity_pip)
            if (AudioVideoCallContext.isSelfSmall) {
                findViewById<LinearLayout>(R.id.llVideocallRenderMax).removeAllViews()
                findViewById<LinearLayout>(R.id.llVideocallRenderSmall).removeAllViews()
                findViewById<LinearLayout>(R.id.llVideocallRenderMax).addView(
                    AudioVideoCallContext.getFriendVideoRenderView(
                        applicationContext
                    )
                )
                AudioVideoCallContext.setFriendAvatarSize(130F)
                // When the peer has turned the camera off, the avatar and its content layout
                // replace the video surface, and the surface is lowered so it cannot draw over
                // them.
                if (AudioVideoCallContext.friendHasClosedCamera) {
                    AudioVideoCallContext.videoRenderViewFriend?.avatarImage?.visibility =
                        View.VISIBLE
                    AudioVideoCallContext.videoRenderViewFriend?.avatarImage?.let {
                        Glide.with(it).asBitmap().load(callExtra?.senderAvatar)
                            .apply(
                                RequestOptions().circleCrop()
                                    .error(R.drawable.default_rounded_avator)
                                    .placeholder(R.drawable.default_rounded_avator)
                            ).into(CircleBitmapTarget(it))
                    }
                    AudioVideoCallContext.videoRenderViewFriend?.contentLayout?.visibility =
                        View.VISIBLE
                    AudioVideoCallContext.videoRenderViewFriend?.videoRender?.visibility = View.GONE
                    lowerFriendRender()
                } else {
                    AudioVideoCallContext.videoRenderViewFriend?.avatarImage?.visibility =
                        View.GONE
                    AudioVideoCallContext.videoRenderViewFriend?.contentLayout?.visibility =
                        View.GONE
                    AudioVideoCallContext.videoRenderViewFriend?.videoRender?.visibility =
                        View.VISIBLE
                    raiseFriendRender()
                }
                AudioVideoCallContext.videoRenderViewFriend?.requestLayout()
                // The self view goes into the small container after the friend view is placed in
                // the large one.
                findViewById<LinearLayout>(R.id.llVideocallRenderSmall).addView(
                    AudioVideoCallContext.getMineVideoRenderView(
                        applicationContext
                    )
                )
                AudioVideoCallContext.setMineAvatarSize(56F)
                if (AudioVideoCallContext.mineHasClosedCamera) {
                    AudioVideoCallContext.videoRenderViewSelf?.avatarImage?.visibility =
                        View.VISIBLE
                    AudioVideoCallContext.videoRenderViewSelf?.avatarImage?.let {
                        Glide.with(it).asBitmap().load(UserService.getInstance().currentUser.avatar)
                            .apply(
                                RequestOptions().circleCrop()
                                    .error(R.drawable.default_rounded_avator)
                                    .placeholder(R.drawable.default_rounded_avator)
                            ).into(CircleBitmapTarget(it))
                    }
                    AudioVideoCallContext.videoRenderViewSelf?.contentLayout?.visibility =
                        View.VISIBLE
                    AudioVideoCallContext.videoRenderViewSelf?.videoRender?.visibility = View.GONE
                    // isVideoRenderViewSelfShoing records whether the own camera image is visible,
                    // and is kept in step with the visibility set on each branch.
                    AudioVideoCallContext.isVideoRenderViewSelfShoing = false
                    // Only the small-slot branch turns avatarBackground on; the other self
                    // branches leave it as it was.
                    AudioVideoCallContext.videoRenderViewSelf?.avatarBackground?.visibility = View.VISIBLE
                    lowerSelfRender()
                } else {
                    AudioVideoCallContext.videoRenderViewSelf?.avatarImage?.visibility = View.GONE
                    AudioVideoCallContext.videoRenderViewSelf?.contentLayout?.visibility = View.GONE
                    AudioVideoCallContext.videoRenderViewSelf?.videoRender?.visibility = View.VISIBLE
                    raiseSelfRender()
                    AudioVideoCallContext.isVideoRenderViewSelfShoing = true
                }
                AudioVideoCallContext.videoRenderViewSelf?.requestLayout()
            } else {
                // Self-large video layout, reached by tapping the small container; it mirrors the
                // branch above with the two parties swapped.
                findViewById<LinearLayout>(R.id.llVideocallRenderMax).removeAllViews()
                findViewById<LinearLayout>(R.id.llVideocallRenderSmall).removeAllViews()
                findViewById<LinearLayout>(R.id.llVideocallRenderMax).addView(
                    AudioVideoCallContext.getMineVideoRenderView(
                        applicationContext
                    )
                )
                AudioVideoCallContext.setMineAvatarSize(130F)
                if (AudioVideoCallContext.mineHasClosedCamera) {
                    AudioVideoCallContext.videoRenderViewSelf?.avatarImage?.visibility =
                        View.VISIBLE
                    AudioVideoCallContext.videoRenderViewSelf?.avatarImage?.let {
                        Glide.with(it).asBitmap().load(UserService.getInstance().currentUser.avatar)
                            .apply(
                                RequestOptions().circleCrop()
                                    .error(R.drawable.default_rounded_avator)
                                    .placeholder(R.drawable.default_rounded_avator)
                            ).into(CircleBitmapTarget(it))
                    }
                    AudioVideoCallContext.videoRenderViewSelf?.contentLayout?.visibility =
                        View.VISIBLE
                    AudioVideoCallContext.videoRenderViewSelf?.videoRender?.visibility = View.GONE
                    AudioVideoCallContext.isVideoRenderViewSelfShoing = false
                    lowerSelfRender()
                } else {
                    AudioVideoCallContext.videoRenderViewSelf?.avatarImage?.visibility = View.GONE
                    AudioVideoCallContext.videoRenderViewSelf?.contentLayout?.visibility = View.GONE
                    AudioVideoCallContext.videoRenderViewSelf?.videoRender?.visibility = View.VISIBLE
                    raiseSelfRender()
                    AudioVideoCallContext.isVideoRenderViewSelfShoing = true
                }
                AudioVideoCallContext.videoRenderViewSelf?.requestLayout()
                findViewById<LinearLayout>(R.id.llVideocallRenderSmall).addView(
                    AudioVideoCallContext.getFriendVideoRenderView(
                        applicationContext
                    )
                )
                AudioVideoCallContext.setFriendAvatarSize(56F)
                if (AudioVideoCallContext.friendHasClosedCamera) {
                    AudioVideoCallContext.videoRenderViewFriend?.avatarImage?.visibility = View.VISIBLE
                    AudioVideoCallContext.videoRenderViewFriend?.avatarImage?.let {
                        Glide.with(it).asBitmap().load(callExtra?.senderAvatar)
                            .apply(
                                RequestOptions().circleCrop()
                                    .error(R.drawable.default_rounded_avator)
                                    .placeholder(R.drawable.default_rounded_avator)
                            ).into(CircleBitmapTarget(it))
                    }
                    AudioVideoCallContext.videoRenderViewFriend?.contentLayout?.visibility = View.VISIBLE
                    AudioVideoCallContext.videoRenderViewFriend?.videoRender?.visibility = View.GONE
                    lowerFriendRender()
                } else {
                    AudioVideoCallContext.videoRenderViewFriend?.avatarImage?.visibility = View.GONE
                    AudioVideoCallContext.videoRenderViewFriend?.contentLayout?.visibility = View.GONE
                    AudioVideoCallContext.videoRenderViewFriend?.videoRender?.visibility = View.VISIBLE
                    raiseFriendRender()
                }
                AudioVideoCallContext.videoRenderViewFriend?.requestLayout()
            }
        } else {
            // Before acceptance only the own preview is shown, at full size, and the small
            // container stays empty.
            findViewById<LinearLayout>(R.id.llVideocallRenderMax).removeAllViews()
            findViewById<LinearLayout>(R.id.llVideocallRenderSmall).removeAllViews()
            findViewById<LinearLayout>(R.id.llVideocallRenderMax).addView(
                AudioVideoCallContext.getMineVideoRenderView(
                    applicationContext
                )
            )
            AudioVideoCallContext.setMineAvatarSize(130F)
            if (AudioVideoCallContext.mineHasClosedCamera) {
                AudioVideoCallContext.videoRenderViewSelf?.avatarImage?.visibility = View.VISIBLE
                AudioVideoCallContext.videoRenderViewSelf?.avatarImage?.let {
                    Glide.with(it).asBitmap().load(UserService.getInstance().currentUser.avatar)
                        .apply(
                            RequestOptions().circleCrop()
                                .error(R.drawable.default_rounded_avator)
                                .placeholder(R.drawable.default_rounded_avator)
                        ).into(CircleBitmapTarget(it))
                }
                AudioVideoCallContext.videoRenderViewSelf?.contentLayout?.visibility = View.VISIBLE
                AudioVideoCallContext.videoRenderViewSelf?.videoRender?.visibility = View.GONE
                AudioVideoCallContext.isVideoRenderViewSelfShoing = false
                lowerSelfRender()
            } else {
                AudioVideoCallContext.videoRenderViewSelf?.avatarImage?.visibility = View.GONE
                AudioVideoCallContext.videoRenderViewSelf?.contentLayout?.visibility = View.GONE
                AudioVideoCallContext.videoRenderViewSelf?.videoRender?.visibility = View.VISIBLE
                raiseSelfRender()
                AudioVideoCallContext.isVideoRenderViewSelfShoing = true
            }
            // Resetting to false here means that any accept path must set isSelfSmall to true
            // before its refresh to get the peer in the large slot.
            AudioVideoCallContext.isSelfSmall = false
            AudioVideoCallContext.videoRenderViewSelf?.requestLayout()
        }
    }

    /**
     * Mirrors the icon choice the mic click handler makes, so a full refresh and a tap agree.
     */
    private fun updateMicButton() {
        if (AudioVideoCallContext.hasClosedMic) {
            findViewById<ImageButton>(R.id.btnAudiocallMic)
                .setBackgroundResource(R.drawable.xhav_mic_off)
        } else {
            findViewById<ImageButton>(R.id.btnAudiocallMic)
                .setBackgroundResource(R.drawable.xhav_mic_on)
        }
    }

    /**
     * Picks the camera button drawable from mineHasClosedCamera; called both on a full refresh and
     * after a camera tap.
     */
    private fun updateCameraButton() {
        if (AudioVideoCallContext.mineHasClosedCamera) {
            findViewById<ImageButton>(R.id.btn_camera)
                .setBackgroundResource(R.drawable.xhav_camera_on)
        } else {
            findViewById<ImageButton>(R.id.btn_camera)
                .setBackgroundResource(R.drawable.xhav_camera_off)
        }
    }

    /**
     * Switching cameras is offered only during an accepted video call.
     */
    private fun updateCameraExchangeButton() {
        if (!AudioVideoCallContext.isAudioAccept && AudioVideoCallContext.hasAccept) {
            findViewById<ImageButton>(R.id.btnCameraExchange).visibility = View.VISIBLE
        } else {
            findViewById<ImageButton>(R.id.btnCameraExchange).visibility = View.GONE
        }
    }

    /**
     * A voice call shows the timer in the bottom text and hides the top one; a video call uses the
     * top text. showToastMessage keeps the bottom text while it holds a ':' so that a message in
     * the middle slot does not erase the timer.
     */
    private fun startCallTimerIfAccepted() {
        if (AudioVideoCallContext.hasAccept) {
            if (AudioVideoCallContext.isAudioAccept) {
                findViewById<TextView>(R.id.txt_time_mid_top).visibility = View.GONE
                val bottomTimeCls = findViewById<TextView>(R.id.tvVideocallToastBottom)
                startCallTimer(bottomTimeCls)
            } else {
                val topTimeCls = findViewById<TextView>(R.id.txt_time_mid_top)
                startCallTimer(topTimeCls)
            }
        }
    }

    /**
     * Only a callee that has not yet answered sees the reject-with-reason link; the caller never
     * does.
     */
    private fun updateRejectLink() {
        if (callExtra!!.isHost || AudioVideoCallContext.hasAccept) {
            findViewById<TextView>(R.id.tv_video_call_reject).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_video_call_reject).visibility = View.VISIBLE
        }
    }

    private fun toggleAfterAcceptLayout() {
        // Tapping the background hides or shows the controls, PIP (with its word, in its parent)
        // and camera switch, but only during an accepted video call.
        if (AudioVideoCallContext.hasAccept && !AudioVideoCallContext.isAudioAccept) {
            if (findViewById<LinearLayout>(R.id.llVideocallAfterAccept).visibility == View.VISIBLE) {
                findViewById<LinearLayout>(R.id.llVideocallAfterAccept).visibility = View.GONE
                (findViewById<ImageButton>(R.id.ibtnAudioPip).parent as View).visibility = View.INVISIBLE
                findViewById<ImageButton>(R.id.btnCameraExchange).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.llVideocallAfterAccept).visibility = View.VISIBLE
                (findViewById<ImageButton>(R.id.ibtnAudioPip).parent as View).visibility = View.VISIBLE
                findViewById<ImageButton>(R.id.btnCameraExchange).visibility = View.VISIBLE
            }
        }
    }

    /**
     * The answer and reject controls appear only for a callee still ringing. The caller sees the
     * in-call controls, with hang-up, from the start.
     */
    private fun updateCallLayouts() {
        if (!callExtra!!.isHost && !AudioVideoCallContext.hasAccept) {
            findViewById<View>(R.id.llVideocallAfterAccept).visibility = View.GONE
            findViewById<View>(R.id.llVideocallBeforeAccept).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.llVideocallAfterAccept).visibility = View.VISIBLE
            findViewById<View>(R.id.llVideocallBeforeAccept).visibility = View.GONE
        }
    }

    /**
     * Applies the speakerOff flag to audio routing via setSpeakerPhoneOn and to the icon in one
     * place, so the click handler and a full refresh stay consistent.
     */
    private fun updateSpeakerButton() {
        if (AudioVideoCallContext.speakerOff) {
            setSpeakerPhoneOn(true)
            findViewById<ImageButton>(R.id.btnAudiocallSpeaker)
                .setBackgroundResource(R.drawable.xhav_speaker_off)
        } else {
            setSpeakerPhoneOn(false)
            findViewById<ImageButton>(R.id.btnAudiocallSpeaker)
                .setBackgroundResource(R.drawable.xhav_speaker_on)
        }
    }

    /**
     * The name is always written, but its visibility changes only in two cases: hidden for a voice
     * call, shown for an accepted video call. Before any answer it keeps whatever visibility the
     * layout set.
     */
    private fun updateUserNameView() {
        val nameText = findViewById<TextView>(R.id.txt_user_name_midtop)
        nameText.text = callExtra!!.senderName
        if (AudioVideoCallContext.isAudioAccept) {
            findViewById<View>(R.id.txt_user_name_midtop).visibility = View.GONE
        } else if (AudioVideoCallContext.hasAccept) {
            findViewById<View>(R.id.txt_user_name_midtop).visibility = View.VISIBLE
        }
    }

    /**
     * During an accepted video call the department and name are hidden; in every other state they
     * are shown, with the name passed to getEllipsisUserName with a limit of 10.
     */
    private fun updateDepartAndName() {
        if (AudioVideoCallContext.hasAccept && !AudioVideoCallContext.isAudioAccept) {
            findViewById<TextView>(R.id.tvAudioDepart).visibility = View.GONE
            findViewById<TextView>(R.id.tvAudioName).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvAudioDepart).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvAudioName).visibility = View.VISIBLE

            findViewById<TextView>(R.id.tvAudioDepart).text = companyDepartPosition
            findViewById<TextView>(R.id.tvAudioName).text =
                StringUtils.getEllipsisUserName(callExtra!!.senderName, 10)

            findViewById<TextView>(R.id.tvAudioDepart).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvAudioName).visibility = View.VISIBLE
        }
    }

    /**
     * Codes 1, 2, 3, 6 and 9 go to the bottom slot and 5, 7, 8 and 10 to 15 go to the middle slot,
     * each hiding after 3000 ms. Code 4 goes to the bottom slot as a warning that does not hide by
     * itself. Any other code still asks for its text but shows nothing.
     */
    override fun onCallStatusChanged(status: Int) {
        val statusText = getCallStatusText(status)
        when (status) {
            1 -> showAutoHidingToast(statusText)
            2 -> showAutoHidingToast(statusText)
            3 -> showAutoHidingToast(statusText)
            4 -> showToastMessage(statusText, isCallingOnTop = false, isWarning = true)
            5 -> showAutoHidingToast(statusText, true)
            6 -> showAutoHidingToast(statusText)
            7 -> showAutoHidingToast(statusText, true)
            8 -> showAutoHidingToast(statusText, true)
            9 -> showAutoHidingToast(statusText)
            10 -> showAutoHidingToast(statusText, true)
            11 -> showAutoHidingToast(statusText, true)
            12 -> showAutoHidingToast(statusText, true)
            13 -> showAutoHidingToast(statusText, true)
            14 -> showAutoHidingToast(statusText, true)
            15 -> showAutoHidingToast(statusText, true)
        }
    }

    /**
     * Only sets up the EasyFloat builder and stores calleeMap in the shared context; nothing here
     * shows the window. The window is attached to the current top activity, and the !! throws if
     * there is none. It stays visible on every screen and settles on a horizontal edge after it is
     * dragged.
     */
    override fun createFloatWindow() {
        AudioVideoCallContext.calleeMap = calleeMap
        floatViewListener =
            XhAVCallFloatViewInitListener(self, false, cancelListener, acceptListener)
        floatBuilder = EasyFloat.with(TopActivityUtils.getTopActivity()!!)
            .setLayout(R.layout.float_layout_video_pip, floatViewListener)
            .setGravity(Gravity.END or Gravity.CENTER_VERTICAL)
            .setAppFloatAnimator(AppFloatAnimator())
            .setShowPattern(ShowPattern.ALL_TIME)
            .setSidePattern(SidePattern.RESULT_HORIZONTAL)
            .registerCallback { }
            .setTag("AUDIO_CALL_PIP_FLOAT_WINDOW")
    }

    /**
     * Holds the last scheduled hide task, so a newer message can cancel it before scheduling its
     * own.
     */
    private var hideToastRunnable = Runnable { }

    /**
     * A shorthand for a message that is never a warning, so it is always hidden after the delay.
     */
    private fun showAutoHidingToast(toastMsg: String, isCallingOnTop: Boolean = false) {
        showToastMessage(toastMsg, isCallingOnTop, false)
    }

    /**
     * Shows a message in the middle slot when isCallingOnTop is true, otherwise in the bottom
     * slot, and clears the other slot. Example: a code 10 message goes to the middle slot and
     * hides after 3000 ms; the bottom text is kept if it reads "01:05".
     */
    private fun showToastMessage(
        toastMsg: String,
        isCallingOnTop: Boolean = false,
        isWarning: Boolean = false
    ) {
        // Once the screen is finishing, new messages are dropped.
        if (finishing) return
        if (isCallingOnTop) {
            // the bottom text holds the call timer while it contains ':'
            if (findViewById<TextView>(R.id.tvVideocallToastBottom)?.text?.contains(":") != true) {
                findViewById<TextView>(R.id.tvVideocallToastBottom).text = ""
                findViewById<TextView>(R.id.tvVideocallToastBottom).visibility = View.INVISIBLE
            }
            findViewById<TextView>(R.id.tvVideocallToastMiddle).text = toastMsg
            findViewById<TextView>(R.id.tvVideocallToastMiddle).visibility = View.VISIBLE
        } else {
            // A bottom message takes over the bottom text, overwriting any timer shown there until
            // the hide task clears it.
            findViewById<TextView>(R.id.tvVideocallToastBottom).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvVideocallToastBottom).text = toastMsg
            findViewById<TextView>(R.id.tvVideocallToastMiddle).text = ""
            findViewById<TextView>(R.id.tvVideocallToastMiddle).visibility = View.INVISIBLE
        }
        // Cancels the pending hide, so a message shown 1 s after another still stays its full 3000
        // ms.
        uiHandler.removeCallbacks(hideToastRunnable)
        // The new task captures isCallingOnTop, so it clears only the slot this message used.
        hideToastRunnable = Runnable {
            if (finishing) return@Runnable
            if (isCallingOnTop) {
                findViewById<TextView>(R.id.tvVideocallToastMiddle).text = ""
                findViewById<TextView>(R.id.tvVideocallToastMiddle).visibility = View.INVISIBLE
            } else {
                findViewById<TextView>(R.id.tvVideocallToastBottom).text = ""
                findViewById<TextView>(R.id.tvVideocallToastBottom).visibility = View.INVISIBLE
            }
        }
        // A warning gets no hide task and stays until another message replaces it; the
        // removeCallbacks above has already cancelled any earlier hide.
        if (!isWarning) {
            uiHandler.postDelayed(hideToastRunnable, 3000)
        }
    }

    /**
     * Constants and a static entry point used from outside the activity.
     */
    companion object {
        const val LOGIN_REQUEST_KEY = "login_request"
        const val TAG = "AVCallVideoCallActivity"
        /**
         * Minimum gap in milliseconds between accepted taps on PIP, camera and mic; the three
         * share a single timestamp.
         */
        const val CLICK_INTERVAL_MILLIS = 2000

        @JvmStatic
        fun return2Activity(context: Context) {
            val intent = Intent(context, AVCallVideoCallActivity::class.java)
            intent.putExtra(LOGIN_REQUEST_KEY, true)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
    }
}

/*
 * Fills an app-level EasyFloat window that stands in for the call screen while an audio or video
 * call runs in the background. EasyFloat calls invoke with the inflated window view. invoke moves
 * the shared friend render view into the window, loads the caller avatar, wires both click areas,
 * registers a broadcast receiver, hands this object to the call context as its Janus listener and
 * sets the visibility; if the call is already accepted, it resumes the timer. Janus status
 * callbacks and the cancel, busy, timeout and connectivity broadcasts then change flags in
 * AudioVideoCallContext. Every ending path resets the context, clears
 * CallingRequest.isCallingActive and calls resetCallState, which unregisters the receiver, stops
 * playback and dismisses the window by its tag.
 */
package zenmeto.cn.xiaohui.audiovideocall.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.interfaces.OnInvokeView
import com.lanvalor.xhcommonlib.NoDoubleClickListener

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap
import java.util.concurrent.TimeUnit

import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext
import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallService
import zenmeto.cn.xiaohui.audiovideocall.activity.AVCallVideoCallActivity
import zenmeto.cn.xiaohui.audiovideocall.activity.BaseActivity
import zenmeto.cn.xiaohui.janus.JanusListener
import zenmeto.cn.xiaohui.janus.JanusRequest
import zenmeto.cn.xiaohui.system.BaseApplication
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.xhwebrtclib.common.view.VideoRenderView
import zenmeto.org.jitsi.meet.mysdk.AcceptListener
import zenmeto.org.jitsi.meet.mysdk.CallingRequest
import zenmeto.org.jitsi.meet.mysdk.CancelCallListener
import zenmeto.org.jitsi.meet.mysdk.CircleBitmapTarget
import zenmeto.org.jitsi.meet.mysdk.MediaPlayerRepository

import org.jitsi.meet.mysdk.R

/**
 * Implements OnInvokeView so EasyFloat can hand over the window view, and JanusListener so call
 * status changes arrive in onStatusChange. The constructor arguments are copied into the matching
 * properties in init.
 */
class XhAVCallFloatViewInitListener(activity: BaseActivity, isAudio: Boolean, cancelListener: CancelCallListener?, acceptListener: AcceptListener?) : OnInvokeView, JanusListener {
    var activity : BaseActivity
    var isAudio : Boolean //当前是否是语音通话
    private lateinit var materialEmptyLayout : LinearLayout   //视频通话界面容器
    private lateinit var audioFloatText : TextView //文案
    private lateinit var audioFloatImage : ImageView    //图标

    /**
     * cancelListener receives the end result of a call from the broadcast receiver. acceptListener
     * is called only when the host's call is answered.
     */
    var cancelListener: CancelCallListener? = null
    var acceptListener: AcceptListener? = null

    /**
     * Minimum gap in milliseconds between two handled clicks. It is compared with
     * AudioVideoCallContext.preClickTime, which is shared, so the gap also holds across listener
     * instances.
     */
    private val CLICK_INTERVAL = 2000

    /**
     * Shown while a video call is connected; its child tvAudioPip shows the video-call timer.
     */
    private lateinit var floatWindowLayout: FrameLayout
    private lateinit var timeOrRejectButton: TextView

    /**
     * Non-null only while registered. releaseFloatWindow sets it back to null so the receiver is
     * never unregistered twice.
     */
    private var receiver: FriendCancelOrRejectBroadcastReceiver? = null
    private lateinit var videoFloatParent : RelativeLayout
    private var floatImageView: ImageView? = null

    init {
        this.activity = activity
        this.isAudio = isAudio
        this.cancelListener = cancelListener;
        this.acceptListener = acceptListener;
    }

    /**
     * Assigned in invoke. initEvent, the click handlers and releaseFloatWindow read it, so they
     * must run after invoke.
     */
    private lateinit var floatView : View
    /**
     * Becomes true in startTimer and false in releaseFloatWindow. refreshFloatViewState checks it
     * so that it does not overwrite a running time with "00:00".
     */
    private var timerStarted: Boolean = false

    override fun invoke(view: View?) {
        // The non-null assertion throws if EasyFloat passes a null view.
        floatView = view!!
        materialEmptyLayout = view.findViewById(R.id.liMaterialEmpty)
        audioFloatText = view.findViewById(R.id.tv_float_audio_float) //音频文案
        audioFloatImage = view.findViewById(R.id.iv_float_audio_float) //音频图标


        // The friend render view is a single shared instance held in the call context. It is
        // created lazily with the application context so that it can move between the call
        // activity and this window.
        if (AudioVideoCallContext.videoRenderViewFriend == null) {
            AudioVideoCallContext.videoRenderViewFriend = VideoRenderView(view.context.applicationContext)
        }
        // A view can have only one parent, and addView throws if the child still has one. The
        // render view is therefore detached from its previous container, such as the call activity
        // layout, first.
        if (AudioVideoCallContext.videoRenderViewFriend?.parent != null) {
            (AudioVideoCallContext.videoRenderViewFriend?.parent as ViewGroup).removeView(AudioVideoCallContext.videoRenderViewFriend)
        }
        // Clears any scaling applied while the view sat in another layout, so it fills the window
        // at its natural size.
        AudioVideoCallContext.videoRenderViewFriend?.scaleX = 1.0f
        AudioVideoCallContext.videoRenderViewFriend?.scaleY = 1.0f
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        params.gravity = Gravity.CENTER
        AudioVideoCallContext.videoRenderViewFriend?.setLayoutParams(params)
        // Clears any earlier child so the container holds only the render view.
        materialEmptyLayout.removeAllViews()
        AudioVideoCallContext.videoRenderViewFriend?.requestLayout()
        materialEmptyLayout.addView(AudioVideoCallContext.videoRenderViewFriend)

        // Makes the avatar 56dp square by editing its existing layout params; nothing happens if
        // the view or its params are null.
        AudioVideoCallContext.videoRenderViewFriend?.avatarImage?.layoutParams?.width = SizeUtils.dp2px(56f)
        AudioVideoCallContext.videoRenderViewFriend?.avatarImage?.layoutParams?.height = SizeUtils.dp2px(56f)
        // Glide loads the sender avatar as a circle-cropped bitmap. The default rounded drawable
        // is used as the placeholder and on error, and the result goes into a CircleBitmapTarget
        // for the avatar view.
        AudioVideoCallContext.videoRenderViewFriend?.avatarImage?.let { avatarImage ->
            Glide.with(avatarImage).asBitmap()
                    .load(AudioVideoCallContext.callExtra?.senderAvatar).apply(RequestOptions()
                            .circleCrop()
                            .error(R.drawable.default_rounded_avator)
                            .placeholder(R.drawable.default_rounded_avator)) .into(CircleBitmapTarget(
                            avatarImage))
        }
        floatWindowLayout = floatView.findViewById<FrameLayout>(R.id.flFloatWindow)!!

        // Both click areas lead to the same handler. refreshFloatViewState decides which of the
        // two is visible.
        floatWindowLayout.setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(v: View?) {
                onFloatWindowClick()
            }
        })

        // Shown while waiting for an answer and during an accepted audio call.
        videoFloatParent = floatView.findViewById(R.id.ll_float_video_float_parent) //视频待机
        videoFloatParent.setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(v: View?) {
                onFloatWindowClick()
            }
        })

        timeOrRejectButton = floatView.findViewById(R.id.tvAudioPip)

        // The receiver is registered first, then Janus events are routed here. After that the
        // views are set; updateViewVisibility also calls refreshFloatViewState.
        initEvent()

        refreshJanusListener()

        updateViewVisibility()

        // On a resumed call, the timer continues from the seconds saved in the context. Audio
        // calls show the time in audioFloatText and video calls in tvAudioPip.
        if (AudioVideoCallContext.hasAccept) {
            if (AudioVideoCallContext.isAudioAccept) {
                startTimer(audioFloatText, AudioVideoCallContext.currentSeconds)
            } else {
                startTimer(timeOrRejectButton, AudioVideoCallContext.currentSeconds)
            }
        }
    }

    /**
     * Three states. Accepted audio shows the audio area with the speaking icon and pip background.
     * Accepted video shows the video area. Not accepted shows the audio area with a dialing label
     * for the host or an answer label for the callee. The callExtra!! in the last branch throws if
     * no call extra is set.
     */
    private fun refreshFloatViewState() {
        if (AudioVideoCallContext.hasAccept) {
            if (AudioVideoCallContext.isAudioAccept) {
                floatWindowLayout.visibility = View.INVISIBLE
                videoFloatParent.visibility = View.VISIBLE
                audioFloatImage.setImageResource(R.drawable.icon_audio_folat_saying)
                videoFloatParent.setBackgroundResource(R.drawable.icon_pip_call)
            } else {
                floatWindowLayout.visibility = View.VISIBLE
                videoFloatParent.visibility = View.INVISIBLE
            }

            // Until startTimer has run, the video timer label shows zero time.
            if (!timerStarted) {
                timeOrRejectButton.text = "00:00"
            }
        } else {
            if (AudioVideoCallContext.callExtra!!.isHost) {
                audioFloatText.text = "拨打中..."
            } else {
                audioFloatText.text = "接听视频"
            }
            floatWindowLayout.visibility = View.INVISIBLE
            videoFloatParent.visibility = View.VISIBLE
        }
    }

    /**
     * Any receiver left from an earlier call is unregistered before a new one is created, so
     * repeated invoke calls never leave two registered. Both steps use the application context so
     * that registration and unregistration match.
     */
    fun initEvent() {
        //注册广播，实现挂断电话操作
        if (null != receiver) {
            floatView.context.applicationContext.unregisterReceiver(receiver)
        }
        receiver = FriendCancelOrRejectBroadcastReceiver()
        val filter = IntentFilter("zenmeto.cn.xiaohui.JitsiMeetActivity.cancel_calling")
        filter.addAction("zenmeto.cn.xiaohui.JitsiMeetActivity.busy_calling")
        filter.addAction("CALLING_TIME_OUT")
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering can deliver the current
        // network state at once. If the device is offline when this runs, the receiver ends the
        // call right away.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        floatView.context.applicationContext.registerReceiver(receiver, filter)
    }

    /**
     * Makes the current call context send Janus status changes to onStatusChange; does nothing
     * when there is no context instance.
     */
    fun refreshJanusListener() {
        AudioVideoCallContext.getInstanceOrNull()?.refreshJanusListener(this)
    }


    /**
     * 回到通话界面的入口事件
     */
    private fun onFloatWindowClick() {
        // Throttle example: with preClickTime 1000, a click at 2500 is dropped because 1500 <
        // 2000, while a click at 3100 is handled and becomes the new preClickTime.
        val currentTime = System.currentTimeMillis()
        if (currentTime - AudioVideoCallContext.preClickTime < CLICK_INTERVAL) {
            return
        }
        AudioVideoCallContext.preClickTime = currentTime

        // Without a call context there is no call to return to, so the window only clears the
        // calling flags and closes.
        if (AudioVideoCallContext.getInstanceOrNull() == null) {
            CallingRequest.isCallingActive = false
            AudioVideoCallContext.getInstanceOrNull()?.reset()
            resetCallState()
            AudioVideoCallContext.isFloatWindowShowing = false
            return
        }
        // Reopens the call activity first, then removes the window. Setting isFloatWindowShowing
        // to false also ends the timer stream through its takeWhile checks.
        AVCallVideoCallActivity.return2Activity(BaseApplication.getBaseApp().applicationContext)
        releaseFloatWindow()
        AudioVideoCallContext.isFloatWindowShowing = false
    }

    /**
     * Used on every call-ending path. Unlike onFloatWindowClick, it also clears isCallingNow.
     */
    private fun resetCallState() {
        releaseFloatWindow()
        AudioVideoCallContext.isCallingNow = false
        AudioVideoCallContext.isFloatWindowShowing = false
    }

    /**
     * Teardown steps: unregister the receiver once, reset the timer flag, stop the ringtone or
     * other playback, and dismiss the window by the same tag.
     */
    private fun releaseFloatWindow() {
        if (null != receiver) {
            floatView.context.applicationContext.unregisterReceiver(receiver)
            receiver = null
        }
        timerStarted = false
        MediaPlayerRepository.getInstance().stopPlay()
        EasyFloat.dismissAppFloat("AUDIO_CALL_PIP_FLOAT_WINDOW")
    }


    /**
     * 开始计时
     */
    protected fun startTimer(timeText: TextView, startSeconds: Int) {
        // Ticks every second, starting at once. The count starts at startSeconds and is bumped
        // before it is shown, so a start of 65 first shows 66 as "01:06". Both takeWhile checks
        // end the stream once isFloatWindowShowing turns false.
        timerStarted = true
        var currentSeconds: Int = startSeconds
        var SECONDS = ""
        var MILINUTES = ""
        var HOURS = ""
        // Zeroed when a timer starts; each shown tick then writes the current count to it.
        AudioVideoCallService.getInstance().talkTime = 0
        Observable.interval(0, 1, TimeUnit.SECONDS).takeWhile { AudioVideoCallContext.isFloatWindowShowing }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeWhile { AudioVideoCallContext.isFloatWindowShowing }
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(times: Long) {
                        // If the flag has turned false by the time a tick arrives, the shared
                        // count is reset to 0. The onComplete called here is this observer's empty
                        // method.
                        if (!AudioVideoCallContext.isFloatWindowShowing) {
                            AudioVideoCallContext.currentSeconds = 0
                            onComplete()
                        } else {

                            // The local count catches up before anything is shown. Example:
                            // startSeconds 10 with a shared count of 12 skips the tick at 11 and
                            // shows 12.
                            currentSeconds++
                            if (currentSeconds < AudioVideoCallContext.currentSeconds) {
                                return
                            }
                            AudioVideoCallContext.currentSeconds = currentSeconds
                            AudioVideoCallService.getInstance().talkTime = currentSeconds
                            // Example of the format: 125 seconds gives "02:05". 3725 seconds gives
                            // hours 1, minutes 62 and then 62 % 60 = 2, so it shows "1:02:05".
                            // Once HOURS is set, it stays set for the rest of this stream.
                            val minutes = (currentSeconds / 60)
                            val seconds = currentSeconds % 60
                            val hours = currentSeconds/3600
                            if (seconds < 10) {
                                SECONDS = "0$seconds"
                            } else {
                                SECONDS = seconds.toString()
                            }
                            if (minutes < 10) {
                                MILINUTES = "0$minutes"
                            } else if(minutes >= 60){
                                MILINUTES = (minutes%60).toString().padStart(2, '0');
                            }
                            else {
                                MILINUTES = minutes.toString()
                            }
                            if(hours > 0){
                                HOURS = hours.toString()
                            }
                            if(HOURS.isEmpty()) {
                                val btn = "$MILINUTES:$SECONDS"
                                // A zero time is never written, so the label keeps whatever it
                                // showed before.
                                if (StringUtils.equals(btn, "00:00")) {
                                    return
                                }
                                timeText.text = btn
                            }else{
                                val btn = "$HOURS:$MILINUTES:$SECONDS"
                                if (StringUtils.equals(btn, "00:00:00")) {
                                    return
                                }
                                timeText.text = btn
                            }
                        }
                    }

                    // Errors are ignored. The subscription is not kept, so only the takeWhile
                    // checks on isFloatWindowShowing end it.
                    override fun onError(e: Throwable) {}
                    override fun onComplete() {
                    }
                })

    }

    companion object {
        /**
         * Tag for this class's log lines.
         */
        const val TAG = "FloatWindowViewInitListener"
    }

    override fun onStatusChange(result: JanusListener.StatusResult?, data: HashMap<*, *>?) {
        LogUtils.d(TAG, "" + result)

        // Status changes are ignored once the window is no longer shown.
        if (!AudioVideoCallContext.isFloatWindowShowing) {
            return
        }

        // Only the host handles ANSERED. answerType counts as an audio answer only when it is an
        // Integer 0; any other value, or a missing key, counts as video. With null data,
        // isAudioAccept keeps its earlier value. The timer target follows that choice.
        if (AudioVideoCallContext.callExtra!!.isHost && JanusListener.StatusResult.ANSERED == result) {
            acceptListener?.callback()
            data?.let {
                var answerType = it.get("answerType");
                if (answerType == 0) {
                    AudioVideoCallContext.isAudioAccept = true
                    KeyValueDao.getDao("calling").save("is_audio", true)
                } else {
                    AudioVideoCallContext.isAudioAccept = false
                    KeyValueDao.getDao("calling").save("is_audio", false)
                }
            }

            if (AudioVideoCallContext.isAudioAccept) {
                startTimer(audioFloatText, AudioVideoCallContext.currentSeconds)
            } else {
                startTimer(timeOrRejectButton, AudioVideoCallContext.currentSeconds)
            }

            // hasAccept is set after the timer starts, so the refresh below sees timerStarted as
            // true and keeps the running time.
            AudioVideoCallContext.hasAccept = true
            MediaPlayerRepository.getInstance().stopPlay()
            data?.let {
                var answerType = it.get("answerType");
                if (answerType == 0) {
                    AudioVideoCallContext.isAudioAccept = true
                    KeyValueDao.getDao("calling").save("is_audio", true)
                } else {
                    AudioVideoCallContext.isAudioAccept = false
                    KeyValueDao.getDao("calling").save("is_audio", false)
                }
            }
            updateViewVisibility()
            refreshFloatViewState()

        } else if (JanusListener.StatusResult.FINISHED == result) {
            CallingRequest.isCallingActive = false
            AudioVideoCallContext.getInstanceOrNull()?.reset()
            resetCallState()
            AudioVideoCallContext.isFloatWindowShowing = false
        } else if (JanusListener.StatusResult.ERROR == result) {
            // Only error code 510 ends the call; other errors are logged and the call goes on.
            data?.let {
                if (it.get("code") == 510) {
                    CallingRequest.isCallingActive = false
                    AudioVideoCallContext.getInstanceOrNull()?.reset()
                    resetCallState()
                    AudioVideoCallContext.isFloatWindowShowing = false
                } else {
                    LogUtils.e("AVCallVideoCallActivity", "signal error. error = $it")
                }
            }
        } else if (JanusListener.StatusResult.RECEIVED_STREAM == result) {
            // A new remote stream may change whether video or the avatar is shown.
            updateViewVisibility()
        } else if (JanusListener.StatusResult.OTHER_SIGNAL_POOL == result) {
            LogUtils.w("AVCallVideoCallActivity", "friend signal pool!!!")
        } else if (JanusListener.StatusResult.CLOSED_STREAM == result) {
            LogUtils.w("AVCallVideoCallActivity", "friend closed stream!!!")

        } else if (JanusListener.StatusResult.STREAM_STATE == result) {
            // Camera state matters only for video calls. "true" means the friend's camera is on,
            // "false" means it is off, and any other value leaves the flag as it was. Views
            // refresh only when the flag actually changes.
            if (AudioVideoCallContext.isAudioAccept) {
                return
            }
            data?.let {
                val oldState = AudioVideoCallContext.friendHasClosedCamera
                LogUtils.d(TAG, "stream state.oldState=" + oldState)
                if (it.get("video_state") != null) {
                    if (TextUtils.equals("true", it.get("video_state").toString())) {
                        AudioVideoCallContext.friendHasClosedCamera = false
                    } else if (TextUtils.equals("false", it.get("video_state").toString())) {
                        AudioVideoCallContext.friendHasClosedCamera = true
                    }
                }
                LogUtils.d(TAG, "stream state.friendHasClosedCamera=" + AudioVideoCallContext.friendHasClosedCamera)
                if (oldState != AudioVideoCallContext.friendHasClosedCamera) {
                    updateViewVisibility()
                }
            }

        } else if (JanusListener.StatusResult.FRIEND_OFFLINE == result) {
            floatView.context
        }
    }

    /**
     * Inner class so it can pass the outer listener to doCallAction and reach its teardown
     * methods.
     */
    inner class FriendCancelOrRejectBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Cancel and busy broadcasts act only when strFriendUserID matches the current sender
            // id.
            if (intent.getAction() != null && (intent.getAction() == "zenmeto.cn.xiaohui.JitsiMeetActivity.cancel_calling"
                            || intent.getAction() == "zenmeto.cn.xiaohui.JitsiMeetActivity.busy_calling")) {
                val frindId = intent.getStringExtra("strFriendUserID")
                intent.getStringExtra("senderTrueName")
                if (AudioVideoCallContext.senderId == frindId) {
                    if (AudioVideoCallContext.hasAccept || AudioVideoCallContext.callExtra!!.isHost) {
                        if (!AudioVideoCallContext.hasAccept && intent.getAction() == "zenmeto.cn.xiaohui.JitsiMeetActivity.busy_calling") {  //不是接听前，发现对面busy
                        }

                    }

                    // Sends HANGUP if the call was accepted and CANCEL otherwise. cancelListener
                    // receives true, the talk seconds or null when the count is 0, false, and
                    // companyDepartPosition; then the context is reset and the window closes.
                    MediaPlayerRepository.getInstance().stopPlay()
                    AudioVideoCallContext.getInstanceOrNull()?.doCallAction(context, if (AudioVideoCallContext.hasAccept) JanusRequest.CallAction.HANGUP else JanusRequest.CallAction.CANCEL
                            , AudioVideoCallContext.videoRenderViewFriend, AudioVideoCallContext.videoRenderViewSelf,
                            AudioVideoCallContext.calleeMap, this@XhAVCallFloatViewInitListener)
                    cancelListener?.callback(true, if (AudioVideoCallContext.currentSeconds > 0) AudioVideoCallContext.currentSeconds.toLong() else null, false, AudioVideoCallContext.companyDepartPosition)
                    AudioVideoCallContext.getInstanceOrNull()?.reset()
                    CallingRequest.isCallingActive = false
                    resetCallState()

                }
            } else if (intent.getAction() != null && "CALLING_TIME_OUT" == intent.getAction()) {
                if (!AudioVideoCallContext.hasAccept) {
                    MediaPlayerRepository.getInstance().stopPlay()
                    AudioVideoCallContext.getInstanceOrNull()?.doCallAction(context, JanusRequest.CallAction.CANCEL
                            , AudioVideoCallContext.videoRenderViewFriend, AudioVideoCallContext.videoRenderViewSelf,
                            AudioVideoCallContext.calleeMap, this@XhAVCallFloatViewInitListener)
                }
                cancelListener?.callback(false, null, true, AudioVideoCallContext.companyDepartPosition)
                AudioVideoCallContext.getInstanceOrNull()?.reset()
                CallingRequest.isCallingActive = false
                resetCallState()

            } else if (intent.getAction() != null && ConnectivityManager.CONNECTIVITY_ACTION == intent.getAction()) {
                // Only a lost connection is handled, the same way as a cancel; reconnection
                // broadcasts are ignored.
                if (!NetworkUtils.isConnected()) { //检测到断网时候需要做自动挂断操作
                    MediaPlayerRepository.getInstance().stopPlay()
                    AudioVideoCallContext.getInstanceOrNull()?.doCallAction(context, if (AudioVideoCallContext.hasAccept) JanusRequest.CallAction.HANGUP else JanusRequest.CallAction.CANCEL
                            , AudioVideoCallContext.videoRenderViewFriend, AudioVideoCallContext.videoRenderViewSelf,
                            AudioVideoCallContext.calleeMap, this@XhAVCallFloatViewInitListener)
                    cancelListener?.callback(true, if (AudioVideoCallContext.currentSeconds > 0) AudioVideoCallContext.currentSeconds.toLong() else null, false, AudioVideoCallContext.companyDepartPosition)
                    AudioVideoCallContext.getInstanceOrNull()?.reset()
                    CallingRequest.isCallingActive = false
                    resetCallState()

                }
            }
        }

    }

    /**
     * The avatar background is always hidden. Video alone is shown only for an accepted video call
     * with the friend's camera on. In every other state, the avatar and content layout are shown
     * instead. The call ends by refreshing the window state.
     */
    private fun updateViewVisibility() {
        if (AudioVideoCallContext.hasAccept) {
            if (AudioVideoCallContext.isAudioAccept) { //接通为语音
                setVideoVisibility(false)
                setAvatarBackgroundVisibility(false)
                setAvatarVisibility(true)
                setContentVisibility(true)
            } else {
                if (AudioVideoCallContext.friendHasClosedCamera) {
                    setVideoVisibility(false)
                    setAvatarBackgroundVisibility(false)
                    setAvatarVisibility(true)
                    setContentVisibility(true)
                } else {
                    setVideoVisibility(true)
                    setAvatarBackgroundVisibility(false)
                    setAvatarVisibility(false)
                    setContentVisibility(false)
                }
            }
        } else {
            setVideoVisibility(false)
            setAvatarBackgroundVisibility(false)
            setAvatarVisibility(true)
            setContentVisibility(true)
        }

        refreshFloatViewState()
    }

    /**
     * Each of the setters below logs and switches one child of the shared friend render view
     * between VISIBLE and GONE. Safe calls make them do nothing when the view or the child is
     * null.
     */
    private fun setAvatarBackgroundVisibility(visible: Boolean) {
        LogUtils.i(TAG, "avatar background visibility:$visible")
        if (visible) {
            AudioVideoCallContext.videoRenderViewFriend?.avatarBackground?.visibility = View.VISIBLE
        } else {
            AudioVideoCallContext.videoRenderViewFriend?.avatarBackground?.visibility = View.GONE
        }
    }

    private fun setVideoVisibility(visible: Boolean) {
        LogUtils.i(TAG, "video visibility:$visible")
        if (visible) {
            AudioVideoCallContext.videoRenderViewFriend?.videoRender?.visibility = View.VISIBLE
        } else {
            AudioVideoCallContext.videoRenderViewFriend?.videoRender?.visibility = View.GONE
        }
        // Asks for a new layout so the size of the remaining children updates after the video
        // surface is hidden or shown.
        AudioVideoCallContext.videoRenderViewFriend?.videoRender?.requestLayout()
    }

    private fun setAvatarVisibility(visible: Boolean) {
        LogUtils.i(TAG, "avatar visibility:$visible")
        if (visible) {
            AudioVideoCallContext.videoRenderViewFriend?.avatarImage?.visibility = View.VISIBLE
        } else {
            AudioVideoCallContext.videoRenderViewFriend?.avatarImage?.visibility = View.GONE
        }
    }

    private fun setContentVisibility(visible: Boolean) {
        LogUtils.i(TAG, "flContent visibility:$visible")
        if (visible) {
            AudioVideoCallContext.videoRenderViewFriend?.contentLayout?.visibility = View.VISIBLE
        } else {
            AudioVideoCallContext.videoRenderViewFriend?.contentLayout?.visibility = View.GONE
        }
    }
}

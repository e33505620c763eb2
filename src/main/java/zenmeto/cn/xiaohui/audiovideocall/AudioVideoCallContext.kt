/*
 * Keeps the state of one audio or video call in process-wide companion fields: the timer, mute and
 * camera flags, callee data, and the two shared render views for remote and local video.
 * initInstance creates the single context and stores the Janus request object. doCallAction then
 * passes call actions to that request and sends its status events back through this context to
 * whichever listener is registered at that moment. The render-view getters create each view once
 * and detach it from its old parent so it can move between containers, and reset tears the call
 * down by detaching both views and restoring the flags to their defaults.
 */
package zenmeto.cn.xiaohui.audiovideocall

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import com.blankj.utilcode.util.SizeUtils

import zenmeto.cn.xiaohui.audiovideocall.model.CallExtra
import zenmeto.cn.xiaohui.janus.JanusListener
import zenmeto.cn.xiaohui.janus.JanusRequest
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.xhwebrtclib.common.view.VideoRenderView
import zenmeto.org.jitsi.meet.mysdk.CallingRequest

open class AudioVideoCallContext : JanusListener {
    companion object {
        const val TAG = "AudioVideoCallContext"

        var meetingContext: AudioVideoCallContext? = null
        var currentSeconds = 0//通话计时器
        var mineHasClosedCamera = false//本人是否关闭了摄像头投放
        var hasClosedMic = false//本人是否闭麦
        var speakerOff = false//扬声器是否关闭
        var friendHasClosedCamera = false//对方是否关闭了摄像头
        var logout = false//是否注销
        var isFloatWindowShowing = false//小窗是否展示
        var isSelfSmall = false//己方是否展示在小窗
        @SuppressLint("StaticFieldLeak")
        var videoRenderViewFriend: VideoRenderView? = null//对方的渲染view
        @SuppressLint("StaticFieldLeak")
        var videoRenderViewSelf: VideoRenderView? = null//己方的渲染view

        var preClickTime: Long = 0L
        var calleeMap: HashMap<String, Any?> = HashMap()
        var companyDepartPosition = ""//涉及的值为companyId/departmentId/position
        var senderId = ""
        var hasAccept = false //是否已接听
        var isAudioAccept = false //是否以音频形式接听
        var callExtra: CallExtra? = null//通话额外参数
        var isCallingNow = false//是否正在通话
        var janusListener: JanusListener? = null//janus回调
        var janusRequest: JanusRequest? = null//janus网络请求
        var isVideoRenderViewSelfShoing = false  //本人视频是否展示

        @JvmStatic
        fun initInstance(janusRequest: JanusRequest?) {
            // Double-checked creation makes concurrent first calls build one context, and the lock
            // is skipped once it exists.
            if (meetingContext == null) {
                synchronized(this) {
                    if (meetingContext == null) {
                        meetingContext = AudioVideoCallContext()
                    }
                }
            }
            // The request is replaced on every call, even when the context already existed.
            AudioVideoCallContext.janusRequest = janusRequest
        }

        @JvmStatic
        fun getInstanceOrNull(): AudioVideoCallContext? {
            return meetingContext
        }

        @JvmStatic
        fun isUserCamera(): Boolean {
            // True only while CallingRequest reports an active call and the local video is marked
            // as shown.
            return CallingRequest.isCallingNow() && isVideoRenderViewSelfShoing
        }

        @JvmStatic
        fun createVideoRenderView(applicationContext:Context) {
            getFriendVideoRenderView(applicationContext)
            getMineVideoRenderView(applicationContext)
        }

        @JvmStatic
        fun getFriendVideoRenderView(applicationContext:Context): VideoRenderView? {
            if (videoRenderViewFriend == null) {
                videoRenderViewFriend = VideoRenderView(applicationContext)
                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                params.gravity = Gravity.CENTER
                videoRenderViewFriend?.layoutParams = params
            }
            // Detaching first lets the caller add the view to a new container, since Android's
            // addView throws when the child still has a parent.
            if (videoRenderViewFriend?.parent != null)
                (videoRenderViewFriend?.parent as ViewGroup).removeView(videoRenderViewFriend)
            return videoRenderViewFriend
        }



        @JvmStatic
        fun setFriendAvatarSize(size:Float){
            // dp2px turns dp into pixels, so 48 on a density of 3.0 gives 144 px. Nothing changes
            // if avatarImage or its layout params are null, and no new layout is requested here.
            videoRenderViewFriend?.avatarImage?.layoutParams?.width = SizeUtils.dp2px(size)
            videoRenderViewFriend?.avatarImage?.layoutParams?.height = SizeUtils.dp2px(size)
        }

        @JvmStatic
        fun getMineVideoRenderView(applicationContext:Context): VideoRenderView? {
            if (videoRenderViewSelf == null) {
                videoRenderViewSelf = VideoRenderView(applicationContext)
                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                params.gravity = Gravity.CENTER
                videoRenderViewSelf?.layoutParams = params
            }
            if (videoRenderViewSelf?.parent != null)
                (videoRenderViewSelf?.parent as ViewGroup).removeView(videoRenderViewSelf)
            return videoRenderViewSelf
        }

        @JvmStatic
        fun setMineAvatarSize(size:Float){
            videoRenderViewSelf?.avatarImage?.layoutParams?.width = SizeUtils.dp2px(size)
            videoRenderViewSelf?.avatarImage?.layoutParams?.height = SizeUtils.dp2px(size)
        }
    }

    fun refreshJanusListener(listener: JanusListener) {
        janusListener = listener
    }

    fun doCallAction(
        context: Context, action: JanusRequest.CallAction, containerFriend: ViewGroup?,
        containerOwner: ViewGroup?, param: HashMap<String, Any?>, listener: JanusListener
    ) {
        // The listener is stored before the request runs, so events forwarded through
        // onStatusChange reach it. It is stored even when janusRequest is null and no action is
        // sent.
        janusListener = listener
        janusRequest?.doCallAction(
            context,
            action,
            containerFriend,
            containerOwner,
            param,
            object : JanusListener {
                // Forwarding through this instance means each event reads janusListener at the
                // time it fires, so refreshJanusListener can change the target during a call.
                override fun onStatusChange(result: JanusListener.StatusResult?, hashMap: HashMap<*, *>?) {
                    this@AudioVideoCallContext.onStatusChange(result, hashMap)
                }

            })
    }


    fun reset() {
        // Removal is queued on the view's UI thread. The friend reference is cleared inside that
        // block, and only when the view had a parent, so it stays set until the block runs.
        videoRenderViewFriend?.post {
            if (videoRenderViewFriend?.parent != null) {
                try {
                    (videoRenderViewFriend?.parent as ViewGroup).removeView(videoRenderViewFriend)
                } catch (e: Exception) {
                    LogUtils.e(TAG, e)
                }
                videoRenderViewFriend = null
            }

        }
        // The local copy keeps the queued block pointing at the view after the field is cleared
        // below.
        val selfView = videoRenderViewSelf
        selfView?.post {
            if (selfView.parent != null) {
                try {
                    (selfView.parent as ViewGroup).removeView(selfView)
                } catch (e: Exception) {
                    LogUtils.e(TAG, e)
                }
            }
        }
        videoRenderViewSelf = null
        meetingContext = null
        disableCamera = null
        muted = null
        // callExtra is kept and only its host flag is reset. senderId, companyDepartPosition,
        // logout, preClickTime, isCallingNow and janusListener are also left as they were.
        callExtra?.isHost = false

        calleeMap.clear()
        isFloatWindowShowing = false
        janusRequest = null
        currentSeconds = 0
        hasAccept = false
        mineHasClosedCamera = false
        isSelfSmall = false
        hasClosedMic = false
        speakerOff = false
        friendHasClosedCamera = false
        isVideoRenderViewSelfShoing = false
        isAudioAccept = false
    }

    var disableCamera:Boolean? = null
    var muted:Boolean? = null
    /**
     * Status events are passed to the current companion listener and dropped when none is set.
     */
    override fun onStatusChange(status: JanusListener.StatusResult?, hashMap: HashMap<*, *>?) {
        janusListener?.onStatusChange(status, hashMap)
    }
}

/*
 * Drives the floating picture-in-picture window for an audio call. When EasyFloat inflates the
 * window, this binds the views, registers a receiver for cancel, busy, timeout and connectivity
 * broadcasts, and registers itself as the Janus status listener. Call state lives in the shared
 * AudioVideoCallContext: hasAccept decides whether the window shows a waiting prompt or a running
 * talk timer, and isFloatWindowShowing both gates status handling and stops the timer. Remote
 * cancel or busy, timeout, lost network, FINISHED, error 510 and a tap with no call instance all
 * end through endCall, which dismisses the window tagged "AUDIO_CALL_PIP_FLOAT_WINDOW".
 */
package zenmeto.cn.xiaohui.audiovideocall.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.StringUtils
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
import zenmeto.cn.xiaohui.audiovideocall.activity.AVCallAudioCallActivity
import zenmeto.cn.xiaohui.audiovideocall.activity.BaseActivity
import zenmeto.cn.xiaohui.janus.JanusListener
import zenmeto.cn.xiaohui.janus.JanusListener.StatusResult.ANSERED
import zenmeto.cn.xiaohui.janus.JanusListener.StatusResult.CLOSED_STREAM
import zenmeto.cn.xiaohui.janus.JanusListener.StatusResult.ERROR
import zenmeto.cn.xiaohui.janus.JanusListener.StatusResult.FINISHED
import zenmeto.cn.xiaohui.janus.JanusListener.StatusResult.FRIEND_OFFLINE
import zenmeto.cn.xiaohui.janus.JanusListener.StatusResult.OTHER_SIGNAL_POOL
import zenmeto.cn.xiaohui.janus.JanusListener.StatusResult.RECEIVED_STREAM
import zenmeto.cn.xiaohui.janus.JanusListener.StatusResult.STREAM_STATE
import zenmeto.cn.xiaohui.janus.JanusRequest
import zenmeto.cn.xiaohui.system.BaseApplication
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.org.jitsi.meet.mysdk.AcceptListener
import zenmeto.org.jitsi.meet.mysdk.CallingRequest
import zenmeto.org.jitsi.meet.mysdk.CancelCallListener
import zenmeto.org.jitsi.meet.mysdk.MediaPlayerRepository

import org.jitsi.meet.mysdk.R

class AVCallFloatListener(
	var activity: BaseActivity,
	var cancelListener: CancelCallListener?,
	var acceptListener: AcceptListener?
) : OnInvokeView, JanusListener {
	/**
	 * Non-null only between initEvent and releaseFloatWindow; the null check on release keeps a
	 * second release from unregistering the receiver twice.
	 */
	private var cancelReceiver: FriendCancelOrRejectBroadcastReceiver? = null
	private lateinit var timeText: TextView
	private lateinit var rootView: View
	private lateinit var audioFloatParent: RelativeLayout
	private lateinit var iconView: ImageView
	/**
	 * Set when a timer starts and cleared on release; updateViewState reads it so that an accepted
	 * call does not overwrite a running timer's text with "00:00".
	 */
	private var timerRunning = false
	/**
	 * Minimum gap in milliseconds between two handled taps, compared against the shared
	 * preClickTime so the limit also holds across window instances.
	 */
	private val clickIntervalMillis = 2000

	/**
	 * Views must be bound before initEvent, which registers the receiver on rootView's context. If
	 * the call was already accepted, the timer resumes from currentSeconds rather than from zero.
	 */
	override fun invoke(view: View?) {
		rootView = view!!
		audioFloatParent = rootView!!.findViewById<RelativeLayout>(R.id.ll_float_audio_float_parent)!!
		audioFloatParent.setOnClickListener(object : NoDoubleClickListener() {
			override fun noDoubleClick(view: View?) {
				onFloatClicked()
			}
		})
		timeText = rootView!!.findViewById(R.id.tv_float_audio_float)
		iconView = rootView!!.findViewById(R.id.iv_float_audio_float)
		initEvent()
		refreshJanusListener()
		refreshDisplay()
		if (AudioVideoCallContext.hasAccept) {
			startTimer(
				timeText,
				AudioVideoCallContext.currentSeconds
			)
		}
	}

	/**
	 * Picks the label, icon and background from shared call state. An accepted call gets the
	 * talking look; otherwise the host sees an outgoing-call prompt and the callee sees an answer
	 * prompt, both on the waiting background. callExtra must be non-null whenever hasAccept is
	 * false, or the !! throws.
	 */
	private fun updateViewState() {
		if (AudioVideoCallContext.hasAccept) {
			audioFloatParent!!.setBackgroundResource(R.drawable.icon_pip_call)
			iconView!!.setImageResource(R.drawable.icon_audio_folat_saying)
			if (timerRunning) return
			timeText!!.text = "00:00"
		} else {
			val callExtra =
				AudioVideoCallContext.callExtra
			if (callExtra!!.isHost) {
				timeText!!.text = "拨打中..."
				iconView!!.setImageResource(R.drawable.icon_audio_folat_calling)
			} else {
				timeText!!.text = "接听电话"
				iconView!!.setImageResource(R.drawable.icon_pip_audio_wait_call)
			}
			audioFloatParent!!.setBackgroundResource(R.drawable.icon_pip_waiting)
		}
	}

	/**
	 * Registers on rootView's context, so unregistering in releaseFloatWindow must use that same
	 * context. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, while system broadcasts
	 * such as connectivity changes are still delivered.
	 */
	fun initEvent() {
		cancelReceiver = FriendCancelOrRejectBroadcastReceiver()
		val filter =
			IntentFilter("zenmeto.cn.xiaohui.JitsiMeetActivity.cancel_calling")
		filter.addAction("zenmeto.cn.xiaohui.JitsiMeetActivity.busy_calling")
		filter.addAction("CALLING_TIME_OUT")
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
		rootView!!.context.registerReceiver(
			cancelReceiver,
			filter,
			Context.RECEIVER_NOT_EXPORTED
		)
	}

	/**
	 * If a call instance exists, this object becomes the receiver of its Janus status callbacks;
	 * if not, nothing is registered here.
	 */
	fun refreshJanusListener() {
		AudioVideoCallContext.getInstanceOrNull()?.refreshJanusListener(this)
	}

	/**
	 * Taps too close to the last handled tap are ignored: a last tap at 10000 ms and a new one at
	 * 11500 ms gives 1500 < 2000, so it returns. With no call instance the window is torn down as
	 * an ended call. Otherwise the call activity is brought back and only the window is released.
	 * Either way isFloatWindowShowing goes false, which stops any running timer at its next tick.
	 */
	private fun onFloatClicked() {
		val currentTimeMillis = System.currentTimeMillis()
		if (currentTimeMillis - AudioVideoCallContext.preClickTime < clickIntervalMillis) return
		AudioVideoCallContext.preClickTime = currentTimeMillis
		if (AudioVideoCallContext.getInstanceOrNull() == null) {
			CallingRequest.isCallingActive = false
			AudioVideoCallContext.getInstanceOrNull()?.reset()
			endCall()
			AudioVideoCallContext.isFloatWindowShowing = false
		} else {
			AVCallAudioCallActivity.return2Activity(BaseApplication.getBaseApp().applicationContext)
			releaseFloatWindow()
			AudioVideoCallContext.isFloatWindowShowing = false
		}
	}

	/**
	 * Shared by every path that ends the call: it tears down the window and marks that no call is
	 * in progress.
	 */
	private fun endCall() {
		releaseFloatWindow()
		AudioVideoCallContext.isCallingNow = false
		AudioVideoCallContext.isFloatWindowShowing = false
	}

	/**
	 * Clearing timerRunning does not stop the interval itself; only isFloatWindowShowing going
	 * false does, and callers set that after this runs.
	 */
	private fun releaseFloatWindow() {
		if (cancelReceiver != null) {
			rootView!!.context.unregisterReceiver(cancelReceiver)
			cancelReceiver = null
		}
		timerRunning = false
		MediaPlayerRepository.getInstance().stopPlay()
		EasyFloat.dismissAppFloat("AUDIO_CALL_PIP_FLOAT_WINDOW")
	}

	/**
	 * Resets talkTime to 0, then emits every second starting at once. Each tick adds one to
	 * startTime, so the first shown value is startTime + 1. Both takeWhile checks, on either side
	 * of the thread switch, and the check in onNext end the count once isFloatWindowShowing is
	 * false; at that point currentSeconds is reset to 0.
	 */
	protected fun startTimer(timeText: TextView, startTime: Int) {
		var startTime = startTime
		var hour: String
		var min: String
		var ss: String
		// hour stays empty until hourCount exceeds 0, so under an hour the text is mm:ss.
		hour = ""
		min = hour
		ss = min
		timerRunning = true
		val instance =
			AudioVideoCallService.getInstance()
		instance.talkTime = 0
		Observable.interval(0, 1, TimeUnit.SECONDS)
			.takeWhile { t ->
				AudioVideoCallContext.isFloatWindowShowing
			}
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.takeWhile { t ->
				AudioVideoCallContext.isFloatWindowShowing
			}.subscribe(object : Observer<Long> {
				override fun onSubscribe(d: Disposable) {}
				override fun onNext(t: Long) {
					if (!AudioVideoCallContext.isFloatWindowShowing) {
						AudioVideoCallContext.currentSeconds = 0
						onComplete()
						return
					}
					startTime += 1
					// If another timer has already counted past this one, this tick writes
					// nothing, so currentSeconds never moves backward while two timers run.
					if (startTime < AudioVideoCallContext.currentSeconds) return
					AudioVideoCallContext.currentSeconds = startTime
					val instance =
						AudioVideoCallService.getInstance()
					instance.talkTime = startTime
					//格式化时间
					val second: Int = startTime % 60
					var minute: Int = startTime / 60
					val hourCount: Int = startTime / 3600

					//秒
					ss = ""
					if (second < 10) ss += "0$second" else ss += second
					//分
					min = if (minute >= 10) {
						if (minute >= 60) {
							minute %= 60
							if (minute < 10) "0$minute" else minute.toString()
						} else {
							minute.toString()
						}
					} else {
						"0$minute"
					}
					//判斷是否大于1小時
					if (hourCount > 0) {
						hour = hourCount.toString()
					}
					val formatTime = if (!hour.isEmpty()) {
						"$hour:$min:$ss"
					} else {
						"$min:$ss"
					}
					//触发界面改变
					if (hour.isEmpty()) {
						// A zero string is never written, so the label keeps its earlier text
						// until the first non-zero second.
						if (StringUtils.equals(formatTime, "00:00")) return
						timeText.text = formatTime
					} else {
						if (StringUtils.equals(formatTime, "00:00:00")) return
						timeText.text = formatTime
					}
				}

				override fun onError(e: Throwable) {}
				override fun onComplete() {}
			})
	}

	/**
	 * Does nothing once the window is no longer showing. ANSERED counts only for the host: the
	 * answer callback fires, then the timer starts from currentSeconds before hasAccept is set,
	 * and ringing stops.
	 */
	override fun onStatusChange(hs: JanusListener.StatusResult?, data: HashMap<*, *>?) {
		LogUtils.d(LOG_TAG, "" + hs?.toString())
		if (!AudioVideoCallContext.isFloatWindowShowing) return
		val callExtra = AudioVideoCallContext.callExtra
		if (callExtra!!.isHost && ANSERED == hs) {
			acceptListener?.callback()
			startTimer(
				timeText,
				AudioVideoCallContext.currentSeconds
			)
			AudioVideoCallContext.hasAccept = true
			MediaPlayerRepository.getInstance().stopPlay()
			// An answerType of 0 marks the call as audio; any other value, including a missing
			// key, marks it as not audio. The choice is also persisted as "is_audio" in the
			// "calling" store.
			if (data != null) {
				if (data["answerType"] == 0) {
					AudioVideoCallContext.isAudioAccept = true
					KeyValueDao.getDao("calling")
						.save("is_audio", true)
				} else {
					AudioVideoCallContext.isAudioAccept = false
					KeyValueDao.getDao("calling")
						.save("is_audio", false)
				}
			}
			refreshDisplay()
			updateViewState()
		} else if (FINISHED == hs) {
			CallingRequest.isCallingActive = false
			AudioVideoCallContext.getInstanceOrNull()?.reset()
			endCall()
			AudioVideoCallContext.isFloatWindowShowing = false
		} else if (ERROR == hs) {
			// A null data map leaves the error unhandled. Only code 510 ends the call; other codes
			// are just logged.
			val errorCode = data ?: return
			if (errorCode["code"] == 510) {
				CallingRequest.isCallingActive = false
				AudioVideoCallContext.getInstanceOrNull()?.reset()
				endCall()
				AudioVideoCallContext.isFloatWindowShowing = false
			} else {
				LogUtils.e("AVCallVideoCallActivity", "signal error. error = $errorCode")
			}
		} else if (RECEIVED_STREAM == hs) {
			refreshDisplay()
		} else if (OTHER_SIGNAL_POOL == hs) {
			LogUtils.w("AVCallVideoCallActivity", "friend signal pool!!!")
		} else if (CLOSED_STREAM == hs) {
			LogUtils.w("AVCallVideoCallActivity", "friend closed stream!!!")
		} else if (STREAM_STATE == hs) {
			if (AudioVideoCallContext.isAudioAccept) return
		} else if (FRIEND_OFFLINE == hs) {
			if (rootView != null && rootView.context != null) {
				rootView.context
			}
		}
	}

	/**
	 * Hides the friend's video render and avatar background, shows the avatar and content layout,
	 * then refreshes the window's own labels. Every access to the friend view is null-safe, so a
	 * missing render view is skipped.
	 */
	private fun refreshDisplay() {
		setVideoVisibility(false)
		setAvatarBackgroundVisibility(false)
		setAvatarVisibility(true)
		setContentVisibility(true)
		updateViewState()
	}

	/**
	 * Each visibility setter switches one child of the shared friend render view between VISIBLE
	 * and GONE; GONE also removes the child from layout.
	 */
	private fun setAvatarBackgroundVisibility(visibility: Boolean) {
		LogUtils.i(LOG_TAG, "avatar background visibility:$visibility")
		if (visibility) AudioVideoCallContext.videoRenderViewFriend?.avatarBackground?.visibility =
			View.VISIBLE else AudioVideoCallContext.videoRenderViewFriend?.avatarBackground?.visibility =
			View.GONE
	}

	private fun setVideoVisibility(visibility: Boolean) {
		LogUtils.i(LOG_TAG, "video visibility:$visibility")
		if (visibility) AudioVideoCallContext.videoRenderViewFriend?.videoRender?.visibility =
			View.VISIBLE else AudioVideoCallContext.videoRenderViewFriend?.videoRender?.visibility =
			View.GONE
		// Re-measures the render view after its visibility changes.
		AudioVideoCallContext.videoRenderViewFriend?.videoRender?.requestLayout()
	}

	private fun setAvatarVisibility(visibility: Boolean) {
		LogUtils.i(LOG_TAG, "avatar visibility:$visibility")
		if (visibility) AudioVideoCallContext.videoRenderViewFriend?.avatarImage?.visibility =
			View.VISIBLE else AudioVideoCallContext.videoRenderViewFriend?.avatarImage?.visibility =
			View.GONE
	}

	private fun setContentVisibility(visibility: Boolean) {
		LogUtils.i(LOG_TAG, "flContent visibility:$visibility")
		if (visibility) AudioVideoCallContext.videoRenderViewFriend?.contentLayout?.visibility =
			View.VISIBLE else AudioVideoCallContext.videoRenderViewFriend?.contentLayout?.visibility =
			View.GONE
	}

	/**
	 * Uses this@AVCallFloatListener as the status listener for the hangup and cancel requests it
	 * sends. Every handled branch finishes with reset, isCallingActive false and endCall.
	 */
	inner class FriendCancelOrRejectBroadcastReceiver :
		BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			// Cancel and busy broadcasts act only when their strFriendUserID matches senderId. The
			// call is hung up if it was accepted and cancelled otherwise. cancelListener gets the
			// elapsed seconds, or null when currentSeconds is 0.
			if (intent.action != null && ("zenmeto.cn.xiaohui.JitsiMeetActivity.cancel_calling" == intent.action || "zenmeto.cn.xiaohui.JitsiMeetActivity.busy_calling" == intent.action)) {
				val strFriendUserID = intent.getStringExtra("strFriendUserID")
				intent.getStringExtra("senderTrueName")
				if (AudioVideoCallContext.senderId == strFriendUserID) {
					if (AudioVideoCallContext.hasAccept || AudioVideoCallContext.callExtra!!.isHost && "zenmeto.cn.xiaohui.JitsiMeetActivity.busy_calling" != intent.action) {
					}
					MediaPlayerRepository.getInstance().stopPlay()
					AudioVideoCallContext.getInstanceOrNull()?.doCallAction(
						context,
						if (AudioVideoCallContext.hasAccept) JanusRequest.CallAction.HANGUP else JanusRequest.CallAction.CANCEL,
						AudioVideoCallContext.videoRenderViewFriend as ViewGroup?,
						AudioVideoCallContext.videoRenderViewSelf as ViewGroup?,
						AudioVideoCallContext.calleeMap,
						this@AVCallFloatListener
					)
					cancelListener?.callback(
						true,
						if (AudioVideoCallContext.currentSeconds > 0) AudioVideoCallContext.currentSeconds.toLong() else null,
						false,
						AudioVideoCallContext.companyDepartPosition
					)
					AudioVideoCallContext.getInstanceOrNull()?.reset()
					CallingRequest.isCallingActive = false
					endCall()
				}
			} else if (intent.action != null && "CALLING_TIME_OUT" == intent.action) {
				if (!AudioVideoCallContext.hasAccept) {
					MediaPlayerRepository.getInstance().stopPlay()
					AudioVideoCallContext.getInstanceOrNull()?.doCallAction(
						context,
						JanusRequest.CallAction.CANCEL,
						AudioVideoCallContext.videoRenderViewFriend as ViewGroup?,
						AudioVideoCallContext.videoRenderViewSelf as ViewGroup?,
						AudioVideoCallContext.calleeMap,
						this@AVCallFloatListener
					)
				}
				cancelListener?.callback(
					false,
					null,
					true,
					AudioVideoCallContext.companyDepartPosition
				)
				AudioVideoCallContext.getInstanceOrNull()?.reset()
				CallingRequest.isCallingActive = false
				endCall()
			} else if (intent.action != null && ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
				if (!NetworkUtils.isConnected()) {
					MediaPlayerRepository.getInstance().stopPlay()
					AudioVideoCallContext.getInstanceOrNull()?.doCallAction(
						context,
						if (AudioVideoCallContext.hasAccept) JanusRequest.CallAction.HANGUP else JanusRequest.CallAction.CANCEL,
						AudioVideoCallContext.videoRenderViewFriend as ViewGroup?,
						AudioVideoCallContext.videoRenderViewSelf as ViewGroup?,
						AudioVideoCallContext.calleeMap,
						this@AVCallFloatListener
					)
					cancelListener?.callback(
						true,
						if (AudioVideoCallContext.currentSeconds > 0) AudioVideoCallContext.currentSeconds.toLong() else null,
						false,
						AudioVideoCallContext.companyDepartPosition
					)
					AudioVideoCallContext.getInstanceOrNull()?.reset()
					CallingRequest.isCallingActive = false
					endCall()
				}
			}
		}
	}

	companion object {
		/**
		 * Tag for the status and visibility log lines.
		 */
		const val LOG_TAG = "FloatWindowViewInitListener"
	}
}

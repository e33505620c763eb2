/*
 * Holds one meeting session's state for the signed-in user: role flags, current meeting info, host
 * names, shared desktop or material data, and one file download at a time. The companion keeps
 * process-wide state: a registry of contexts keyed by LoginRequest, the current context, a shared
 * desktop WebView and a play URL. initInstance registers a new context and makes it current; reset
 * tears the WebView down on its own queue, empties the registry and clears the current context.
 * Repeated downloadNetFile calls for a running URL swap only the listener.
 */
package zenmeto.cn.xiaohui.videomeeting.common

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import com.blankj.utilcode.util.ScreenUtils
import com.lanvalor.xhcommonlib.utils.Log
import java.io.File
import java.io.Serializable
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.min
import zenmeto.cn.xiaohui.downloader.ProgressDownloader
import zenmeto.cn.xiaohui.downloader.ProgressResponseBody
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.CommonWebViewUtil
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingDesktopInfo
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingConfig
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingInfo
import zenmeto.cn.xiaohui.videomeeting.wdget.MeetingWebView

class MeetingContext  (var meetingKey: LoginRequest) {
	var muted: Boolean? = null
	var disableCamera: Boolean? = null
	var isHost: Boolean? = false
	var isParticipant: Boolean? = null
	var meetingInfo: MeetingInfo? = null
	var myHandup = false
	var desktopInfo: DisplayingDesktopInfo? = null
	var displayingMaterialInfo: Serializable? = null
	var displayingDesktopInfoList: ArrayList<Serializable>? = null
	var hostTrueName: String? = null
	var hostUserName: String? = null
	var screenWidth: Int = 0
	var fileUrl: String? = null
	var fileSize: Long = 0
	var downloadListener: ProgressResponseBody.ProgressListener? = null
	var downloadingFile = false
	@Volatile
	private var downloadGeneration = 0
	var showImmediatelyStatus = true
	var meetingConfig: MeetingConfig? = null
	var isSpaceFileFollow = true
	var userListType = 0
	 var isSameScreen = false

	init {
		// Takes the shorter screen side, so the value is the same in portrait and landscape; a
		// 1080x2340 screen gives 1080.
		screenWidth = min(ScreenUtils.getScreenWidth(),ScreenUtils.getScreenHeight())
	}

	fun setHostRole() {
		isHost = true
		isParticipant = false
	}

	/**
	 * Audience is encoded as both flags false, which is the pair isAudience checks.
	 */
	fun setAudienceRole() {
		isHost = false
		isParticipant = false
	}

	fun setParticipantRole() {
		isHost = false
		isParticipant = true
	}

	fun isAudience(): Boolean {
		// Returns false while either flag is null, as after reset; a fresh context has
		// isParticipant null, so it is not an audience until a role is set.
		return if (isHost != null && isParticipant != null) { !isHost!! and !isParticipant!!} else false
	}

	val myUserName: String
		get() = meetingKey.userName

	fun reset() {
		// The WebView teardown is posted to the view's queue and runs later, while the fields
		// below are cleared at once; if wv4Desktop is null nothing is posted.
		wv4Desktop?.post(Runnable {
			if (wv4Desktop?.parent!=null) {
				try{
				(wv4Desktop?.parent as ViewGroup).removeView(wv4Desktop)
				}catch (e:Exception){
					Log.e("--->",e.toString())
				}
			}
			CommonWebViewUtil.clearCache(wv4Desktop)
			wv4Desktop?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
			wv4Desktop?.destroy()
			wv4Desktop = null
		})
		playUrl = null
		MEETINGS.clear()
		// Clears the companion's current context, so isInit returns false afterwards.
		meetingContext = null
		muted = null
		disableCamera = null
		isHost = null
		isParticipant = null
		meetingInfo = null
		myHandup = false
		desktopInfo = null
		displayingMaterialInfo = null
		// Host names become empty strings here, not null.
		hostTrueName = ""
		hostUserName = ""
		isFloatWindowShowing = false
	}

	fun update(meetingInfo: MeetingInfo) {
		this.meetingInfo = meetingInfo
		hostUserName = meetingInfo.hostUserName
		hostTrueName = meetingInfo.hostNickname
		muted = meetingInfo.muted
		disableCamera = meetingInfo.disableCamera
	}

	fun hadNotStarted(): Boolean {
		if (meetingInfo != null) {
			val preStartAt = meetingInfo!!.preStartAt
			// True only when preStartAt lies ahead of the current time in milliseconds; an equal
			// time counts as started.
			return if (System.currentTimeMillis() - preStartAt < 0) {
				true
			} else {
				false
			}
		}
		return false
	}

	fun getChatH5Url(key: String, userName: String): String {
		var url:String
		var userService = UserService.getInstance()
		var currentUser = userService.currentUser
		var token = currentUser.token
		var companyName = currentUser.companyName
		// With an IM room id, audience is true only for an audience member who is not yet in the
		// room; otherwise key and userName are inserted without encoding.
		if (!TextUtils.isEmpty(meetingKey.imRooId)) {
			url = String.format("https://chat.meeting-service.example/#/chatmeeting?token=%s&roomId=%s&companyName=%s&audience=%s", token, meetingKey.imRooId,
					URLEncoder.encode(companyName, "UTF-8"), ( isAudience() && !meetingKey.isInRoom ))
		} else {
			url = String.format("https://meeting.meeting-service.example/meeting-web/index.html/#/discuss?key=%s&userName=%s", key, userName)
		}
		return url
	}

	/**
	 * 下载文件
	 * 如果是同一个文件可以重复调用这个方法，会更换回调
	 * @param context
	 * @param url
	 * @param localFile
	 * @param listener
	 */
	fun downloadNetFile(context: Context, url: String, localFile: String, listener: ProgressResponseBody.ProgressListener) {
		// For the URL already downloading, no new download starts; the new listener replaces the
		// old one and, if the size is known, gets onPreExecute at once to catch up.
		if (url == fileUrl && downloadingFile) {
			downloadListener = listener
			if (fileSize > 0) {
				downloadListener?.onPreExecute(fileSize)
			}
		} else {
			val userService = UserService.getInstance()
			val currentUserToken = userService.currentUserToken
			val file = File(localFile)
			// Each new download bumps the generation; its callbacks compare it with their captured
			// value and drop events once a newer download has started.
			val generation = ++downloadGeneration
			// The inner callbacks always read the downloadListener field, so swapping it later
			// redirects progress and errors to the newest listener. Callbacks of a download that
			// a later one has replaced are ignored.
			val progressDownloader = ProgressDownloader(context, currentUserToken, url, file.length(), file, object : ProgressResponseBody.ProgressListener {
				override fun onPreExecute(contentLength: Long) {
					MeetingLog.i(TAG, "onPreExecute:$contentLength,url=$url")
					if (generation != downloadGeneration) return
					fileSize = contentLength
					downloadListener?.onPreExecute(contentLength)
				}

				override fun update(totalBytes: Long, done: Boolean) {
					MeetingLog.i(TAG, "update:$totalBytes,done=$done,url=$url")
					if (generation != downloadGeneration) return
					if (done) {
						// Clearing the flag lets a later call with the same URL start a fresh
						// download.
						downloadingFile = false
					}
					downloadListener?.update(totalBytes, done)
				}

				override fun onError(msg: String) {
					MeetingLog.i(TAG, "onError:$msg,url=$url")
					if (generation != downloadGeneration) return
					downloadingFile = false
					downloadListener?.onError(msg)
				}
			})
			// The state is set before download(0) is called.
			fileUrl = url
			fileSize = 0
			downloadingFile = true
			downloadListener = listener
			progressDownloader.download(0)
		}
	}

	companion object {
		var wv4Desktop: MeetingWebView? = null
		var playUrl: String? = null
		var currentUsingCamera = false
		val MEETINGS = ConcurrentHashMap<LoginRequest, MeetingContext>()
		var meetingContext: MeetingContext? = null
		const val TAG = "xhmeeting"
		var logout = false
		@JvmStatic
		fun initInstance(meetingKey: LoginRequest) {
			// If the key already has a context, nothing changes and meetingContext is not switched
			// to it.
			if (MEETINGS[meetingKey] == null) {
				synchronized(MEETINGS) {
					val manager: MeetingContext = MeetingContext(meetingKey)
					MEETINGS[meetingKey] = manager
					meetingContext = manager
				}
			}
		}
	@JvmStatic
	fun isInit(): Boolean = meetingContext != null

		@javax.annotation.Nullable
		@JvmStatic
		fun getInstanceOrNull(): MeetingContext? = meetingContext

		/** getInstanceOrNull() for the callers that read it as a property. */
		val instanceOrNull: MeetingContext?
			@JvmName("instanceOrNullProperty") get() = meetingContext

	@JvmStatic
	fun isInMeeting(): Boolean = !logout &&(meetingContext!=null)
		@JvmStatic
		fun UsingCameraStatus(): Boolean {
			return currentUsingCamera
		}
	 var isFloatWindowShowing=false
	}

}

/*
 * Drives a video-meeting screen as the view half of an MVP pair with XhMeetingPresenter: taps and
 * EventBus events are passed to the presenter, and its results arrive through the
 * XhMeetingProtocol.View methods overridden here, which update the tool bar, timer, member count
 * and main window. State that outlives one screen lives in MeetingContext, including the material
 * on display, the single desktop web view, its loaded URL and the host flag. The companion's
 * bridgePresenter is how the web page's JavaScript answer reaches the current presenter. The main
 * window shows one material panel at a time, picked by the material's class and, for files, by the
 * URL's type. Going to the float window keeps the meeting and its videos running, while leaving,
 * ending, or an ErrorEvent marked as exiting closes the screen.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.Keep
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.permission.PermissionUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsReaderView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.Serializable
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.FileUtil
import zenmeto.cn.xiaohui.im.ImageType
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.base.dialog.MeetingInfoDialog
import zenmeto.cn.xiaohui.videomeeting.base.dialog.SettingDialog
import zenmeto.cn.xiaohui.videomeeting.base.dialog.ShareMaterialDialog
import zenmeto.cn.xiaohui.videomeeting.base.service.MediaProjectionService
import zenmeto.cn.xiaohui.videomeeting.base.util.EnvironmentUtils
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog
import zenmeto.cn.xiaohui.videomeeting.base.view.VideoRenderView
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingDesktopInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingPhoneLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingScreenInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingBottomBarShowBean
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingInfo
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingTemporaryChatBean
import zenmeto.cn.xiaohui.videomeeting.bean.MeterialType
import zenmeto.cn.xiaohui.videomeeting.bean.event.AllMutedEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.DesktopGrantPrivilegeEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.DesktopShareErrorEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.DestroyFloatEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.DisplayingEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.ErrorEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.LeaveOrEndMeetingSuccEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingBeginEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingDelayEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MemberCountChanged
import zenmeto.cn.xiaohui.videomeeting.bean.event.MemberListEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MessageEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MyHandDownEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QrCodeEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QrCodeQuitEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitDesktopShareMaterialEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitFileShareMaterialEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitLiveEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitMaterialEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitPhoneLiveEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.ShowImageViewEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneDropEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneHandupEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneJoinEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneKickedEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneLeaveEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SubjectChangedEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SwitchHostEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.VideoProgressEvent
import zenmeto.cn.xiaohui.videomeeting.common.FileTypeIconMapping
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.dialog.AlertsDialog
import zenmeto.cn.xiaohui.videomeeting.dialog.AppSettingDialog
import zenmeto.cn.xiaohui.videomeeting.dialog.BottomStatusBarClickListener
import zenmeto.cn.xiaohui.videomeeting.dialog.ChatDialog
import zenmeto.cn.xiaohui.videomeeting.dialog.ImageViewShowDialog
import zenmeto.cn.xiaohui.videomeeting.dialog.MeetingBottomBarShowMoreDialog
import zenmeto.cn.xiaohui.videomeeting.dialog.MembersDialog
import zenmeto.cn.xiaohui.videomeeting.dialog.QrCodeShareDialog
import zenmeto.cn.xiaohui.videomeeting.dialog.SwitchDialog
import zenmeto.cn.xiaohui.videomeeting.dialog.TempChatDialog
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingProtocol
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import zenmeto.cn.xiaohui.videomeeting.utils.AutoOpenSettingActivity
import zenmeto.cn.xiaohui.videomeeting.utils.RotationObserverUtils
import zenmeto.cn.xiaohui.videomeeting.utils.VideoMeetingSensorHelper
import zenmeto.cn.xiaohui.videomeeting.wdget.AppFloatAnimator
import zenmeto.cn.xiaohui.videomeeting.wdget.FloatWindowViewInitListener
import zenmeto.cn.xiaohui.videomeeting.wdget.MeetingWebView
import zenmeto.cn.xiaohui.videomeeting.wdget.XHVideoMeetingVideoPlayer

/**
 * The meeting screen. Started with the LoginRequest under "login_request": it starts the meeting
 * service and logs in (or, back from the float window or the notification, binds to the meeting
 * already running), shows the material on display in its main window and my camera in the mini
 * window, and carries the tool bar (microphone, camera, members, share, switch, chat, more). Back
 * or the minimise button turn the meeting into a float window; leaving asks first.
 */
class XhMeetingActivity : BaseXhMvpActivity<XhMeetingProtocol.Presenter>(), XhMeetingProtocol.View {

    /**
     * Holds the intent extra key, the request code that onActivityResult matches for screen
     * capture, the EasyFloat tag of the float window, and the presenter reference that the page's
     * JavaScript callback uses without holding an activity.
     */
    companion object {
        const val TAG = "XhMeetingActivity"
        private const val LOGIN_REQUEST = "login_request"

        /** The presenter of the screen that now owns the desktop web view. */
        @Volatile
        private var bridgePresenter: XhMeetingProtocol.Presenter? = null
        private const val REQUEST_SCREEN_CAPTURE = 3301
        private const val FLOAT_WINDOW_TAG = "meetingFloatWindow"

        /**
         * Puts the request under LOGIN_REQUEST, where initData reads it back. Android needs
         * FLAG_ACTIVITY_NEW_TASK to start an activity from a Context that is not an Activity, such
         * as a service or the application, so the flag is added only in that case.
         */
        @JvmStatic
        fun goActivity(context: Context, loginRequest: LoginRequest) {
            val intent = Intent(context, XhMeetingActivity::class.java)
            intent.putExtra(LOGIN_REQUEST, loginRequest)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Taps on the refresh button.
     */
    interface UserRefreshMeeting {
        /**
         * Called on each tap of ivRefreshMeeting. The implementation set up in initEvents wraps
         * the emitter of the throttled refresh stream.
         */
        fun clickRefresh()
    }

    /** The connection to MediaProjectionService while this phone's screen is shared. */
    var meetingServiceConnection: ServiceConnection? = null
    /**
     * Read by onVideoProgress and saveCurrentPlayback. When autoPlayEnabled is true, the player
     * follows the host's position and play state, and its playing state is saved for the float
     * window. When it is false, a true autoPlayPending stops a remote play event from starting the
     * player.
     */
    var autoPlayPending = false
    var autoPlayEnabled = false

    /** Keeps the shared video's position, so the float window and a return carry on from there. */
    val progressListener = GSYVideoProgressListener { _, _, currentPosition, _ ->
        (MeetingContext.getInstanceOrNull()?.displayingMaterialInfo as? DisplayingSpaceFileInfo)?.currentPosition = currentPosition
    }

    /**
     * Set in initData from the intent. When the extra is missing, initData finishes the screen
     * before this is set, so openChat and showMeetingInfo must not run in that case.
     */
    lateinit var loginRequest: LoginRequest
    private lateinit var tvMeetingTitle: TextView
    private lateinit var tvMeetingTimer: TextView
    private lateinit var tvMeetingMessage: TextView
    private lateinit var tvAudio: TextView
    private lateinit var tvVideo: TextView
    private lateinit var tvMembers: TextView
    private lateinit var liMaterialEmpty: LinearLayout
    private lateinit var flLiveContent: VideoRenderView
    private lateinit var xhVideoPlayer: XHVideoMeetingVideoPlayer
    private lateinit var zwv4Desktop: LinearLayout
    private lateinit var iv4SpaceFile: ImageView
    private lateinit var llUnkownMeteral: LinearLayout
    private lateinit var tbsReaderViewContainer: RelativeLayout
    private lateinit var progressContainer: LinearLayout
    private lateinit var llSameScreen: LinearLayout
    private lateinit var rlMyCameraContent: RelativeLayout
    private lateinit var llSwitchLoading: LinearLayout

    /**
     * The last info handed over by the presenter. While it is null, showMeetingInfo does nothing
     * and the members dialog gets null.
     */
    private var meetingInfo: MeetingInfo? = null
    /**
     * Mirrors MeetingContext.myHandup through setHandUpState. showMore reads it to offer either
     * hand up or hand down.
     */
    private var handUp = false
    /**
     * Each disposable is disposed before it is replaced and again in onDestroy. So at most one
     * clock timer, one message-hiding timer and one refresh stream are alive at a time.
     */
    private var timerDisposable: Disposable? = null
    private var messageDisposable: Disposable? = null
    private var refreshDisposable: Disposable? = null
    private var userRefreshMeeting: UserRefreshMeeting? = null
    private var tbsReaderView: TbsReaderView? = null
    private var qrCodeDialog: QrCodeShareDialog? = null
    /**
     * Created once per screen and kept while hidden. Join, leave and chat events go into it
     * whether or not it is visible, and their visibility flag tells it which case applies.
     */
    private val tempChatDialog = TempChatDialog.newInstance()
    private var sensorHelper: VideoMeetingSensorHelper? = null
    private var rotationObserver: RotationObserverUtils? = null
    /**
     * Becomes true only after the float window was created. onDestroy then skips releaseVideos, so
     * playback goes on in the float window.
     */
    private var enteringFloatWindow = false

    override fun getLayoutId(): Int = R.layout.activity_xh_meeting

    override fun initPresenter(): XhMeetingProtocol.Presenter = XhMeetingPresenter(this)

    /**
     * attachDesktopWebView runs here, before any material is displayed. A web view already
     * created, possibly still inside the float window, is moved into zwv4Desktop before anything
     * loads into it.
     */
    override fun initViews() {
        tvMeetingTitle = findViewById(R.id.tvMeetingTitle)
        tvMeetingTimer = findViewById(R.id.tvMeetingTimer)
        tvMeetingMessage = findViewById(R.id.tvMeetingMessage)
        tvAudio = findViewById(R.id.tvAudio)
        tvVideo = findViewById(R.id.tvVideo)
        tvMembers = findViewById(R.id.tvMembers)
        liMaterialEmpty = findViewById(R.id.liMaterialEmpty)
        flLiveContent = findViewById(R.id.flLiveContent)
        xhVideoPlayer = findViewById(R.id.xhVideoPlayer)
        zwv4Desktop = findViewById(R.id.zwv4Desktop)
        iv4SpaceFile = findViewById(R.id.iv4SpaceFile)
        llUnkownMeteral = findViewById(R.id.llUnkownMeteral)
        tbsReaderViewContainer = findViewById(R.id.tbsReaderViewContainer)
        progressContainer = findViewById(R.id.progressContainer)
        llSameScreen = findViewById(R.id.llSameScreen)
        rlMyCameraContent = findViewById(R.id.rlMyCameraContent)
        llSwitchLoading = findViewById(R.id.llSwitchLoading)
        attachDesktopWebView()
    }

    override fun initData() {
        // A missing extra, or one that is not a LoginRequest, finishes the screen. The return
        // keeps the rest of setup from running with loginRequest unset.
        val request = intent.getSerializableExtra(LOGIN_REQUEST) as? LoginRequest
        if (request == null) {
            finish()
            return
        }
        loginRequest = request
        // Published before any event or page callback can arrive, so the page's answers reach this
        // presenter. onDestroy clears it only while it still points here.
        bridgePresenter = presenter
        EventBus.getDefault().register(this)
        sensorHelper = VideoMeetingSensorHelper(this)
        rotationObserver = RotationObserverUtils(this).apply { startObserver() }
        // Only one view of the meeting is shown at a time, so an open float window is asked to
        // close before this screen takes over.
        if (MeetingContext.isFloatWindowShowing) {
            DestroyFloatEvent().post()
        }
        // isInit separates a meeting already running from a new one. A running meeting only
        // reloads its state and redisplays the material saved in MeetingContext. A new one starts
        // through presenter.initMeeting, and showMeetingInfoAndTimerAfterLogin repeats these
        // reload steps and adds the timer and chat recovery.
        if (MeetingService.getInstance().isInit) {
            // Back from the float window or the notification: the meeting goes on.
            presenter.reloadMeetingInfoAndVideoView()
            presenter.getAudioFrag()
            presenter.getVideoFlag()
            presenter.reloadMembersSize()
            showOpeningMaterial()
        } else {
            presenter.initMeeting(this, loginRequest)
        }
    }

    override fun initEvents() {
        click(R.id.ivMinimize) { enterFloatWindow() }
        click(R.id.ivSwitchCamera) { presenter.toggleCamera() }
        click(R.id.llMeetingInfo) { showMeetingInfo() }
        click(R.id.ivRefreshMeeting) { userRefreshMeeting?.clickRefresh() }
        click(R.id.tvLeaveMeeting) { alertExitMeeting() }
        click(R.id.tvAudio) { presenter.switchAudioFlag() }
        click(R.id.tvVideo) { presenter.switchVideoFlag() }
        click(R.id.tvMembers) { MembersDialog.newInstance(meetingInfo).show(supportFragmentManager, "members") }
        click(R.id.tvShareMaterial) { ShareMaterialDialog.startDialog().show(supportFragmentManager, "shareMaterial") }
        click(R.id.tvSwitchMaterial) { SwitchDialog.newInstance().show(supportFragmentManager, "switch") }
        click(R.id.tvChat) { openChat() }
        click(R.id.tvMore) { showMore(it) }
        click(R.id.iv_close_mini_win) { removeMiniWindow() }
        click(R.id.tvCloseSameScreen) { closeScreenShare() }
        // The stream's emitter is wrapped in RefreshMeetingCallback and stored as
        // userRefreshMeeting, which the refresh button calls. throttleFirst passes only the first
        // tap in each 3-second window: taps at 0 s, 1 s and 3.5 s give refreshes at 0 s and 3.5 s.
        // Stream errors go to RefreshTooFrequentConsumer.
        refreshDisposable = Observable.create<Int> { userRefreshMeeting = RefreshMeetingCallback(it) }
            .throttleFirst(3, TimeUnit.SECONDS)
            .subscribe({
                MeetingService.getInstance().meetingOperationService?.uploadRefreshMeeting()
                presenter.setDirectPlayVideoContainer()
            }, RefreshTooFrequentConsumer)
    }

    /**
     * The id must exist in the layout; otherwise findViewById returns null and the
     * setOnClickListener call throws.
     */
    private fun click(id: Int, action: (View) -> Unit) {
        findViewById<View>(id).setOnClickListener { action(it) }
    }

    /**
     * Back does not close the meeting. enterFloatWindow keeps it running in a float window, and it
     * finishes the screen only when no meeting is initialised.
     */
    override fun onBackPressed() {
        enterFloatWindow()
    }

    /**
     * Pauses the video player whenever the screen leaves the foreground, including just before the
     * float window replaces it. saveCurrentPlayback has already stored the playing state by then.
     */
    override fun onPause() {
        super.onPause()
        xhVideoPlayer.onVideoPause()
    }

    /**
     * Unregisters from EventBus first, so no event handler touches views that are being torn down.
     * Then it stops the timers, the rotation observer and the document reader.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        timerDisposable?.dispose()
        messageDisposable?.dispose()
        refreshDisposable?.dispose()
        rotationObserver?.stopObserver()
        tbsReaderView?.onStop()
        // A newer meeting screen may already have replaced bridgePresenter before this one is
        // destroyed. The identity check keeps that newer value.
        if (bridgePresenter === presenter) {
            bridgePresenter = null
        }
        mUiHandler?.removeCallbacksAndMessages(null)
        // When the screen closes for the float window, the players are left alone so the float
        // window can continue playback. Any other close releases every GSY player.
        if (!enteringFloatWindow) {
            releaseVideos()
        }
        // The desktop web view outlives this screen (the float window takes it over).
        MeetingContext.wv4Desktop?.let { (it.parent as? ViewGroup)?.removeView(it) }
        super.onDestroy()
    }

    // ------------------------------------------------------------------ meeting info and timer

    override fun reloadMeetingInfo(meetingInfo: MeetingInfo) {
        // Only the title comes from the info here. The timer is restarted separately, through
        // restartTimer.
        this.meetingInfo = meetingInfo
        tvMeetingTitle.text = meetingInfo.naturalName
    }

    /**
     * Runs the same reload steps as the resume branch of initData, plus the clock timer and
     * recovery of the temporary chat's history.
     */
    override fun showMeetingInfoAndTimerAfterLogin(meetingInfo: MeetingInfo) {
        reloadMeetingInfoAndTimer(meetingInfo)
        presenter.reloadMeetingInfoAndVideoView()
        presenter.getAudioFrag()
        presenter.getVideoFlag()
        presenter.reloadMembersSize()
        presenter.getDiscussList(RecoveryTempChatCallback())
        showOpeningMaterial()
    }

    override fun reloadMeetingInfoAndTimer(meetingInfo: MeetingInfo) {
        reloadMeetingInfo(meetingInfo)
        restartTimer(meetingInfo)
    }

    /**
     * Counts down to the planned start, then up from it.
     */
    override fun restartTimer(meetingInfo: MeetingInfo) {
        this.meetingInfo = meetingInfo
        timerDisposable?.dispose()
        // interval(0, 1, SECONDS) ticks at once and then every second on a background scheduler,
        // so observeOn moves each tick to the main thread before touching the TextView. Disposing
        // first leaves a single ticking timer.
        timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The division truncates toward zero. If preStartAt is 90 s ahead, elapsed is -90
                // and the "starts in" string shows 00:01:30. If it is 0.5 s ahead, elapsed is 0
                // and 00:00:00 is shown as already running.
                val elapsed = (System.currentTimeMillis() - meetingInfo.preStartAt) / 1000
                tvMeetingTimer.text = if (elapsed < 0) getString(R.string.meeting_starts_in, clock(-elapsed)) else clock(elapsed)
            }
    }

    /**
     * Hours do not wrap at a day: 3725 s gives "01:02:05" and 90000 s gives "25:00:00".
     * Locale.ROOT keeps the digits ASCII on every device locale.
     */
    private fun clock(seconds: Long): String =
        String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)

    override fun showSubjectInfo(subjectInfo: MeetingInfo) {
        reloadMeetingInfo(subjectInfo)
    }

    override fun showMemberListSize(count: Int) {
        // The count is shown inside the meeting_participants_count string resource.
        tvMembers.text = getString(R.string.meeting_participants_count, count)
    }

    private fun showMeetingInfo() {
        // Does nothing until the presenter has supplied the meeting info at least once.
        val info = meetingInfo ?: return
        MeetingInfoDialog.startDialog(info, loginRequest).show(supportFragmentManager, "meetingInfo")
    }

    // ------------------------------------------------------------------ leaving

    override fun endMeetingSuccess(currentStatus: Int) {
        // Status 4 picks the meeting_canceled text and any other status picks meeting_end; the
        // screen closes in both cases.
        showToast(getString(if (currentStatus == 4) R.string.meeting_canceled else R.string.meeting_end))
        finish()
    }

    /**
     * Every end or leave outcome, success or failure, closes the screen.
     */
    override fun endMeetingSuccess() {
        finish()
    }

    override fun endMeetingFail() {
        finish()
    }

    override fun leaveSuccess() {
        finish()
    }

    override fun leaveFailed() {
        finish()
    }

    override fun destroyMeeting() {
        // Runs on an ErrorEvent marked as exiting. The presenter tears the meeting down, the
        // players are released, and the phone-screen share is stopped only while a
        // MediaProjectionService connection is held.
        presenter.destroyMeeting(this)
        releaseVideos()
        if (meetingServiceConnection != null) {
            closeScreenShare()
        }
    }

    /**
     * The host may end the meeting or leave it; others leave, asked first unless they said not to.
     */
    private fun alertExitMeeting() {
        val meetingContext = MeetingContext.getInstanceOrNull()
        // The left button ends the meeting for everyone through endMeetingAndFinish and dismisses
        // its dialog itself. The right button auto-dismisses and only leaves.
        if (meetingContext?.isHost == true) {
            AlertsDialog.newInstance(this, getString(R.string.meeting_leave), getString(R.string.string_meeting_please_choose_exit))
                .setLeftButtonText(getString(R.string.meeting_end_meeting))
                .setRightButtonText(getString(R.string.meeting_leave))
                .setRightButtonClickAutoDismiss(true)
                .setLeftListener(AlertsDialog.CallbackListener {
                    it.dismiss()
                    presenter.endMeetingAndFinish()
                })
                .setRightListener(AlertsDialog.CallbackListener { exitMeeting() })
                .show()
        } else if (meetingContext?.meetingInfo?.setting?.disableQuitAlert == false) {
            exitMeeting()
        } else {
            // Ticking the box records the choice in MeetingService before leaving.
            AlertsDialog.newInstance(this, getString(R.string.meeting_leave), getString(R.string.meeting_leave_hint))
                .setRightButtonClickAutoDismiss(true)
                .setRightWithCheckboxListener { _, noMoreAlert ->
                    if (noMoreAlert) {
                        MeetingService.getInstance().setNoMoreAlert()
                    }
                    exitMeeting()
                }
                .show()
        }
    }

    /**
     * Leaving goes through the presenter. Both leaveSuccess and leaveFailed finish the screen, so
     * the user always gets out.
     */
    fun exitMeeting() {
        presenter.leaveMeetingAndFinish()
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLeaveOrEndMeetingSucc(event: LeaveOrEndMeetingSuccEvent) {
        // With MAIN delivery the handler can run at once when the event is posted on the main
        // thread, and the screen may already be finishing from leaveSuccess. The isFinishing check
        // stops a second finish.
        if (!isFinishing) {
            finish()
        }
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onSomeoneKicked(event: SomeoneKickedEvent) {
        presenter.someoneKicked(event)
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onError(event: ErrorEvent) {
        // A null or blank message shows no toast. On an exiting error the service context is
        // cleared first, then the meeting is destroyed and the screen closes.
        event.message?.takeIf { it.isNotBlank() }?.let { showToast(it) }
        if (event.isExitMeetingByError) {
            MeetingService.getInstance().clearContext()
            destroyMeeting()
            finish()
        }
    }

    // ------------------------------------------------------------------ float window

    /**
     * The meeting goes on in a float window over other screens; this asks for the overlay
     * permission first.
     */
    private fun enterFloatWindow() {
        // With no meeting initialised there is nothing to keep running, so back or minimise simply
        // closes the screen.
        if (!MeetingService.getInstance().isInit) {
            finish()
            return
        }
        if (PermissionUtils.checkPermission(this)) {
            checkEnterFloatWindow()
        } else {
            // Without the overlay permission, it is requested and the outcome is handled by
            // EnterFloatWindowPermissionResult. The top activity is passed to it, falling back to
            // this screen.
            PermissionUtils.requestPermission(this, EnterFloatWindowPermissionResult(ActivityUtils.getTopActivity() ?: this, this))
        }
    }

    fun checkEnterFloatWindow() {
        // Playback is saved before the window is built, so the float window can resume from the
        // same position and play state.
        saveCurrentPlayback()
        val listener = FloatWindowViewInitListener(applicationContext)
        // Uses the application context so the window lives on after this activity is gone.
        // ALL_TIME keeps it shown in the foreground and the background, RESULT_HORIZONTAL snaps it
        // to the nearer side edge after a drag, and the tag identifies it to EasyFloat.
        EasyFloat.with(applicationContext)
            .setLayout(R.layout.layout_meeting_float_window, listener)
            .setShowPattern(ShowPattern.ALL_TIME)
            .setSidePattern(SidePattern.RESULT_HORIZONTAL)
            .setAppFloatAnimator(AppFloatAnimator())
            .setTag(FLOAT_WINDOW_TAG)
            .registerCallback(CheckEnterFloatWindowLambda(listener, this, System.currentTimeMillis()))
            .show()
    }

    /**
     * Handles the float window's creation result. On success, the meeting is marked as floating
     * and enteringFloatWindow is set before finish, so onDestroy keeps the videos. On failure, a
     * dialog offers the system settings page; a null msg shows as empty text.
     */
    fun onCreateResultForEasyFloat(isCreated: Boolean, msg: String?) {
        if (isCreated) {
            MeetingContext.isFloatWindowShowing = true
            enteringFloatWindow = true
            finish()
        } else {
            AppSettingDialog.newInstance(this, getString(R.string.meeting_float_window_failed), msg ?: "")
                .setRightListener(AppSettingDialog.CallbackListener {
                    it.dismiss()
                    AutoOpenSettingActivity.showAutoRun(this)
                })
                .show()
        }
    }

    private fun saveCurrentPlayback() {
        // Applies only when the material on display is a media file. Any other material, or none,
        // leaves the saved state unchanged.
        val info = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo as? DisplayingSpaceFileInfo ?: return
        if (FileTypeIconMapping.isMedia(info.fileUrl)) {
            info.currentPosition = xhVideoPlayer.currentPositionWhenPlaying.toLong()
            // The playing state is saved only while the player follows the host. Otherwise it is
            // saved as false even if the video was playing.
            info.isCurrentPlaying = autoPlayEnabled && xhVideoPlayer.gsyVideoManager.isPlaying
        }
    }

    // ------------------------------------------------------------------ audio, video, hand

    override fun setAudioStatus(available: Boolean, needToast: Boolean) {
        // The icon shows the current state and the label names what a tap does next: with audio
        // available, the label offers muting.
        tvAudio.setCompoundDrawablesWithIntrinsicBounds(0, if (available) R.drawable.app_icon_mkf4_n else R.drawable.app_icon_mkf_close, 0, 0)
        tvAudio.setText(if (available) R.string.meeting_do_muted else R.string.meeting_open_speak)
        if (needToast) {
            showToast(getString(if (available) R.string.meeting_fast_open_audio else R.string.meeting_fast_close_audio))
        }
    }

    override fun setVideoStatus(available: Boolean, needToast: Boolean) {
        tvVideo.setCompoundDrawablesWithIntrinsicBounds(0, if (available) R.drawable.app_icon_sxt_open else R.drawable.app_icon_sxt_close, 0, 0)
        tvVideo.setText(if (available) R.string.meeting_disable_camera else R.string.meeting_open_camera)
        if (needToast) {
            showToast(getString(if (available) R.string.meeting_fast_open_video else R.string.meeting_fast_close_video))
        }
    }

    override fun onAllMuted(allMutedEvent: AllMutedEvent) {
        presenter.getAudioFrag()
        presenter.getVideoFlag()
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onAllMutedEvent(event: AllMutedEvent) {
        onAllMuted(event)
    }

    /**
     * The stored state becomes the opposite of the flag: a failed hand-up (true) leaves the hand
     * down, and a failed hand-down (false) leaves it up.
     */
    override fun handUpFailed(handUpFailed: Boolean) {
        setHandUpState(!handUpFailed)
        showToast(getString(R.string.meeting_hand_up_failed))
    }

    override fun showMessageOfSomeoneHandUp(liveSwitcherInfo: LiveSwitcherInfo) {
        showMessage(MessageEvent(2, getString(R.string.meeting_someone_hand_up, liveSwitcherInfo.nickName)))
    }

    override fun setHandUpDown() {
        setHandUpState(false)
    }

    /**
     * Kept here for showMore and in MeetingContext, which outlives this screen.
     */
    override fun setHandUpState(state: Boolean) {
        handUp = state
        MeetingContext.getInstanceOrNull()?.myHandup = state
    }

    override fun setMyHandDown(event: MyHandDownEvent) {
        setHandUpDown()
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMyHandDown(event: MyHandDownEvent) {
        setMyHandDown(event)
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onSomeoneHandup(event: SomeoneHandupEvent) {
        // Only the host is told who raised a hand. Other members ignore the event.
        if (MeetingContext.getInstanceOrNull()?.isHost == true) {
            presenter.findHandupMemberForToast(event)
        }
    }

    // ------------------------------------------------------------------ members

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onSomeoneJoin(event: SomeoneJoinEvent) {
        presenter.someoneJoined(event)
        // The chat dialog gets the event even while hidden, along with whether it is visible now.
        tempChatDialog.someoneRealJoin(event, tempChatDialog.isVisible)
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onSomeoneLeave(event: SomeoneLeaveEvent) {
        presenter.someoneLeave(event)
        tempChatDialog.someoneRealLeave(event, tempChatDialog.isVisible)
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onSomeoneDrop(event: SomeoneDropEvent) {
        presenter.someoneDrop(event)
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMemberCountChanged(event: MemberCountChanged) {
        presenter.reloadMembersSize()
    }

    /**
     * As a sticky subscriber, this handler gets the last MemberListEvent as soon as the screen
     * registers. A list posted before this screen existed still refreshes the count.
     */
    @Keep
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    fun onMemberList(event: MemberListEvent) {
        presenter.reloadMembersSize()
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onSwitchHost(event: SwitchHostEvent) {
        presenter.reloadMeetingInfo()
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onSubjectChanged(event: SubjectChangedEvent) {
        presenter.reloadMeetingInfo()
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMeetingBegin(event: MeetingBeginEvent) {
        // A start or a delay moves the planned start time. The presenter reloads the info so the
        // clock timer can restart from the new preStartAt.
        presenter.reloadMeetingInfoForRestartTimer()
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMeetingDelay(event: MeetingDelayEvent) {
        presenter.reloadMeetingInfoForRestartTimer()
    }

    // ------------------------------------------------------------------ messages and chat

    override fun showMessage(event: MessageEvent) {
        // A new message replaces the old one and restarts the hiding timer. An older timer can
        // therefore not hide the newer text early. A duration of 0 hides the text on the next
        // main-thread pass.
        tvMeetingMessage.text = event.messageContent
        tvMeetingMessage.visibility = View.VISIBLE
        messageDisposable?.dispose()
        messageDisposable = Observable.timer(event.messageDuration.toLong(), TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { tvMeetingMessage.visibility = View.GONE }
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessage(event: MessageEvent) {
        showMessage(event)
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onSomeoneDiscuss(bean: MeetingTemporaryChatBean) {
        tempChatDialog.someoneChat(bean, tempChatDialog.isVisible)
    }

    /**
     * A meeting held in a chat room talks in the room's chat page; others in the meeting's own.
     */
    private fun openChat() {
        // A non-empty imRooId means the meeting belongs to a chat room, so that room's chat dialog
        // opens. Otherwise the temporary chat opens, unless it is already added.
        if (!TextUtils.isEmpty(loginRequest.imRooId)) {
            ChatDialog.newInstance().show(supportFragmentManager, "chat")
        } else if (!tempChatDialog.isAdded) {
            // The loading bar is shown before the dialog appears. hideSwitchLoading is the call
            // that takes it away.
            showSwitchLoading(getString(R.string.loading))
            tempChatDialog.show(supportFragmentManager, "tempChat")
        }
    }

    fun showSwitchLoading(text: String) {
        findViewById<TextView>(R.id.tvSwitchLoading).text = text
        llSwitchLoading.visibility = View.VISIBLE
    }

    fun hideSwitchLoading() {
        // Posts to the UI thread, so callers on a background thread can use it. showSwitchLoading
        // touches views directly and must be called on the main thread.
        runOnUiThread { llSwitchLoading.visibility = View.GONE }
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onShowImage(event: ShowImageViewEvent) {
        event.path?.let { ImageViewShowDialog.newInstance(it).show(supportFragmentManager, "image") }
    }

    // ------------------------------------------------------------------ more

    private fun showMore(anchor: View) {
        // Non-hosts get hand up or hand down and the meeting info, 2 items. Hosts get the meeting
        // info, the QR code and the settings, 3 items.
        val isHost = MeetingContext.getInstanceOrNull()?.isHost == true
        val items = ArrayList<MeetingBottomBarShowBean>()
        if (!isHost) {
            items.add(MeetingBottomBarShowBean(R.drawable.app_icon_js_c, if (handUp) R.string.meeting_hand_down else R.string.meeting_hand_up))
        }
        items.add(MeetingBottomBarShowBean(R.drawable.icon_yzm, R.string.meeting_info))
        if (isHost) {
            items.add(MeetingBottomBarShowBean(R.drawable.icon_image, R.string.meeting_share_qrcode))
            items.add(MeetingBottomBarShowBean(R.drawable.app_icon_list_p, R.string.meeting_setting))
        }
        MeetingBottomBarShowMoreDialog.build(this, object : BottomStatusBarClickListener {
            override fun onItemClicked(clickBean: MeetingBottomBarShowBean) {
                // Items are matched by the string resource passed as their second argument, so the
                // labels and the when branches must stay in step.
                when (clickBean.iconContent) {
                    R.string.meeting_hand_up -> presenter.handUp(true)
                    R.string.meeting_hand_down -> presenter.handUp(false)
                    R.string.meeting_info -> showMeetingInfo()
                    R.string.meeting_share_qrcode -> presenter.openOrcloseShareQr(true)
                    R.string.meeting_setting -> SettingDialog.startDialog().show(supportFragmentManager, "setting")
                }
            }
        }, items, 4).show(anchor)
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onQrCode(event: QrCodeEvent) {
        // Ignored while a QR dialog is already added or when the event has no image, so repeated
        // events never stack dialogs.
        if (qrCodeDialog?.isAdded == true || TextUtils.isEmpty(event.img)) {
            return
        }
        val isHost = MeetingContext.getInstanceOrNull()?.isHost == true
        qrCodeDialog = QrCodeShareDialog.newInstance(event.img, isHost).apply {
            onRefreshClickListener = View.OnClickListener { presenter.refreshShareQr() }
            // Only the host turns the QR share off through the presenter. Others only close their
            // own dialog.
            onCloseDialogClickListener = View.OnClickListener {
                if (isHost) {
                    presenter.openOrcloseShareQr(false)
                }
                dismiss()
            }
        }
        qrCodeDialog?.show(supportFragmentManager, "qrCode")
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onQrCodeQuit(event: QrCodeQuitEvent) {
        // The reference is dropped even when the dialog was not showing, so the next QrCodeEvent
        // builds a fresh dialog.
        qrCodeDialog?.takeIf { it.isAdded }?.dismiss()
        qrCodeDialog = null
    }

    // ------------------------------------------------------------------ the main window

    override fun getMyCameraView(): ViewGroup? =
        if (rlMyCameraContent.visibility == View.VISIBLE) findViewById(R.id.flMyCamera) else null

    override fun getLiveView(): ViewGroup = flLiveContent

    /**
     * Closes my camera's mini window, e.g. while this phone's screen is shared.
     */
    fun removeMiniWindow() {
        // getMyCameraView returns null from here on. Nothing in this class shows the mini window
        // again.
        rlMyCameraContent.visibility = View.GONE
    }

    private fun showOpeningMaterial() {
        // On entry, the material saved in MeetingContext is shown again, or the empty panel when
        // nothing is on display.
        val opening = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo
        if (opening != null) {
            displayMaterial(opening)
        } else {
            displayEmptyPanel()
        }
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onDisplayContent(event: DisplayingEvent) {
        displayMaterial(event.item)
    }

    private fun displayMaterial(material: Serializable) {
        llSameScreen.visibility = View.GONE
        // The material is saved before its panel is shown, so a return from the float window or a
        // later saveCurrentPlayback finds it. A Serializable of any other class only hides the
        // same-screen bar.
        MeetingContext.getInstanceOrNull()?.displayingMaterialInfo = material
        when (material) {
            is DisplayingLiveInfo -> displayLiveWindow(material)
            is DisplayingDesktopInfo -> displayDesktopInMainWindow(material)
            is DisplayingSpaceFileInfo -> displayFileInMainWindow(material)
            is DisplayingScreenInfo -> displayScreenInMainWindow(material)
            is DisplayingPhoneLiveInfo -> displayPhoneLive(material)
        }
    }

    /**
     * Hides every material panel but the one of the given type.
     */
    fun goneAllMeterialPanelExcept(type: MeterialType) {
        // Each panel is hidden unless it is the kept type. Passing a type of this class that
        // matches no panel hides them all.
        if (type != MeterialType.EMPTY_MATERIAL) liMaterialEmpty.visibility = View.GONE
        if (type != MeterialType.KNOWN_FILE_PANEL) llUnkownMeteral.visibility = View.GONE
        if (type != MeterialType.WEBVIEW_PANEL) goneDesktopContent()
        if (type != MeterialType.IMAGE_PANEL) iv4SpaceFile.visibility = View.GONE
        if (type != MeterialType.LIVE_PANEL) goneLiveContent()
        // The players are released only when the player was visible. Repeated calls while another
        // panel is already shown do not tear playback down again.
        if (type != MeterialType.VIDEO_PAENL && xhVideoPlayer.visibility == View.VISIBLE) {
            xhVideoPlayer.visibility = View.GONE
            releaseVideos()
        }
        if (type != MeterialType.TBS_READER_VIEW_PANEL) tbsReaderViewContainer.visibility = View.GONE
        if (type != MeterialType.LIVE_SCREEN_SHARE) llSameScreen.visibility = View.GONE
    }

    private fun showPanel(type: MeterialType, panel: View) {
        goneAllMeterialPanelExcept(type)
        panel.visibility = View.VISIBLE
    }

    override fun displayEmptyPanel() {
        showPanel(MeterialType.EMPTY_MATERIAL, liMaterialEmpty)
    }

    override fun goneDesktopContent() {
        zwv4Desktop.visibility = View.GONE
        // Clearing playUrl makes the next showDesktopWebView reload even the same URL. Loading an
        // empty document stops the page while the shared web view itself stays alive.
        if (MeetingContext.playUrl != null) {
            MeetingContext.playUrl = null
            MeetingContext.wv4Desktop?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        }
    }

    override fun goneLiveContent() {
        flLiveContent.visibility = View.GONE
    }

    override fun goneFileContent() {
        iv4SpaceFile.visibility = View.GONE
        llUnkownMeteral.visibility = View.GONE
        tbsReaderViewContainer.visibility = View.GONE
        if (xhVideoPlayer.visibility == View.VISIBLE) {
            xhVideoPlayer.visibility = View.GONE
            releaseVideos()
        }
    }

    override fun goneScreenContent() {
        goneDesktopContent()
    }

    override fun displayLiveWindow(item: DisplayingLiveInfo) {
        // The live panel is shown first. The presenter then chooses which member's stream plays in
        // it, by id and type.
        showPanel(MeterialType.LIVE_PANEL, flLiveContent)
        presenter.setDirectPlayUserName(item.id, item.type)
    }

    private fun displayPhoneLive(info: DisplayingPhoneLiveInfo) {
        // A share from this phone is not shown in its own main window.
        if (info.myself) {
            return
        }
        // Type 7 plays in the live panel under the sender's name. Any other type loads the stream
        // pull address in the desktop web view.
        if (info.type == 7) {
            showPanel(MeterialType.LIVE_PANEL, flLiveContent)
            presenter.setDirectPlayUserName(info.from, info.type)
        } else {
            showDesktopWebView(info.streamingPullAddr)
        }
    }

    override fun displayDesktopInMainWindow(desktopInfo: DisplayingDesktopInfo?) {
        desktopInfo ?: return
        MeetingContext.getInstanceOrNull()?.desktopInfo = desktopInfo
        // Uses the screen width from MeetingContext, falling back to measuring this device. A
        // width of 1080 gives width=1919 and height=1080 in the query, because 1080 × 1.7777778 is
        // truncated by toInt.
        val screenWidth = MeetingContext.getInstanceOrNull()?.screenWidth ?: EnvironmentUtils.getWidth(this)
        showDesktopWebView(StringUtils.appendUri(desktopInfo.playUrl,
            "mobileMeeting=true&width=${(screenWidth * 1.7777778f).toInt()}&height=$screenWidth"))
    }

    override fun displayScreenInMainWindow(scrennInfo: DisplayingScreenInfo?) {
        val url = scrennInfo?.url ?: return
        // appendQueryParameter encodes each value, so a token or company name with & or = cannot
        // break the query.
        val screenUrl = Uri.parse(url).buildUpon()
            .appendQueryParameter("token", UserService.getInstance().currentUserToken)
            .appendQueryParameter("xiaohui", UserService.getInstance().currentUser.imUser)
            .appendQueryParameter("companyName", ChatServerService.getInstance().companyName)
            .appendQueryParameter("from", "meeting")
            .build().toString()
        showDesktopWebView(screenUrl)
    }

    private fun showDesktopWebView(url: String) {
        showPanel(MeterialType.WEBVIEW_PANEL, zwv4Desktop)
        attachDesktopWebView()
        // The page is loaded only when the URL changed. Showing the same material again keeps the
        // page and its state.
        if (MeetingContext.playUrl != url) {
            MeetingContext.playUrl = url
            MeetingContext.wv4Desktop?.loadUrl(url)
        }
    }

    /**
     * The desktop web view is one for the meeting (MeetingContext.wv4Desktop): made here the
     * first time, taken back from the float window afterwards.
     */
    private fun attachDesktopWebView() {
        // Built with the application context so it can outlive this activity and move into the
        // float window. Later screens take the instance from MeetingContext instead of creating a
        // new one.
        val webView = MeetingContext.wv4Desktop ?: MeetingWebView(applicationContext).also {
            it.settings.javaScriptEnabled = true
            it.settings.domStorageEnabled = true
            it.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            it.settings.useWideViewPort = true
            it.settings.loadWithOverviewMode = true
            // The page reaches MeetingJsObject as window.android.
            it.addJavascriptInterface(MeetingJsObject(), "android")
            MeetingContext.wv4Desktop = it
        }
        // A view can have only one parent, and addView throws if it still has one. The web view is
        // therefore detached from wherever it is, such as the float window, and then added to fill
        // zwv4Desktop.
        if (webView.parent !== zwv4Desktop) {
            (webView.parent as? ViewGroup)?.removeView(webView)
            zwv4Desktop.addView(webView, LinearLayout.LayoutParams(-1, -1))
        }
        // Set on every attach, so a change of host takes effect the next time the view is
        // attached.
        webView.isCanEdit = MeetingContext.getInstanceOrNull()?.isHost == true
    }

    override fun displayFileInMainWindow(spaceFileInfo: DisplayingSpaceFileInfo?) {
        spaceFileInfo ?: return
        val url = spaceFileInfo.fileUrl
        // The checks run in order: an image first, then media, then a document type the TBS reader
        // supports, and anything else goes to the llUnkownMeteral panel.
        when {
            ImageType.isImage(url) -> {
                showPanel(MeterialType.IMAGE_PANEL, iv4SpaceFile)
                Glide.with(this).load(url).into(iv4SpaceFile)
            }
            FileTypeIconMapping.isMedia(url) -> {
                showPanel(MeterialType.VIDEO_PAENL, xhVideoPlayer)
                xhVideoPlayer.setSomeAudioLayout(url)
                // The runnable is posted to the UI handler, so it runs after this call returns. It
                // is given both the material now in MeetingContext and the one being displayed.
                mUiHandler.post(DisplayFileInMainWindowRunnable(
                    MeetingContext.getInstanceOrNull()?.displayingMaterialInfo as? DisplayingSpaceFileInfo, this, spaceFileInfo))
            }
            QbSdk.isSuportOpenFile(FileUtil.getFileSuffix(url), 1) -> {
                showPanel(MeterialType.TBS_READER_VIEW_PANEL, tbsReaderViewContainer)
                // The reader panel is shown right away, while the file is opened from the cache or
                // downloaded first.
                openOrDownloadFile(spaceFileInfo)
            }
            else -> showPanel(MeterialType.KNOWN_FILE_PANEL, llUnkownMeteral)
        }
    }

    private fun openOrDownloadFile(info: DisplayingSpaceFileInfo) {
        // For "…/a.pdf" the suffix is "pdf". A URL with no dot gives an empty suffix, and the file
        // name then ends in ".".
        val suffix = info.fileUrl.substringAfterLast('.', "")
        val cachePath = EnvironmentUtils.getMeetingCachePath(this)
        // The cache name is the hash of id, title and URL with the suffix appended, so the same
        // material maps to the same file and a second display skips the download.
        val file = File(cachePath, (info.id + info.title + info.fileUrl).hashCode().toString() + "." + suffix)
        if (file.exists()) {
            openLocalFile(file.absolutePath, cachePath)
            return
        }
        MeetingContext.getInstanceOrNull()?.downloadNetFile(applicationContext, info.fileUrl, file.absolutePath,
            object : zenmeto.cn.xiaohui.downloader.ProgressResponseBody.ProgressListener {
                override fun onPreExecute(contentLength: Long) {
                }

                override fun update(totalBytes: Long, done: Boolean) {
                    // Progress callbacks are moved to the main thread. The bar stays visible until
                    // done, and then the downloaded file is opened. Nothing is downloaded when no
                    // MeetingContext exists.
                    progressContainer.post {
                        progressContainer.visibility = if (done) View.GONE else View.VISIBLE
                        if (done) openLocalFile(file.absolutePath, cachePath)
                    }
                }

                override fun onError(msg: String) {
                    // On a download error, the bar is hidden and the unknown-file panel is shown
                    // in place of the reader.
                    progressContainer.post {
                        progressContainer.visibility = View.GONE
                        showPanel(MeterialType.KNOWN_FILE_PANEL, llUnkownMeteral)
                    }
                }
            })
    }

    private fun openLocalFile(filePath: String, tempPath: String) {
        // Each file gets a new TbsReaderView. The previous reader is stopped and removed first, so
        // only one reader exists in the container.
        tbsReaderView?.onStop()
        tbsReaderViewContainer.removeAllViews()
        val reader = TbsReaderView(this, LogReaderCallback)
        tbsReaderView = reader
        tbsReaderViewContainer.addView(reader, RelativeLayout.LayoutParams(-1, -1))
        // preOpen checks the suffix first; if it fails, a toast is shown and the unknown-file
        // panel appears. The bundle passes the file and the cache directory to the reader under
        // the keys filePath and tempPath.
        if (reader.preOpen(FileUtil.getFileSuffix(filePath), false)) {
            reader.openFile(android.os.Bundle().apply {
                putString("filePath", filePath)
                putString("tempPath", tempPath)
            })
        } else {
            showToast(getString(R.string.meeting_open_file_error))
            showPanel(MeterialType.KNOWN_FILE_PANEL, llUnkownMeteral)
        }
    }

    fun releaseVideos() {
        // Releases every GSY player in the process, not only xhVideoPlayer. Failures are logged
        // and not rethrown, so teardown paths go on.
        try {
            GSYVideoManager.releaseAllVideos()
        } catch (e: Exception) {
            MeetingLog.e(TAG, e)
        }
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onVideoProgress(event: VideoProgressEvent) {
        val info = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo as? DisplayingSpaceFileInfo ?: return
        // The host drives playback and ignores these events. Other members ignore progress for a
        // file other than the one on display.
        if (MeetingContext.getInstanceOrNull()?.isHost == true || info.id != event.id) {
            return
        }
        // currentTime arrives in seconds and is stored in milliseconds: 12.5 becomes 12500.
        val position = (event.currentTime * 1000).toLong()
        info.currentPosition = position
        if (autoPlayEnabled) {
            val manager = xhVideoPlayer.gsyVideoManager
            // A seek happens for action 1, or when local and remote differ by more than 5000 ms.
            // Local 10000 and remote 16000 differ by 6000 and seek; local 10000 and remote 13000
            // differ by 3000 and do not.
            if (event.action == 1 || Math.abs(manager.currentPosition - position) > 5000) {
                manager.seekTo(position)
            }
            if (event.playState != manager.isPlaying) {
                xhVideoPlayer.startOrStopPlay()
            }
        } else if (event.playState && !autoPlayPending) {
            // While not following the host, a remote play event starts the player only when no
            // auto-play is pending.
            xhVideoPlayer.startOrStopPlay()
        }
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onQuitLive(event: QuitLiveEvent) {
        // A quit event without an id is ignored. Otherwise the presenter clears the main window
        // only when the live stream that quit is the one on top.
        if (event.id != null) presenter.displayEmptyPanelIfQuitTopLive(event)
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onQuitFile(event: QuitFileShareMaterialEvent) {
        presenter.displayEmptyPanelIfQuitTopFile(event)
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onQuitDesktop(event: QuitDesktopShareMaterialEvent) {
        // A desktop share that ends and one that fails are handled the same way, and only when
        // they carry an id.
        event.id?.let { presenter.displayEmptyPanelIfQuitTopDesktop(it) }
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onDesktopShareError(event: DesktopShareErrorEvent) {
        event.id?.let { presenter.displayEmptyPanelIfQuitTopDesktop(it) }
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onQuitMaterial(event: QuitMaterialEvent) {
        // The presenter decides whether the quitting material is the one on display before
        // anything is cleared.
        presenter.quitMaterialDisplay(event.id)
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onQuitPhoneLive(event: QuitPhoneLiveEvent) {
        event.id?.let { presenter.quitMaterialDisplay(it) }
    }

    /**
     * Someone asks to control (or hands back) the shared desktop: the desktop page asks the host,
     * and its answer comes back through MeetingJsObject.
     */
    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onDesktopGrantPrivilege(event: DesktopGrantPrivilegeEvent) {
        // Only applies while a desktop is on display. Without one there is no page to ask.
        if (MeetingContext.getInstanceOrNull()?.desktopInfo == null) {
            return
        }
        // The event is cached under its message id, so the page's answer, which carries the same
        // id, can be matched to it.
        presenter.cacheDesktopGrantPrivilegeEvent(event.messageId, event)
        // With host true, messageId m1 and from u1 this builds
        // {"action":"grantHost","id":"m1","data":{"xiaohui":"u1"}}. With host false the action is
        // retrieveHost.
        val data = "{\"action\":\"${if (event.host) "grantHost" else "retrieveHost"}\",\"id\":\"${event.messageId}\"," +
            "\"data\":{\"xiaohui\":\"${event.from}\"}}"
        // The page function is called with that object. CancelOrGrantDesktopPrivilegesCallback
        // receives the script's return value together with the requesting member.
        MeetingContext.wv4Desktop?.evaluateJavascript("javascript:desktopGrantPrivilege($data)",
            CancelOrGrantDesktopPrivilegesCallback(event.from))
    }

    /**
     * A nested class rather than an inner one, so the web view keeps no reference to any activity.
     * The answer reaches whichever presenter is in bridgePresenter at that moment.
     */
    @Keep
    class MeetingJsObject {
        @Keep
        @android.webkit.JavascriptInterface
        fun desktopGrantPrivilegeResult(data: String) {
            // WebView calls JavaScript-interface methods on its own background thread. The
            // @Volatile field makes the presenter set on the main thread visible there, and the
            // call does nothing while no screen is registered.
            bridgePresenter?.sendDesktopGrantPrivilegeResult(data)
        }
    }

    // ------------------------------------------------------------------ phone screen share

    /**
     * Asks for the screen capture; the share starts in onActivityResult.
     */
    override fun requestAndOpenScreenShare() {
        // The system shows its own consent screen for MediaProjection. The result returns under
        // REQUEST_SCREEN_CAPTURE.
        val manager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, a refusal, or missing result data leave everything unchanged.
        if (requestCode != REQUEST_SCREEN_CAPTURE || resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        val service = Intent(this, MediaProjectionService::class.java)
        // From Android O on, a service started while the app may be in the background must be
        // started as a foreground service, and it must then call startForeground within the
        // system's time limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(service)
        } else {
            startService(service)
        }
        // The connection carries the consent data to the service once it is bound. Keeping the
        // connection in meetingServiceConnection also marks that a share is running, which
        // destroyMeeting checks.
        val connection = ScreenShareServiceConnection(data, presenter as XhMeetingPresenter, ScreenShareCallback(this))
        meetingServiceConnection = connection
        bindService(service, connection, Context.BIND_AUTO_CREATE)
    }

    override fun stopScreenShare() {
        // Asks for confirmation first. Only the right button stops the share.
        AlertsDialog.newInstance(this, getString(R.string.string_meeting_hint), getString(R.string.string_meeting_close_same_screen_immediately))
            .setLeftListener(DismissCallback)
            .setRightButtonClickAutoDismiss(true)
            .setRightListener(AlertsDialog.CallbackListener { closeScreenShare() })
            .show()
    }

    /**
     * Stops sharing this phone's screen; without a media engine the share service is just let go.
     */
    fun closeScreenShare() {
        val mediaCapture = presenter.getMediaCaptureService()
        if (mediaCapture != null) {
            // Either branch ends in CloseScreenShareCallback. Without a media capture service, its
            // success path runs at once, so the same cleanup applies in both cases.
            mediaCapture.closeScreenShare(CloseScreenShareCallback(this))
        } else {
            CloseScreenShareCallback(this).onSuccess(0, "", null)
        }
    }
}

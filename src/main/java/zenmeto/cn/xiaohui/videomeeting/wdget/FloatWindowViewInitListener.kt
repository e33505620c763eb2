/*
 * Hosts a meeting's floating window and shows whatever material is on screen in it: a live stream,
 * a shared desktop or screen page, a phone screen, or a file shown as an image, media player,
 * document reader or "unknown file" notice. When the window is inflated, invoke binds the views,
 * takes over the shared desktop web view from MeetingContext and shows the current material. After
 * that, EventBus events swap or clear the material, and the presenter decides which panel to
 * empty. Every display path goes through showOnlyPanel, so only one content panel is visible at a
 * time. MeetingContext holds the shared state (current material, play URL, web view); tapping the
 * window saves playback and reopens the full meeting activity.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.Keep
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.OnFloatCallbacks
import com.lzf.easyfloat.interfaces.OnInvokeView
import com.lzf.easyfloat.utils.DisplayUtils
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.Log
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsReaderView
import java.io.File
import java.io.Serializable
import zenmeto.cn.xiaohui.downloader.ProgressResponseBody
import zenmeto.cn.xiaohui.im.ImageType
import zenmeto.cn.xiaohui.system.BaseApplication
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.FileUtil
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity
import zenmeto.cn.xiaohui.videomeeting.base.util.EnvironmentUtils
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog
import zenmeto.cn.xiaohui.videomeeting.base.view.VideoRenderView
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingDesktopInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingPhoneLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingScreenInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.bean.MeterialType
import zenmeto.cn.xiaohui.videomeeting.bean.event.DesktopGrantPrivilegeEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.DesktopShareErrorEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.DisplayingEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitDesktopShareMaterialEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitFileShareMaterialEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitLiveEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitMaterialEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitPhoneLiveEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.ShowFloatWindow
import zenmeto.cn.xiaohui.videomeeting.bean.event.VideoProgressEvent
import zenmeto.cn.xiaohui.videomeeting.common.FileTypeIconMapping
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.BaseFloatViewPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.FloatWindowPresenter
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Float window content listener: EasyFloat calls invoke with the inflated layout, and this object
 * stays subscribed to EventBus until destroyView.
 */
class FloatWindowViewInitListener(appContext: Context) : BaseFloatViewListener(),
    OnInvokeView {
    companion object {
        const val TAG = "FloatWindowViewInitListener"
    }

    /**
     * Created in init with this listener, and returned through getPresenter; the quit-event
     * handlers hand their decisions to it.
     */
    private val presenter: FloatWindowPresenter
    private lateinit var view: View
    private lateinit var tvMeetingInfoTitle: TextView
    private lateinit var liMaterialEmpty: LinearLayout
    private lateinit var liUnkownMeteral: LinearLayout
    private lateinit var iv4SpaceFile: ImageView
    lateinit var xhVideoPlayer: XHVideoMeetingVideoPlayer
    private lateinit var flLiveContent: VideoRenderView
    private lateinit var flFloatWindow:FrameLayout
    private lateinit var llSameScreen:LinearLayout
    /**
     * Created lazily in openLocalFile and recreated for each new document, so only one reader view
     * sits in tbsReaderViewContainer.
     */
    private var tbsReaderView: TbsReaderView? = null
    /**
     * True once a document has been handed to the reader; it tells onDestoryView and openLocalFile
     * that the reader must be stopped first.
     */
    private var fileOpened = false
    private lateinit var tbsReaderViewContainer:RelativeLayout
    lateinit var progressContainer:LinearLayout
    lateinit var downloadProgressBar:ProgressBar
    /**
     * Local copy of MeetingContext.playUrl; displayDesktop compares against it to skip reloading
     * the same desktop URL, and resetWebView sets both to null.
     */
    private var playUrl: String? = null
    /**
     * Set by configureVideoControls so the player's controls are stripped only once per listener.
     */
    private var videoControlsReset = false
    private lateinit var progressbar: ProgressBar
    private lateinit var zwv4Desktop: LinearLayout
    private var wv4Desktop: MeetingWebView? = null
    /**
     * The web view's isCanEdit value from before this window set it to true; it is restored when a
     * quick tap leaves the window.
     */
    private var oldCanEdit = false
    /**
     * Read to choose between driving the player directly (start/pause, saving position) and
     * starting playback from scratch.
     */
    internal var mediaPlayerPrepared = false
    internal var mediaStartPrepared = false
    var appContext: Context = appContext
    /**
     * Time of the last ACTION_DOWN seen by onTouch; reset to 0 after each ACTION_UP.
     */
    var touchDownTime:Long = 0

    /**
     * Registering here means the subscriber methods below start receiving events as soon as the
     * listener is built, even before invoke has bound the views.
     */
    init {
        presenter=FloatWindowPresenter(this)
        EventBus.getDefault().register(this)
    }
    override fun getPresenter(): BaseFloatViewPresenter {
        return presenter
    }

    /**
     * Ignores a null view or one whose Activity is already destroyed; otherwise binds every view
     * field, so the lateinit fields are only usable after this has run.
     */
    override fun invoke(view: View?) {
        if(view == null || view.context is Activity && (view.context as Activity).isDestroyed){
            return
        }
        this.view=view
        flLiveContent = view.findViewById(R.id.flLiveContent)
        val meetingOperationService = MeetingService.getInstance().meetingOperationService
        // The live stream renders into flLiveContent, so the meeting service is pointed at this
        // window's container before any live material is shown.
        meetingOperationService?.setDirectPlayVideoContainer(flLiveContent as ViewGroup)
        xhVideoPlayer = view.findViewById(R.id.xhVideoPlayer)
        zwv4Desktop = view.findViewById(R.id.zwv4Desktop)
        progressbar = view.findViewById(R.id.progressbar)
        tbsReaderViewContainer = view.findViewById(R.id.tbsReaderViewContainer)
        progressContainer = view.findViewById(R.id.progressContainer)
        downloadProgressBar = view.findViewById(R.id.downloadProgressBar)

        playUrl = MeetingContext.playUrl
        wv4Desktop = MeetingContext.wv4Desktop
        // Saves the web view's editable flag (false when there is no web view) before forcing it
        // to true for the floating window.
        oldCanEdit = wv4Desktop?.isCanEdit ?:false
        wv4Desktop?.isCanEdit = true

        // Move the shared desktop web view into this window
        if (wv4Desktop?.parent != null) {
            (wv4Desktop?.parent as ViewGroup).removeView(wv4Desktop)
        }
        // A View can have only one parent, so the web view was detached above before it is reset
        // to full scale, configured and added to this window's container.
        if (wv4Desktop != null) {
            wv4Desktop?.scaleX = 1f
            wv4Desktop?.scaleY = 1f
            wv4Desktop?.let { configureWebView(it) }
            val params = LinearLayout.LayoutParams(-1, -1)
            params.gravity = Gravity.CENTER
            wv4Desktop?.layoutParams = params
            zwv4Desktop.addView(wv4Desktop)
        }
        iv4SpaceFile = view.findViewById(R.id.iv4SpaceFile)
        liUnkownMeteral = view.findViewById(R.id.llUnkownMeteral)
        liMaterialEmpty = view.findViewById(R.id.liMaterialEmpty)
        tvMeetingInfoTitle = view.findViewById(R.id.tvMeetingInfoTitle)
        llSameScreen = view.findViewById(R.id.llSameScreen)
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            LogUtils.i(TAG, "点击关闭会议...")
            alertEndMeeting(BaseApplication.getBaseApp().applicationContext,true)
        }
        view.findViewById<ImageView>(R.id.ivEclipse2Buttons).setOnClickListener {
            switch2ButtonMode()
        }
        // This lambda reads flFloatWindow only when clicked, so assigning the field a few lines
        // later is enough; taps on the player then open the main meeting screen too.
        xhVideoPlayer.setOnClickUiListener {
            flFloatWindow.performClick()
        }
        flFloatWindow=view.findViewById<FrameLayout>(R.id.flFloatWindow)!!
        // NoDoubleClickListener filters rapid repeat taps so the meeting activity is not launched
        // twice.
        flFloatWindow.setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                switchToMeetingMain()
            }
        })

        // Fills the title and shows the material already recorded in MeetingContext, because no
        // DisplayingEvent may arrive after the window opens.
        showOpeningMaterial()
    }

    /**
     * A visible progress bar marks a switch already under way, so later taps return at once.
     * Otherwise it saves media playback state, shows the spinner, releases players and the reader,
     * then opens XhMeetingActivity with the current meeting key if a context exists.
     */
    private fun switchToMeetingMain() {
        LogUtils.i(TAG, "点击切换至会议主界面...")
        if(progressbar.visibility==View.VISIBLE){
            return
        }
        saveCurrentPlayback()
        progressbar.indeterminateTintList=ColorStateList.valueOf(appContext.resources.getColor(R.color.color_A6C7FF))
        progressbar.indeterminateTintMode= PorterDuff.Mode.SRC_ATOP
        progressbar.visibility=View.VISIBLE
        onDestoryView()
        MeetingContext.getInstanceOrNull()?.let { XhMeetingActivity.goActivity(appContext, it.meetingKey) }
    }

    /**
     * Only acts when the player is prepared, the meeting service is initialised and the current
     * material is a media space file. It records the position in milliseconds and whether it is
     * playing, so the main screen can resume from the same point.
     */
    private fun saveCurrentPlayback() {
        if (mediaPlayerPrepared && MeetingService.getInstance().isInit) {
            val displayingMaterialInfo = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo
            if (displayingMaterialInfo is DisplayingSpaceFileInfo) {
                if (FileTypeIconMapping.isMedia(displayingMaterialInfo.fileUrl)) {
                    displayingMaterialInfo.currentPosition = xhVideoPlayer.currentPositionWhenPlaying.toLong()
                    if (mediaPlayerPrepared) {
                        displayingMaterialInfo.isCurrentPlaying = xhVideoPlayer.gsyVideoManager.isPlaying
                    } else {
                        displayingMaterialInfo.isCurrentPlaying = false
                    }
                }
            }
        }
    }

    /**
     * Stops the document reader only if a file was opened, then releases every GSY player; a
     * failure there is logged rather than thrown.
     */
    override fun onDestoryView() {
        if(fileOpened) {
            tbsReaderView?.onStop()
        }
        try {
            GSYVideoManager.releaseAllVideos()
        } catch (e: Exception) {
            MeetingLog.e("xhmeeting", e)
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    private fun configureWebView(webView: WebView) {
        val settings = webView.settings
        webView.isHorizontalScrollBarEnabled = false
        webView.isVerticalScrollBarEnabled = false
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.setAppCacheEnabled(false)
        settings.databaseEnabled = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.setSupportZoom(false)
        settings.builtInZoomControls = false
        settings.displayZoomControls = false
        // NARROW_COLUMNS, assigned further down, replaces this value.
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webView.setBackgroundColor(appContext.resources.getColor(R.color.color_222c44))
        webView.addJavascriptInterface(MeetingJsObject(), "android")
        settings.userAgentString = settings.userAgentString + ";xiaohui"
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        // Converts 14sp to pixels for the default font size; with a scaled density of 3.0 that
        // gives 42.
        settings.defaultFontSize = (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 14f,
            webView.context.resources.displayMetrics
        )).toInt()
        webView.setInitialScale(75)
        // Returns false so the web view still gets every touch. A down/up pair shorter than 500 ms
        // counts as a tap: it restores the saved edit flag, removes this listener so it fires
        // once, and clicks the float window to open the main screen.
        webView.setOnTouchListener(object : View.OnTouchListener{
            private var downTime:Long? = null
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if(event!=null&&event.action == MotionEvent.ACTION_DOWN){
                    downTime=System.currentTimeMillis()
                }
                if(event!=null&&event.action == MotionEvent.ACTION_UP && downTime != null && System.currentTimeMillis()-downTime!!<500){
                    wv4Desktop?.isCanEdit=oldCanEdit
                    webView.setOnTouchListener(null)
                    flFloatWindow.performClick()
                }
                return false
            }

        })
    }

    /**
     * Reuses the button float tagged "meetingFloatButton" if EasyFloat still holds it. Otherwise
     * it creates one docked at the vertical centre of the end edge, shown at all times and
     * snapping to the nearer horizontal side after a drag.
     */
    private fun openFloatButtonsView() {
        if(EasyFloat.getAppFloatView("meetingFloatButton")!=null){
            EasyFloat.showAppFloat("meetingFloatButton")
        }else {
            val easyFloatListener=FloatButtonsViewInitListener()
            EasyFloat.with(appContext).setLayout(R.layout.float_buttons_revision,easyFloatListener)
                .setGravity(Gravity.CENTER_VERTICAL or Gravity.END)
                .setAppFloatAnimator(AppFloatAnimator())
                .setShowPattern(ShowPattern.ALL_TIME)
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setTag("meetingFloatButton")
                .registerCallbacks(object : OnFloatCallbacks {
                    // The callbacks are left empty; none of the float's lifecycle events are
                    // handled here.
                    override fun createdResult(isCreated: Boolean, msg: String?, view: View?) {}

                    override fun show(view: View) {}

                    override fun hide(view: View) {}

                    override fun dismiss() {}

                    override fun touchEvent(view: View, event: MotionEvent) {}

                    override fun drag(view: View, event: MotionEvent) {}

                    override fun dragEnd(view: View) {}
                })
                .show()
        }
    }

    /**
     * Hides this window, but does not dismiss it, so showFloatWindow can bring back the same view
     * and state later.
     */
    fun switch2ButtonMode() {
        EasyFloat.hideAppFloat("meetingFloatWindow")
        openFloatButtonsView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = false, priority = 0)
    fun showFloatWindow(event: ShowFloatWindow) {
        LogUtils.i(TAG, "显示浮窗模式...")
        EasyFloat.showAppFloat("meetingFloatWindow")
        centerFloatWindow()
    }

    private fun centerFloatWindow() {
        // Posting waits until the view has been laid out, so its width and height are real when
        // the position is computed.
        val floatView = EasyFloat.getAppFloatView("meetingFloatWindow")
        floatView?.post { adjustWindowPosition(floatView, Gravity.CENTER) }
    }

    /**
     * The parameter named Gravity hides android.view.Gravity, which is why the constants below are
     * fully qualified. Other gravity values leave x and y unchanged, but the layout is still
     * updated.
     */
    private fun adjustWindowPosition(view: View, Gravity: Int) {
        val params: WindowManager.LayoutParams = view.layoutParams as WindowManager.LayoutParams
        val manager = BaseApplication.getBaseApp().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val screenSize = Rect()
        manager.defaultDisplay.getRectSize(screenSize)
        val statusBarHeight = DisplayUtils.statusBarHeight(view)
        val screenHeight: Int = screenSize.bottom - statusBarHeight
        when (Gravity) {
            android.view.Gravity.CENTER -> {
                // Example: screen right 1080, view width 600 gives x = 240; screen bottom 2340
                // minus status bar 80 gives 2260, and a view height of 400 gives y = 930.
                params.x = ((screenSize.right - view.width) * 0.5f).toInt()
                params.y =
                    ((screenHeight - view.height) * 0.5f).toInt()
            }
            android.view.Gravity.CENTER_VERTICAL or android.view.Gravity.RIGHT,
            android.view.Gravity.CENTER_VERTICAL or android.view.Gravity.END -> {
                params.x = screenSize.right - view.width
                params.y =
                    ((screenHeight - view.height) * 0.5f).toInt()
            }
        }
        manager.updateViewLayout(view, params)
    }

    /**
     * A missing meeting name shows as an empty title. With no current material only the empty
     * notice is made visible, and the other panels keep their state.
     */
    fun showOpeningMaterial() {
        val meetingName = MeetingContext.getInstanceOrNull()?.meetingInfo?.naturalName
        tvMeetingInfoTitle.text=if(meetingName==null) "" else meetingName
        val openingMaterial =
            MeetingContext.getInstanceOrNull()?.displayingMaterialInfo
        if (openingMaterial != null) {
            displayMaterial(openingMaterial)
        } else {
            liMaterialEmpty.visibility=View.VISIBLE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = false, priority = 0)
    @Keep
    fun onDisplayContent(event: DisplayingEvent) {
        LogUtils.i(TAG, "onDisplayContent...")
        displayMaterial(event.item)
    }

    /**
     * Records the material in MeetingContext before dispatching on its runtime type, so
     * saveCurrentPlayback and onVideoProgress see the new item. Types not listed change nothing
     * beyond hiding the phone-share banner.
     */
    private fun displayMaterial(displayingMaterial: Serializable) {
        llSameScreen.visibility=View.GONE
        MeetingContext.getInstanceOrNull()?.displayingMaterialInfo = displayingMaterial
        if (displayingMaterial is DisplayingLiveInfo) {
            displayLiveWindow(displayingMaterial.id, displayingMaterial.type)
            return
        }
        if (displayingMaterial is DisplayingDesktopInfo) {
            displayDesktop(displayingMaterial)
            return
        }
        if (displayingMaterial is DisplayingSpaceFileInfo) {
            displayFileInMainWindow(displayingMaterial)
            return
        }
        if (displayingMaterial is DisplayingScreenInfo) {
            displayScreen(displayingMaterial)
            return
        }
        if (displayingMaterial is DisplayingPhoneLiveInfo) {
            // The host sees only a banner naming the meeting and is not shown the phone stream
            // itself.
            if(MeetingContext.getInstanceOrNull()?.isHost==true){
                llSameScreen.visibility=View.VISIBLE
                llSameScreen.findViewById<TextView>(R.id.tvSameScreen)?.text=(MeetingContext.getInstanceOrNull()?.meetingInfo?.naturalName ?:"")+"正在共享手机屏幕"
                return
            }
            // Type 6 is played as a web page from the pull address and type 7 as a live window
            // keyed by the sender; other type values do nothing.
            if (displayingMaterial.type == 6) {
                displayPhoneLiveInMainWindow(displayingMaterial)
            } else if (displayingMaterial.type == 7) {
                displayLiveWindow(displayingMaterial.from, displayingMaterial.type)
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun displayPhoneLiveInMainWindow(phoneLiveInfo: DisplayingPhoneLiveInfo?) {
        showOnlyPanel(MeterialType.WEBVIEW_PANEL)
        if (phoneLiveInfo != null) {
            MeetingContext.getInstanceOrNull()?.displayingMaterialInfo = phoneLiveInfo
            showDesktopWebView()
            wv4Desktop?.settings?.javaScriptEnabled = true
            wv4Desktop?.settings?.pluginState = WebSettings.PluginState.ON
            playUrl = phoneLiveInfo.streamingPullAddr
            MeetingContext.playUrl = phoneLiveInfo.streamingPullAddr
            wv4Desktop?.loadUrl(phoneLiveInfo.streamingPullAddr)
        }
    }

    /**
     * Hides every other panel and then makes both the container and the web view visible, since
     * either may have been set GONE on its own.
     */
    private fun showDesktopWebView() {
        showOnlyPanel(MeterialType.WEBVIEW_PANEL)
        if (zwv4Desktop.visibility != View.VISIBLE) {
            zwv4Desktop.visibility = View.VISIBLE
        }
        if (wv4Desktop?.visibility != View.VISIBLE) {
            wv4Desktop?.visibility = View.VISIBLE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = false, priority = 0)
    @Keep
    fun onVideoProgress(event: VideoProgressEvent) {
        if (MeetingContext.getInstanceOrNull()?.isHost == true || MeetingContext.getInstanceOrNull() != null && !MeetingContext.getInstanceOrNull()!!.isSpaceFileFollow) {
            return
        }
        if (MeetingContext.getInstanceOrNull()?.displayingMaterialInfo is DisplayingSpaceFileInfo &&
            (MeetingContext.getInstanceOrNull()?.displayingMaterialInfo as DisplayingSpaceFileInfo).id != event.id
        ) {
            return
        }
        val currentTime = (event.currentTime * 1000).toLong()
        val displayingMaterialInfo: DisplayingSpaceFileInfo? =
            MeetingContext.getInstanceOrNull()?.displayingMaterialInfo as? DisplayingSpaceFileInfo
        displayingMaterialInfo?.currentPosition = currentTime
        val videoPlayer: GSYVideoViewBridge = xhVideoPlayer.gsyVideoManager
        if (event.currentTime > 0) {
            when (event.action) {
                // Action 0 corrects only large drift: a 12.3 s event (12300 ms) against a player
                // at 5000 ms differs by 7300 ms and seeks, while a 3 s gap is left alone. Action 1
                // always seeks.
                0 -> {
                    if (Math.abs(videoPlayer.currentPosition - currentTime) > 5000) {
                        videoPlayer.seekTo(currentTime)
                    }
                }
                1 -> videoPlayer.seekTo(currentTime)
                else -> {}
            }
        }
        // A prepared player follows the sender's play/pause state. An unprepared one is started
        // only if it is not already preparing and the sender is playing.
        if (mediaPlayerPrepared) {
            if (event.playState) {
                xhVideoPlayer.gsyVideoManager.start()
            } else {
                xhVideoPlayer.gsyVideoManager.pause()
            }
        } else if (!mediaStartPrepared && event.playState) {
            xhVideoPlayer.startOrStopPlay()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = false, priority = 0)
    @Keep
    fun onQuitLiveShare(event: QuitLiveEvent) {
        LogUtils.i(TAG, "onQuitLiveShare..." + event.toString())
        // Events without an id are ignored; the presenter decides whether the quit live stream is
        // the one on top.
        if (event.id != null) {
            presenter.displayEmptyPanelIfQuitTopLive(event)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = false, priority = 0)
    @Keep
    fun onQuitFileShare(event: QuitFileShareMaterialEvent) {
        LogUtils.i(TAG, "onQuitFileShare..." + event.toString())
        presenter.displayEmptyPanelIfQuitTopFile(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = false, priority = 0)
    @Keep
    fun onDesktopShareError(event: DesktopShareErrorEvent) {
        LogUtils.i(TAG, "onDesktopShareError..." + event.toString())
        event.id?.let { presenter.displayEmptyPanelIfQuitTopDesktop(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = false, priority = 0)
    @Keep
    fun onQuitMaterialEvent(event: QuitMaterialEvent) {
        // The presenter decides whether the material with this id is the one being shown and how
        // to clear it.
        LogUtils.i(TAG, "onQuitMaterialEvent..." + event.toString())
        val id = event.id
        presenter.quitMaterialDisplay(event.id)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = false, priority = 0)
    @Keep
    fun onQuitDesktopShare(event: QuitDesktopShareMaterialEvent) {
        LogUtils.i(TAG, "onQuitDesktopShare..." + event.toString())
        event.id?.let { presenter.displayEmptyPanelIfQuitTopDesktop(it) }
    }

    /**
     * Unlike the other handlers this uses MAIN, so it may run at once when posted from the main
     * thread rather than being queued.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false, priority = 0)
    @Keep
    fun onQuitPhoneLiveEvent(event: QuitPhoneLiveEvent) {
        if (event.id != null) {
            presenter.quitMaterialDisplay(event.id)
        }
    }

    fun goneLiveContent() {
        flLiveContent.visibility = View.GONE
    }

    /**
     * Picks a viewer by file URL: images go to Glide, media to the video player, formats the
     * document reader supports to the reader, and anything else to the unknown-file notice.
     */
    fun displayFileInMainWindow(spaceFileInfo: DisplayingSpaceFileInfo?) {
        if (spaceFileInfo == null) {
            return
        }
        if (ImageType.isImage(spaceFileInfo.fileUrl)) {
            showImagePanel()
            Glide.with(iv4SpaceFile).load(spaceFileInfo.fileUrl).into(iv4SpaceFile)
            return
        }
        if (FileTypeIconMapping.isMedia(spaceFileInfo.fileUrl)) {
            showVideoPanel()
            if (!videoControlsReset) {
                configureVideoControls()
            }
            xhVideoPlayer.setSomeAudioLayout(spaceFileInfo.fileUrl)
            // Read before the delay, so the seek target is the position saved at the time the file
            // was chosen.
            val displayingInfo = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo as? DisplayingSpaceFileInfo
            // After 500 ms the player is set up with the URL and seeks to the saved position (0 if
            // none). Playback starts only when neither prepared flag is set, so a player already
            // in progress is not restarted.
            xhVideoPlayer.postDelayed({
                xhVideoPlayer.setUp(spaceFileInfo.fileUrl, true, spaceFileInfo.title)
                xhVideoPlayer.setSeekOnStart(displayingInfo?.currentPosition ?: 0L)
                if (!mediaPlayerPrepared && !mediaStartPrepared) {
                    xhVideoPlayer.startPlayLogic()
                }
            }, 500)
            return
        }
        if (QbSdk.isSuportOpenFile(FileUtil.getFileSuffix(spaceFileInfo.fileUrl), 1)) {
            showTbsPanel()
            openOrDownloadFile(spaceFileInfo.id,spaceFileInfo.title,spaceFileInfo.fileUrl)
        } else {
            showUnknownFilePanel()
        }
    }

    /**
     * Builds the cache name from the hash of id+title+URL plus the URL's suffix from its last dot,
     * e.g. ".pdf". A dot at index 0 or no dot gives no suffix. An existing cached file is opened
     * directly; otherwise it is downloaded to that path.
     */
    private fun openOrDownloadFile(id:String,title:String,fileUrl:String) {
        var fileType=""
        val fileTyepIndex=fileUrl.lastIndexOf(".")
        if(fileTyepIndex>0){
            fileType= fileUrl.substring(fileTyepIndex)
        }
        val fileName=(id+title+fileUrl).hashCode().toString()
        val tempPath = EnvironmentUtils.getMeetingCachePath(appContext)
        val file = File(tempPath, fileName+fileType)
        if (file.exists()) {
            openLocalFile(file.absolutePath, tempPath)
        } else {
            downloadNetFile(fileUrl, file.absolutePath)
        }
    }

    /**
     * Passes filePath and tempPath to the reader in a Bundle. A reader that already showed a file
     * is stopped, detached and dropped, so each document gets a fresh view built on the top
     * activity.
     */
    internal fun openLocalFile(filePath: String, tempPath: String?) {
        try {
            val fileSuffix = FileUtil.getFileSuffix(filePath)
            val bundle = Bundle()
            bundle.putString("filePath", filePath)
            bundle.putString("tempPath", tempPath)
            if(fileOpened){
                tbsReaderView?.onStop()
                if((tbsReaderView?.parent is ViewGroup)){
                    (tbsReaderView?.parent as ViewGroup).removeView(tbsReaderView)
                }
                tbsReaderView=null
            }
            if(tbsReaderView==null){
                tbsReaderView = TbsReaderView(ActivityUtils.getTopActivity(), TbsReaderView.ReaderCallback { _, _, _ -> })
                tbsReaderViewContainer.addView(tbsReaderView, RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT))
            }
            // preOpen returning null leaves the panel unchanged; a result hides the download
            // progress, then either opens the file or reports it can't be shown.
            val openFormatSupport = tbsReaderView?.preOpen(fileSuffix, false)
            if (openFormatSupport!=null) {
                progressContainer.visibility=View.GONE
                if (openFormatSupport) {
                    try {
                        tbsReaderView!!.openFile(bundle)
                    }catch (e:Throwable){
                        LogUtils.e("xhmeeting",e.toString())
                    }
                    fileOpened=true
                } else {
                    ToastUtils.showShort(R.string.meeting_open_file_error)
                    showUnknownFilePanel()
                    // Only changes which message is logged: a supported suffix that still failed
                    // preOpen is logged with the core-missing text.
                    if (QbSdk.isSuportOpenFile(fileSuffix, 1)) {
                        MeetingLog.i("xhmeeting",appContext.getString(R.string.meeting_QbSdk_core_not_exist) + filePath)
                    } else {
                        MeetingLog.i("xhmeeting","QbSdk dont open unknown file:" + filePath)
                    }
                }
            }
        }catch (e:Exception){
            LogUtils.e("xhmeeting",e.toString())
            ToastUtils.showShort(R.string.meeting_open_file_error)
            showUnknownFilePanel()
        }
    }

    /**
     * The download runs through MeetingContext; a missing context means nothing is downloaded. The
     * listener gets this window and the target path.
     */
    private fun downloadNetFile(fileUrl: String, filePath: String) {
        MeetingContext.getInstanceOrNull()?.downloadNetFile(appContext,fileUrl, filePath, DownloadNetFileListener(this, filePath))
    }

    /**
     * Treats a down/up pair under 300 ms as a tap. While the reader panel is showing, a tap left
     * of the close button's width strip at the right edge opens the main meeting screen. Taps over
     * that strip are left to the close button.
     */
    fun onTouch(view:View,event:MotionEvent){
        Log.d("--->","onTouch View="+view+" Event="+event)
        if(event.action == MotionEvent.ACTION_DOWN){
            touchDownTime=System.currentTimeMillis()
        }else if(event.action == MotionEvent.ACTION_UP){
            if(System.currentTimeMillis()-touchDownTime< 300){
                if(tbsReaderViewContainer.visibility== View.VISIBLE){
                    val ivClose = this.view.findViewById<ImageView>(R.id.ivClose)
                    if(ivClose!=null&&event.x<view.width-ivClose.width){
                        switchToMeetingMain()
                    }
                }
            }
            touchDownTime=0
        }
    }

    /**
     * Hides all content panels. The empty notice is shown only while a meeting context is present,
     * because isHost is read through it.
     */
    fun displayEmptyPanel() {
        showOnlyPanel(MeterialType.EMPTY_MATERIAL)
        if (MeetingContext.getInstanceOrNull()?.isHost!=null) {
            liMaterialEmpty.visibility=View.VISIBLE
        }
    }

    /**
     * Shrinks the container to half scale and shows the web view. A playUrl equal to the current
     * one is not reloaded.
     */
    private fun displayDesktop(desktopInfo: DisplayingDesktopInfo?) {
        if (desktopInfo != null) {
            zwv4Desktop.animate().scaleX(.5f).scaleY(.5f).start()
            showDesktopWebView()
            MeetingContext.getInstanceOrNull()?.desktopInfo = desktopInfo
            if (playUrl == desktopInfo.playUrl) {
                return
            }
            playUrl = desktopInfo.playUrl
            MeetingContext.playUrl = playUrl
            val screenWidth = MeetingContext.getInstanceOrNull()?.screenWidth
            // Width is the context's screen width times 1.7777778 (16/9), e.g. 1080 gives 1920;
            // the screen width itself is sent as the height.
            val adaptiveWidth = if (screenWidth == null) null else (screenWidth * 1.7777778f).toInt()
            val floatUrl = StringUtils.appendUri(playUrl,
                    "mobileMeeting=true&width=${adaptiveWidth}&height=${screenWidth}&dpi=${ScreenUtils.getScreenDensityDpi()}"
            )
            wv4Desktop?.loadUrl(floatUrl)
            MeetingLog.d("--->", "floatUrl=$floatUrl")
        }
    }


    /**
     * Loads the screen page with the current user's token, IM user, company name and from=meeting
     * as query parameters, and stores the bare URL as the play URL.
     */
    private fun displayScreen(screenInfo: DisplayingScreenInfo?) {
        if (screenInfo == null) {
            return
        }
        val meetingContext = MeetingContext.getInstanceOrNull()
        showDesktopWebView()
        meetingContext?.displayingMaterialInfo = screenInfo
        val screenUrl = Uri.parse(screenInfo.url).buildUpon()
            .appendQueryParameter("token", UserService.getInstance().currentUserToken)
            .appendQueryParameter("xiaohui", UserService.getInstance().currentUser.imUser)
            .appendQueryParameter("companyName", ChatServerService.getInstance().companyName)
            .appendQueryParameter("from", "meeting")
            .build().toString()
        playUrl = screenInfo.url
        MeetingContext.playUrl = screenInfo.url
        wv4Desktop?.loadUrl(screenUrl)
        // The loaded URL carries the user token, so only the base URL is logged
        MeetingLog.d("--->", "screenUrl=" + screenInfo.url)
    }

    /**
     * Shows the live panel and asks the meeting service to direct its stream for this id and type
     * into flLiveContent.
     */
    fun displayLiveWindow(id: String, type: Int) {
        showLivePanel()
        val meetingOperationService = MeetingService.getInstance().meetingOperationService
        meetingOperationService?.setDirectPlayUserName(id, type)
    }

    fun showUnknownFilePanel() {
        // KNOWN_FILE_PANEL is the value showOnlyPanel pairs with the unknown-file notice.
        showOnlyPanel(MeterialType.KNOWN_FILE_PANEL)
        if (liUnkownMeteral.visibility != View.VISIBLE) {
            liUnkownMeteral.visibility = View.VISIBLE
        }
    }

    private fun showLivePanel() {
        showOnlyPanel(MeterialType.LIVE_PANEL)
        if (flLiveContent.visibility != View.VISIBLE) {
            flLiveContent.visibility = View.VISIBLE
        }
    }

    private fun showImagePanel() {
        showOnlyPanel(MeterialType.IMAGE_PANEL)
        if (iv4SpaceFile.visibility != View.VISIBLE) {
            iv4SpaceFile.visibility = View.VISIBLE
        }
    }

    private fun showVideoPanel() {
        showOnlyPanel(MeterialType.VIDEO_PAENL)
        if (xhVideoPlayer.visibility != View.VISIBLE) {
            xhVideoPlayer.visibility = View.VISIBLE
        }
    }

    private fun showTbsPanel() {
        showOnlyPanel(MeterialType.TBS_READER_VIEW_PANEL)
        if (tbsReaderViewContainer.visibility != View.VISIBLE) {
            tbsReaderViewContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Hides fullscreen, title and back controls and turns off touch and control widgets, so the
     * float player can't be driven locally and only follows sync events.
     */
    private fun configureVideoControls() {
        xhVideoPlayer.fullscreenButton.visibility = View.GONE
        xhVideoPlayer.titleTextView.visibility = View.INVISIBLE
        xhVideoPlayer.backButton.visibility = View.GONE
        xhVideoPlayer.isEnabled = false
        xhVideoPlayer.setEnableControlWidget(false)
        xhVideoPlayer.resetMP3View(SizeUtils.dp2px(80f))
        xhVideoPlayer.fullscreenButton.visibility = View.GONE
        xhVideoPlayer.titleTextView.visibility = View.INVISIBLE
        xhVideoPlayer.backButton.visibility = View.GONE
        xhVideoPlayer.setIsTouchWiget(false)
        videoControlsReset = true
    }

    /**
     * Hides every panel except the one given; a null type hides all of them. Hiding the web view
     * panel also resets the web view, and hiding the video panel stops playback.
     */
    private fun showOnlyPanel(showMainType: MeterialType?) {
        if (showMainType != MeterialType.EMPTY_MATERIAL) {
            hideEmptyPanel()
        }
        if (showMainType != MeterialType.KNOWN_FILE_PANEL) {
            hideUnknownFilePanel()
        }
        if (showMainType != MeterialType.WEBVIEW_PANEL) {
            hideDesktopPanel()
        }
        if (showMainType != MeterialType.IMAGE_PANEL) {
            hideShowingImageView()
        }
        if (showMainType != MeterialType.LIVE_PANEL) {
            hideFlLiveContent()
        }
        if (showMainType != MeterialType.VIDEO_PAENL) {
            hideVideoPanel()
        }
        if (showMainType != MeterialType.TBS_READER_VIEW_PANEL) {
            hideTbsPanel()
        }
    }

    /**
     * Hides the image, video and unknown-file views but leaves the document reader panel as it is.
     */
    fun goneFileContent() {
        hideShowingImageView()
        hideVideoPanel()
        hideUnknownFilePanel()
    }

    /**
     * Unlike hideDesktopPanel, this clears the web view even when its container is already hidden.
     */
    fun goneDesktopContent() {
        resetWebView()
        zwv4Desktop.visibility = View.GONE
        MeetingLog.d("--->", "goneDesktopContent=$playUrl")
    }

    /**
     * Acts only while a play URL is set: it clears both copies and loads an empty page into the
     * shared web view. With playUrl null, the next displayDesktop loads even the same URL again.
     */
    override fun resetWebView() {
        if (MeetingContext.playUrl != null) {
            playUrl = null
            MeetingContext.playUrl = null
            MeetingContext.wv4Desktop?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        }
    }

    /**
     * Playback is stopped even when the player was already hidden.
     */
    private fun hideVideoPanel() {
        if (xhVideoPlayer.visibility == View.VISIBLE) {
            xhVideoPlayer.visibility = View.GONE
        }
        stopVideoPlayback()
    }

    private fun hideTbsPanel() {
        if (tbsReaderViewContainer.visibility == View.VISIBLE) {
            tbsReaderViewContainer.visibility = View.GONE
        }
    }

    /**
     * stop is called only while the manager reports it is playing.
     */
    private fun stopVideoPlayback() {
        val ijkVideoGSYVideoPlayer =
            xhVideoPlayer.gsyVideoManager
        if (xhVideoPlayer.gsyVideoManager.isPlaying) {
            ijkVideoGSYVideoPlayer.stop()
        }
    }

    fun hideFlLiveContent() {
        if (flLiveContent.visibility == View.VISIBLE) {
            flLiveContent.visibility = View.GONE
        }
    }

    fun hideShowingImageView() {
        if (iv4SpaceFile.visibility == View.VISIBLE) {
            iv4SpaceFile.visibility = View.GONE
        }
    }

    /**
     * The web view is reset only when the container was visible, so calling this on a hidden panel
     * keeps the loaded page.
     */
    private fun hideDesktopPanel() {
        if (zwv4Desktop.visibility == View.VISIBLE) {
            zwv4Desktop.visibility = View.GONE
            MeetingLog.d("--->", "hideWebviewOfDesktop=$playUrl")
            resetWebView()
        }
    }

    private fun hideUnknownFilePanel() {
        liUnkownMeteral.visibility = View.GONE
    }

    private fun hideEmptyPanel() {
        liMaterialEmpty.visibility = View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = false, priority = 0)
    @Keep
    fun desktopGrantPrivilege(desktopGrantPrivilegeEvent: DesktopGrantPrivilegeEvent) {
        LogUtils.i(TAG, "desktopGrantPrivilege..." + desktopGrantPrivilegeEvent.toString())
        if (MeetingContext.getInstanceOrNull() != null && MeetingContext.getInstanceOrNull()?.desktopInfo!=null) {
            sendDesktopGrantPrivilege(desktopGrantPrivilegeEvent)
        }
    }

    /**
     * Builds {"action": "grantHost" or "retrieveHost", "id": messageId, "data": {"xiaohui": from}}
     * and calls the page's desktopGrantPrivilege with it. The event is cached under messageId
     * before the script runs, so it is in the presenter when the page's reply arrives through
     * MeetingJsObject.
     */
    private fun sendDesktopGrantPrivilege(event: DesktopGrantPrivilegeEvent) {
        val messageId = event.messageId
        val action = if (event.host) "grantHost" else "retrieveHost"
        val attendee = JSONConstructor.builder()
            .put("xiaohui", event.from)
            .build()
        val data = JSONConstructor.builder()
            .put("action", action)
            .put("id", messageId)
            .put("data", attendee).build()
        val dataJson = data.toString()
        presenter.cacheDesktopGrantPrivilegeEvent(messageId,event)
        wv4Desktop?.evaluateJavascript("javascript:desktopGrantPrivilege($dataJson)", ValueCallback<String> { result ->
            MeetingLog.d("--->", "desktopGrantPrivilege=$dataJson result=$result")
        })
    }


    /**
     * The finally block dismisses the float window even when unregistering throws.
     */
    override fun destroyView(leaveOrendMeeting: Boolean) {
        try {
            EventBus.getDefault().unregister(this@FloatWindowViewInitListener)
        } catch (e: Exception) {
            MeetingLog.e("meeting", e)
        }finally {
            EasyFloat.dismissAppFloat("meetingFloatWindow")
        }
    }

    @Keep
    inner class MeetingJsObject {
        @JavascriptInterface
        @Keep
        fun desktopGrantPrivilegeResult(data: String) {
            presenter.sendDesktopGrantPrivilegeResult(data)
        }
    }

}

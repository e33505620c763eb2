/*
 * Shows a video player screen reached by the route "/player/video". It reads a URL and a landscape
 * flag from the intent, styles the system bars, then configures and starts the GSY player in
 * vPlayView. OrientationUtils is created in setupPlayer and shared by the fullscreen button, the
 * back handling, the prepared callback and the bar styling. The lifecycle callbacks pause, resume
 * and finally release the player and the orientation listener.
 */
package zenmeto.cn.xiaohui.activity

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

import core.support.expandViewTouchDelegate

import kotlinx.android.synthetic.main.activity_xh_super_player.*

import com.lanvalor.xhcommonlib.utils.dp2px

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity

/**
 * <p>
 * 视频播放
 */
@Route(path = "/player/video")
class XhSuperPlayerActivity : BaseNeedLoginBizActivity() {

    private var orientationUtils: OrientationUtils? = null

    @Autowired(name = "url")
    lateinit var playUrl: String

    @Autowired(name = "land")
    lateinit var isLandscape: String

    companion object {
        const val TAG = "XhSuperPlayerActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_xh_super_player)

        // Both fields are reassigned straight from the intent, and a missing extra becomes an
        // empty string, so the lateinit properties are set before setupPlayer reads them.
        intent.getStringExtra("url").also {
            playUrl = it ?: ""
        }
        intent.getStringExtra("land").also {
            isLandscape = it ?: ""
        }
        updateImmersionBar()
        setupPlayer()
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateImmersionBar()
    }

    private fun updateImmersionBar() {
        // 0 equals ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, the same check onBackPressed makes.
        // On the first call from onCreate, orientationUtils is still null, so the comparison is
        // false and the visible-bar branch runs.
        if (orientationUtils?.screenType == 0) {
            ImmersionBar.with(this)
                    .fitsSystemWindows(false)
                    .hideBar(BarHide.FLAG_HIDE_BAR)
                    .init()
        } else {
            ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .hideBar(BarHide.FLAG_SHOW_BAR)
                    .statusBarColor(R.color.black)
                    .transparentNavigationBar()
                    .fullScreen(false)
                    .init()
        }
    }

    private fun setupPlayer() {

        vPlayView.titleTextView.visibility = View.VISIBLE
        vPlayView.backButton.visibility = View.VISIBLE

        // This must be created before the click listener and the prepared callback below, since
        // both call resolveByClick on it.
        orientationUtils = OrientationUtils(this, vPlayView)

        // Widens the fullscreen button's touch area by 8 dp, converted to pixels for this context.
        vPlayView.fullscreenButton.expandViewTouchDelegate(8f.dp2px(this))

        vPlayView.fullscreenButton.setOnClickListener {
            orientationUtils?.resolveByClick()
        }

        vPlayView.backButton.setOnClickListener { onBackPressed() }

        val gsyVideoOption = GSYVideoOptionBuilder()
        with(gsyVideoOption) {
            setIsTouchWiget(true)
            setLockLand(true)
            setAutoFullWithSize(true)
            setShowFullAnimation(true)
            setNeedLockFull(true)
        }
        // playUrl may be an empty string when the intent carried no "url" extra.
        gsyVideoOption.setUrl(playUrl)                //播放地址
                .setCacheWithPlay(true)            //是否边播边缓存
                .setVideoTitle("")                   //视频标题
                .setVideoAllCallBack(object : GSYSampleCallBack() {
                    override fun onPrepared(url: String?, vararg objects: Any?) {
                        // String.toBoolean is true only for "true", ignoring case. So
                        // "land"="TRUE" rotates once the video is prepared, while an empty or
                        // other value keeps the start orientation.
                        if (isLandscape.toBoolean()) {
                            orientationUtils?.resolveByClick()
                        }

                    }
                }).build(vPlayView)

        vPlayView.startPlayLogic()

    }

    override fun onPause() {
        super.onPause()
        vPlayView.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        vPlayView.onVideoResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every player held by GSYVideoManager, then detaches the orientation listener.
        GSYVideoManager.releaseAllVideos()
        orientationUtils?.releaseListener()
    }

    override fun onBackPressed() {
        // In landscape, back clicks the fullscreen button, whose listener calls resolveByClick,
        // instead of closing the screen.
        if (orientationUtils?.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            val view = vPlayView.fullscreenButton
            view.performClick()
            return
        }
        // Clears the player callback before finishing, so onPrepared cannot call resolveByClick
        // during teardown.
        vPlayView.setVideoAllCallBack(null)
        super.onBackPressed()
    }
}

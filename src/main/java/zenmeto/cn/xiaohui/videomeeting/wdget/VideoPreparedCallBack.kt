/*
 * An abstract adapter for the player library's VideoAllCallBack, with an empty body for every
 * click, fullscreen, small-window, touch-seek, error and auto-complete event. onPrepared and
 * onComplete get no body here, so a concrete subclass has to supply them and may override any
 * other event it cares about.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack

/**
 * The vararg here is non-null Any, while the listener in this package declares Any?.
 */
abstract class VideoPreparedCallBack : VideoAllCallBack {
    /**
     * A start of preparation is ignored here; the readiness signal comes through onPrepared, which
     * a subclass supplies.
     */
    override fun onStartPrepared(url: String?, vararg objects: Any) {

    }

    override fun onClickStartThumb(url: String?, vararg objects: Any) {
    }

    override fun onClickBlank(url: String?, vararg objects: Any) {

    }

    override fun onClickBlankFullscreen(url: String?, vararg objects: Any) {

    }

    override fun onClickResumeFullscreen(url: String?, vararg objects: Any) {

    }

    /**
     * A playback error is dropped silently unless a subclass overrides this.
     */
    override fun onPlayError(url: String?, vararg objects: Any) {

    }

    override fun onClickStartIcon(url: String?, vararg objects: Any) {

    }

    override fun onClickStartError(url: String?, vararg objects: Any) {

    }

    override fun onClickStop(url: String?, vararg objects: Any) {

    }

    override fun onClickStopFullscreen(url: String?, vararg objects: Any) {

    }

    override fun onClickResume(url: String?, vararg objects: Any) {

    }

    override fun onClickSeekbar(url: String?, vararg objects: Any) {

    }

    override fun onAutoComplete(url: String?, vararg objects: Any) {

    }

    override fun onClickSeekbarFullscreen(url: String?, vararg objects: Any) {

    }

    override fun onEnterFullscreen(url: String?, vararg objects: Any) {

    }

    override fun onQuitFullscreen(url: String?, vararg objects: Any) {

    }

    override fun onQuitSmallWidget(url: String?, vararg objects: Any) {

    }

    override fun onEnterSmallWidget(url: String?, vararg objects: Any) {

    }

    override fun onTouchScreenSeekVolume(url: String?, vararg objects: Any) {

    }

    override fun onTouchScreenSeekPosition(url: String?, vararg objects: Any) {

    }

    override fun onTouchScreenSeekLight(url: String?, vararg objects: Any) {

    }

}

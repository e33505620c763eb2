/*
 * A listener for the player library's callbacks in which every event has a default body that
 * writes one info line through MeetingLog under the shared TAG and does nothing else. An
 * implementer overrides only the events it acts on, and every other event still leaves a trace in
 * the log. Unlike VideoPreparedCallBack, this also gives onPrepared and onComplete a body, so an
 * empty object expression already satisfies the whole interface.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog

/**
 * Kotlin interface default methods carry the bodies below, so implementing classes inherit the
 * logging without extending a base class.
 */
interface XHVideoCallBackListener : VideoAllCallBack {
    override fun onStartPrepared(url: String?, vararg objects: Any?) {
        // Each message starts with a space and names only the event; url and objects are not
        // logged except in onClickResume and onEnterFullscreen.
        MeetingLog.i(TAG, " onStartPrepared")
    }

    override fun onPrepared(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG, " onPrepared")
    }

    override fun onClickStartIcon(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG, " onClickStartIcon")
    }

    override fun onClickStartThumb(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG, " onClickStartThumb")
    }

    override fun onClickBlank(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG, " onClickBlank")
    }

    override fun onClickBlankFullscreen(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG, " onClickBlankFullscreen")
    }

    override fun onClickStartError(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG, " onClickStartError")

    }

    override fun onClickStop(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG, " onClickStop")
    }

    override fun onClickStopFullscreen(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG, " onClickStopFullscreen")
    }

    override fun onClickResume(url: String?, vararg objects: Any?) {
        // The url is joined with no separator, so a url of "a.mp4" logs " onClickResumea.mp4", and
        // a null url prints as "null".
        MeetingLog.i(TAG, " onClickResume" + url);
    }

    override fun onClickResumeFullscreen(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG, " onClickResumeFullscreen");
    }

    override fun onClickSeekbar(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG, " onClickSeekbar");
    }

    override fun onClickSeekbarFullscreen(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG, " onClickSeekbarFullscreen");
    }

    override fun onAutoComplete(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG, " onAutoComplete");
    }

    override fun onComplete(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG, " onComplete");
    }

    override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
        // Same joining as onClickResume: a null url logs " onEnterFullscreennull".
        MeetingLog.i(TAG, " onEnterFullscreen" + url);
    }

    override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG, " onQuitFullscreen");
    }

    override fun onQuitSmallWidget(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG, " onQuitSmallWidget");
    }

    override fun onEnterSmallWidget(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG, " onEnterSmallWidget");
    }

    override fun onTouchScreenSeekVolume(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG, " onTouchScreenSeekVolume");
    }

    override fun onTouchScreenSeekPosition(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG, " onTouchScreenSeekPosition");
    }

    override fun onTouchScreenSeekLight(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG, " onTouchScreenSeekLight");
    }

    /**
     * Errors are logged at info level only and nothing else happens, so an implementer that must
     * react to failures has to override this.
     */
    override fun onPlayError(url: String?, vararg objects: Any?) {
        MeetingLog.i(TAG, " onPlayError");
    }

    /**
     * TAG lives in the interface's companion, so every implementer logs under this same tag unless
     * it overrides the method and passes its own.
     */
    companion object {
        const val TAG: String = "XHVideoCallBackListener"
    }
}

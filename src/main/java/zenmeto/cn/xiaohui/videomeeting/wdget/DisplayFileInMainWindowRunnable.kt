/*
 * Rebuilds the floating window's video player for a shared file and starts it. It releases any
 * current playback, sets up the player with the file URL and a saved start position, and on
 * finishing leaves the playing state as the saved state gives it. Two objects feed it: info holds
 * the earlier playback state and may be null, while fileInfo gives the URL. While the player
 * prepares, the callback sets two flags on the listener in order: mediaStartPrepared first, then
 * mediaPlayerPrepared.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo

/**
 * When info is null, playback starts at position 0 and the play toggle at the end is skipped. Only
 * fileInfo is read for the URL.
 */
internal class DisplayFileInMainWindowRunnable(private val info: DisplayingSpaceFileInfo?, private val listener:FloatWindowViewInitListener, private val fileInfo: DisplayingSpaceFileInfo):Runnable {
    override fun run() {
        // All videos in the library's shared manager are released first, so the previous file's
        // playback does not keep running once this player is built for the new URL.
        GSYVideoManager.releaseAllVideos()
        // The saved position carries across: a currentPosition of 30000 gives a start at 30000,
        // and a null info gives 0. Playback starts as soon as the player is prepared, is cached
        // while it streams, and the player is kept if audio focus is lost.
        GSYVideoOptionBuilder().setNeedShowWifiTip(false)
                .setSeekOnStart(info?.currentPosition ?: 0L)
                .setReleaseWhenLossAudio(false)
                .setStartAfterPrepared(true)
                .setCacheWithPlay(true)
                .setUrl(fileInfo.fileUrl)
                .setVideoAllCallBack(object : XHVideoCallBackListener {
                    override fun onAutoComplete(url: String?, vararg objects: Any?) {
                        super.onAutoComplete(url, *objects)
                    }

                    override fun onClickBlank(url: String?, vararg objects: Any?) {
                        super.onClickBlank(url, *objects)
                    }

                    override fun onClickBlankFullscreen(url: String?, vararg objects: Any?) {
                        super.onClickBlankFullscreen(url, *objects)
                    }

                    override fun onClickResume(url: String?, vararg objects: Any?) {
                        super.onClickResume(url, *objects)
                    }

                    override fun onClickResumeFullscreen(url: String?, vararg objects: Any?) {
                        super.onClickResumeFullscreen(url, *objects)
                    }

                    override fun onClickSeekbar(url: String?, vararg objects: Any?) {
                        super.onClickSeekbar(url, *objects)
                    }

                    override fun onClickSeekbarFullscreen(url: String?, vararg objects: Any?) {
                        super.onClickSeekbarFullscreen(url, *objects)
                    }

                    override fun onClickStartError(url: String?, vararg objects: Any?) {
                        super.onClickStartError(url, *objects)
                    }

                    override fun onClickStartIcon(url: String?, vararg objects: Any?) {
                        super.onClickStartIcon(url, *objects)
                    }

                    override fun onClickStartThumb(url: String?, vararg objects: Any?) {
                        super.onClickStartThumb(url, *objects)
                    }

                    override fun onClickStop(url: String?, vararg objects: Any?) {
                        super.onClickStop(url, *objects)
                    }

                    override fun onClickStopFullscreen(url: String?, vararg objects: Any?) {
                        super.onClickStopFullscreen(url, *objects)
                    }

                    override fun onComplete(url: String?, vararg objects: Any?) {
                        super.onComplete(url, *objects)
                    }

                    override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
                        super.onEnterFullscreen(url, *objects)
                    }

                    override fun onEnterSmallWidget(url: String?, vararg objects: Any?) {
                        super.onEnterSmallWidget(url, *objects)
                    }

                    override fun onPlayError(url: String?, vararg objects: Any?) {
                        super.onPlayError(url, *objects)
                    }

                    override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                        super.onQuitFullscreen(url, *objects)
                    }

                    override fun onQuitSmallWidget(url: String?, vararg objects: Any?) {
                        super.onQuitSmallWidget(url, *objects)
                    }

                    override fun onTouchScreenSeekLight(url: String?, vararg objects: Any?) {
                        super.onTouchScreenSeekLight(url, *objects)
                    }

                    override fun onTouchScreenSeekPosition(url: String?, vararg objects: Any?) {
                        super.onTouchScreenSeekPosition(url, *objects)
                    }

                    override fun onTouchScreenSeekVolume(url: String?, vararg objects: Any?) {
                        super.onTouchScreenSeekVolume(url, *objects)
                    }
                    // Clearing mediaPlayerPrepared before setting mediaStartPrepared means that,
                    // while a new file is loading, the listener never reports the previous file as
                    // prepared.
                    override fun onStartPrepared(url: String?, vararg objects: Any?) {
                        super.onStartPrepared(url, *objects)
                        MeetingLog.d("xhmeeting","media onStartPrepared")
                        listener.mediaPlayerPrepared=false
                        listener.mediaStartPrepared = true
                    }

                    // This is the only place mediaPlayerPrepared becomes true, and it always
                    // follows the reset in onStartPrepared for the same preparation.
                    override fun onPrepared(url: String?, vararg objects: Any?) {
                        super.onPrepared(url, *objects)
                        listener.mediaPlayerPrepared = true
                    }

                }).build(listener.xhVideoPlayer)
        // The equality check with true treats a null info or a false flag the same way, so
        // startOrStopPlay runs only when the saved state says the file was playing.
        if (info?.isCurrentPlaying == true)
            listener.xhVideoPlayer.startOrStopPlay()
    }
}

/*
 * Base media player listener that logs each playback event at verbose level, together with the
 * instance's string form. Subclasses override only the events they act on and inherit logging for
 * the rest.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener
import zenmeto.cn.xiaohui.utils.LogUtils

abstract class MeetingVideoPlayerListener: GSYMediaPlayerListener {
    companion object {
        const val TAG="MeetingVideoPlayerListener"
    }
    override fun onAutoCompletion() {
        LogUtils.v(TAG, "onAutoCompletion:$this")

    }

    override fun onPrepared() {
        LogUtils.v(TAG, "onPrepared:$this")

    }

    override fun onCompletion() {
        LogUtils.v(TAG, "onCompletion:$this")

    }

    override fun onSeekComplete() {
        LogUtils.v(TAG, "onSeekComplete:$this")

    }

    /**
     * The what and extra codes are logged as raw numbers without interpretation. The same holds
     * for onError.
     */
    override fun onInfo(what: Int, extra: Int) {
        LogUtils.v(TAG, "onInfo:$this what:$what extra:$extra")

    }

    /**
     * Only the instance appears in this log line; the buffering percent is not written.
     */
    override fun onBufferingUpdate(percent: Int) {
        LogUtils.v(TAG, "onBufferingUpdate:$this")

    }

    override fun onBackFullscreen() {
        LogUtils.v(TAG, "onBackFullscreen:$this")

    }

    override fun onError(what: Int, extra: Int) {
        LogUtils.v(TAG, "onError:$this what:$what extra:$extra")

    }

    override fun onVideoResume() {
        LogUtils.v(TAG, "onVideoResume:$this")

    }

    override fun onVideoResume(seek: Boolean) {
        LogUtils.v(TAG, "onVideoResume:$this seek:$seek")

    }
}

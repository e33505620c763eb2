/*
 * Rebuilds the main-window video player to show a shared space file and, when this client is host,
 * reports playback position through the presenter. run() releases the activity's current videos,
 * then builds the player from fileInfo's URL with a start offset from info. It also attaches
 * callbacks for stop, seek, resume and completion. Every callback reads the displayed material
 * from MeetingContext when it fires, and the prepare callbacks share the activity's
 * autoPlayPending and autoPlayEnabled flags. Last, play is started if info marks the file as
 * playing.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import com.lanvalor.xhcommonlib.Lmsg
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingProtocol
import zenmeto.cn.xiaohui.videomeeting.wdget.XHVideoCallBackListener
import zenmeto.cn.xiaohui.videomeeting.wdget.XHVideoMeetingVideoPlayer

/**
 * info carries the state to restore (position and whether it was playing) and may be null;
 * fileInfo, which is not null, supplies the URL that is loaded.
 */
class DisplayFileInMainWindowRunnable(
    private val info: DisplayingSpaceFileInfo?,
    private val activity: XhMeetingActivity,
    private val fileInfo: DisplayingSpaceFileInfo
) : Runnable {
    override fun run() {
        // Releases the activity's current videos before the player is configured again for this
        // file.
        activity.releaseVideos()
        val gsyVideoOptionBuilder = GSYVideoOptionBuilder()
        // With null info playback starts from 0, otherwise it seeks to the saved currentPosition;
        // setStartAfterPrepared(true) starts playback once the source is prepared.
        gsyVideoOptionBuilder.setNeedShowWifiTip(false)
            .setSeekOnStart(info?.currentPosition ?: 0)
            .setReleaseWhenLossAudio(false)
            .setStartAfterPrepared(true).setCacheWithPlay(true).setUrl(fileInfo.fileUrl)
            .setVideoAllCallBack(object : XHVideoCallBackListener {

                // When the host pauses, the current position is sent with the playing flag false;
                // the duration read here is only logged.
                override fun onClickStop(url: String?, vararg objects: Any?) {
                    super.onClickStop(url, *objects)
                    //主持人播放暂停时，需要及时同步一下进度id
                    if (MeetingContext.getInstanceOrNull()?.isHost == true) {
                        val duration =
                            activity.findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).duration.toLong()
                        val menuInfo = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo
                        // The id comes from the material MeetingContext currently shows, not from
                        // fileInfo; if that is not a DisplayingSpaceFileInfo an empty id is sent.
                        val spaceMenuId =
                            if (menuInfo is DisplayingSpaceFileInfo) menuInfo.id else ""
                        val currentPos =
                            activity.findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).currentPositionWhenPlaying.toDouble()
                        // The presenter cast throws ClassCastException if the activity's presenter
                        // does not implement XhMeetingProtocol.Presenter.
                        Lmsg.i("xhmeeting", "duration:$duration   currentPos:$currentPos")
                        (activity.presenter as XhMeetingProtocol.Presenter)
                            .onPositionChanged(spaceMenuId, 1, false, currentPos)
                    }
                }

                // When the host drags the seekbar, the playing flag copies
                // gsyVideoManager.isPlaying: a drag to 42000 while playing sends (id, 1, true,
                // 42000.0), while paused the flag is false.
                override fun onClickSeekbar(url: String?, vararg objects: Any?) {
                    super.onClickSeekbar(url, *objects)
                    //主持人拖动进度条时，需要及时同步一下进度id
                    if (MeetingContext.getInstanceOrNull()?.isHost == true) {
                        val duration =
                            activity.findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).duration.toLong()
                        val menuInfo = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo
                        val spaceMenuId =
                            if (menuInfo is DisplayingSpaceFileInfo) menuInfo.id else ""
                        val currentPos =
                            activity.findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).currentPositionWhenPlaying.toDouble()
                        val gsyVideoManager =
                            activity.findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).gsyVideoManager
                        val isLive =
                            if (gsyVideoManager.isPlaying) true else false//当前是处于播放状态还是暂停状态。拖动的时候可以选择一直播放
                        if (isLive) {
                            (activity.presenter as XhMeetingProtocol.Presenter)
                                .onPositionChanged(spaceMenuId, 1, true, currentPos)
                        } else {
                            (activity.presenter as XhMeetingProtocol.Presenter)
                                .onPositionChanged(spaceMenuId, 1, false, currentPos)
                        }
                        Lmsg.i("xhmeeting", "duration:$duration   currentPos:$currentPos")
                    }
                }

                // When the host resumes, the current position is sent with the playing flag true.
                override fun onClickResume(url: String?, vararg objects: Any?) {
                    super.onClickResume(url, *objects)
                    //主持人点击播放时，需要及时同步一下进度id
                    if (MeetingContext.getInstanceOrNull()?.isHost == true) {
                        val menuInfo = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo
                        val spaceMenuId =
                            if (menuInfo is DisplayingSpaceFileInfo) menuInfo.id else ""
                        val currentPos =
                            activity.findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).currentPositionWhenPlaying.toDouble()
                        (activity.presenter as XhMeetingProtocol.Presenter)
                            .onPositionChanged(spaceMenuId, 1, true, currentPos)
                    }
                }

                // Sets autoPlayPending and disables auto-play on the activity; onPrepared enables
                // it again, so here it is false only between these two callbacks.
                override fun onStartPrepared(url: String?, vararg objects: Any?) {
                    super.onStartPrepared(url, *objects)
                    MeetingLog.d("xhmeeting", "media onStartPrepared")
                    activity.apply {
                        autoPlayPending = true
                        autoPlayEnabled = false
                    }
                }

                override fun onPrepared(url: String?, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    activity.autoPlayEnabled = true
                }
            }).setGSYVideoProgressListener(activity.progressListener)
            .build(activity.findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer))
        // The completion listener is set on the player itself after build(), not through the
        // builder's callback.
        activity.findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer)
            .setOnAutoCompleteListener(object : XHVideoMeetingVideoPlayer.OnCompleteListener {
                // At the end the host sends the full duration as the position, flag false: a video
                // with duration 90000 sends (id, 1, false, 90000.0).
                override fun complete() {
                    //主持人视频播放完毕时，将进度id 指定为视频总时长
                    if (MeetingContext.getInstanceOrNull()?.isHost == true) {
                        val menuInfo = MeetingContext.getInstanceOrNull()?.displayingMaterialInfo
                        val spaceMenuId =
                            if (menuInfo is DisplayingSpaceFileInfo) menuInfo.id else ""
                        val durationTime =
                            activity.findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).duration.toDouble()
                        (activity.presenter as XhMeetingProtocol.Presenter)
                            .onPositionChanged(spaceMenuId, 1, false, durationTime)
                    }
                }
            })
        // Skipped when info is null or does not mark the file as playing.
        if (info?.isCurrentPlaying == true) {
            activity.findViewById<XHVideoMeetingVideoPlayer>(R.id.xhVideoPlayer).startOrStopPlay()
        }
    }

}

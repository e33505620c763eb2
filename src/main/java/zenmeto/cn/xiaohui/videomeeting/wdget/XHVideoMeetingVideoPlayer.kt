package zenmeto.cn.xiaohui.videomeeting.wdget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.common.FileTypeIconMapping

/**
 * The meeting's player for shared video and audio files: plays, pauses and resumes from one call,
 * shows a cover for audio files, can hide its control bars (a tap then goes to the UI listener)
 * and reports the end of playback to its complete listener.
 */
class XHVideoMeetingVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    StandardGSYVideoPlayer(context, attrs) {

    interface OnCompleteListener {
        fun complete()
    }

    private var onCompleteListener: OnCompleteListener? = null
    private var onClickUiListener: (() -> Unit)? = null
    private var controlWidgetEnabled = true
    private var prepared = false
    private val audioCover = ImageView(context).apply {
        setImageResource(R.drawable.icon_mp3)
        visibility = View.GONE
    }

    init {
        addView(audioCover, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setOnAutoCompleteListener(listener: OnCompleteListener?) {
        onCompleteListener = listener
    }

    fun setOnClickUiListener(listener: (() -> Unit)?) {
        onClickUiListener = listener
    }

    /**
     * Pauses a playing video, resumes a paused one, and starts one that isn't loaded yet.
     */
    fun startOrStopPlay() {
        if (!prepared || GSYVideoManager.instance().listener() != this) {
            startPlayLogic()
        } else if (gsyVideoManager.isPlaying) {
            onVideoPause()
        } else {
            onVideoResume(false)
        }
    }

    /**
     * False hides the title and control bars; the picture then only answers taps.
     */
    fun setEnableControlWidget(enable: Boolean) {
        controlWidgetEnabled = enable
        val visibility = if (enable) View.VISIBLE else View.GONE
        (titleTextView.parent as? View)?.visibility = visibility
        (fullscreenButton.parent as? View)?.visibility = visibility
    }

    /**
     * Size of the cover shown for audio files.
     */
    fun resetMP3View(size: Int) {
        audioCover.layoutParams = FrameLayout.LayoutParams(size, size, Gravity.CENTER)
    }

    /**
     * Shows the audio cover when url is an audio file, which has no picture.
     */
    fun setSomeAudioLayout(url: String?) {
        audioCover.visibility = if (FileTypeIconMapping.isAudio(url)) View.VISIBLE else View.GONE
    }

    override fun setUp(url: String?, cacheWithPlay: Boolean, title: String?): Boolean {
        prepared = false
        return super.setUp(url, cacheWithPlay, title)
    }

    override fun onPrepared() {
        prepared = true
        super.onPrepared()
    }

    override fun onAutoCompletion() {
        super.onAutoCompletion()
        onCompleteListener?.complete()
    }

    override fun onCompletion() {
        prepared = false
        super.onCompletion()
    }

    override fun onError(what: Int, extra: Int) {
        prepared = false
        super.onError(what, extra)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!controlWidgetEnabled) {
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                onClickUiListener?.invoke()
            }
            return true
        }
        return super.onTouchEvent(event)
    }
}

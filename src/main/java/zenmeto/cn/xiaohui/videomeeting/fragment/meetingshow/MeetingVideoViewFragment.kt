/*
 * Plays a shared media file in an XHVideoMeetingVideoPlayer built from the url and title passed as
 * fragment arguments. newInstance stores both under the keys below, and onCreate reads them into
 * fields. onCreateView creates the player, configures it with the url and title, and starts
 * playback before returning it as the fragment's root view.
 */
package zenmeto.cn.xiaohui.videomeeting.fragment.meetingshow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import zenmeto.cn.xiaohui.videomeeting.wdget.XHVideoMeetingVideoPlayer

private const val ARG_URL = "param1"
private const val ARG_TITLE = "param2"

/**
 * Shows a shared video or audio file from its url, under its title.
 */
class MeetingVideoViewFragment : Fragment() {
    private var url: String? = null
    private var title: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            url = it.getString(ARG_URL)
            title = it.getString(ARG_TITLE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val player = XHVideoMeetingVideoPlayer(inflater.context)
        // Called with the url before setUp, so it runs before the player is prepared.
        player.setSomeAudioLayout(url)
        player.setUp(url, true, title)
        // Playback starts on every view creation, so a fragment whose view is rebuilt after
        // leaving the back stack plays again from the start.
        player.startPlayLogic()
        return player
    }

    companion object {
        @JvmStatic
        fun newInstance(url: String, title: String) =
            MeetingVideoViewFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_URL, url)
                    putString(ARG_TITLE, title)
                }
            }
    }
}

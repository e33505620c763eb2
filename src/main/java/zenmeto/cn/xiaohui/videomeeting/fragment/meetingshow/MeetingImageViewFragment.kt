/*
 * Displays an image from a url passed through fragment arguments, scaled to fit and centred, with
 * the title as its accessibility description. newInstance writes url and title under the two keys
 * below, and onCreate reads them back before onCreateView builds the ImageView. A fragment created
 * without those arguments leaves both fields null.
 */
package zenmeto.cn.xiaohui.videomeeting.fragment.meetingshow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide

/**
 * These keys are private to this file, so the identically named keys in the sibling fragments do
 * not clash.
 */
private const val ARG_URL = "param1"
private const val ARG_TITLE = "param2"

/**
 * Shows a shared image from its url, with its title read out as the description.
 */
class MeetingImageViewFragment : Fragment() {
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
        val imageView = ImageView(inflater.context)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.contentDescription = title
        // Glide.with(this) ties the request to the fragment lifecycle, so a pending load stops
        // when the fragment is destroyed.
        Glide.with(this).load(url).into(imageView)
        return imageView
    }

    companion object {
        @JvmStatic
        fun newInstance(url: String, title: String) =
            MeetingImageViewFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_URL, url)
                    putString(ARG_TITLE, title)
                }
            }
    }
}

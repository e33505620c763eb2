/*
 * Renders a shared page in a WebView using the url and title handed in as fragment arguments.
 * newInstance stores both under the keys below, onCreate reads them back, and onCreateView builds
 * a fresh WebView with JavaScript and DOM storage enabled. The title becomes the view's
 * accessibility description, and no reference to the WebView is kept after it is returned.
 */
package zenmeto.cn.xiaohui.videomeeting.fragment.meetingshow

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

private const val ARG_URL = "param1"
private const val ARG_TITLE = "param2"

/**
 * Shows a shared web page (desktop or screen) from its url, with its title as the description.
 */
class MeetingWebViewFragment : Fragment() {
    private var url: String? = null
    private var title: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            url = it.getString(ARG_URL)
            title = it.getString(ARG_TITLE)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val webView = WebView(inflater.context)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.webViewClient = WebViewClient()
        webView.contentDescription = title
        // With no url argument nothing is loaded and the WebView stays blank.
        url?.let { webView.loadUrl(it) }
        return webView
    }

    companion object {
        @JvmStatic
        fun newInstance(url: String, title: String) =
            MeetingWebViewFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_URL, url)
                    putString(ARG_TITLE, title)
                }
            }
    }
}

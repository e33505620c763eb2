/*
 * Shows a web page inside the main activity using the Tencent SDK WebView. It loads the URL passed
 * to newInstance with the current user token, company name and chat server id appended. It shows
 * or hides the toolbar from that URL's need_toolbar query parameter. A JavaScript bridge
 * registered as "powerbabe" lets the page set title text and colors, run script back in the view,
 * copy text, save a base64 image, open links externally and go back. The chrome client keeps the
 * title and progress bar in step with the page. Views are bound in onCreateView, so canGoBack and
 * goBack work only after the view exists.
 */
package zenmeto.cn.xiaohui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.ImageUtils
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Log
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.AbstractWebJsObjectPresenter
import zenmeto.cn.xiaohui.cloudaccount.CommonWebJsObjectInjector
import zenmeto.cn.xiaohui.cof.util.AppUtil
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.utils.StringUtils

@Deprecated("已经过时了")
class PanelFragment : AbstractMainActivityFragment() {
    /**
     * Assigned in initViews, so touching it before onCreateView throws for an uninitialized
     * lateinit property.
     */
    lateinit var mWebView: WebView
    lateinit var progressBar: ProgressBar
    lateinit var tvTitle: TextView
    /**
     * Read once when the view is built; changing it later does not update the header, and a page
     * title from onReceivedTitle replaces it.
     */
    var title: String? = null
    /**
     * Reads the fragment arguments on first access and caches the result; a missing argument
     * yields an empty string.
     */
    private val urlLazy: String by lazy {
        arguments?.getString(URL_KEY) ?: ""
    }
    val url: String
        get() = urlLazy

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_panel, container, false)
        initViews(view)
        return view
    }

    @SuppressLint("SetTextI18n")
    private fun initViews(view: View) {
        mWebView = view.findViewById(R.id.webview)
        progressBar = view.findViewById(R.id.progressBar)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvTitle.text = title ?: ""
        val rlBack = view.findViewById<RelativeLayout>(R.id.rlBack)
        // Only steps back through page history; with no history the tap does nothing.
        rlBack.setOnClickListener {
            if (mWebView.canGoBack()) {
                requireView().findViewById<WebView>(R.id.webview).goBack()
            }
        }
        reloadPrimaryColor(view)
        initWebView(view)
        addJsBridge()
        // Missing services fall back to an empty company name, an empty token and a chat server id
        // of -1, so the parameters are always appended, possibly with those fallback values.
        val hxServer = ChatServerService.getInstance()?.currentChatServer
        val serverName = hxServer?.companyName ?: ""
        val token = UserService.getInstance()?.currentUserToken ?: ""
        val chatSrvId = ChatServerService.getInstance()?.currentChatServerId ?: -1L
        // Starting from the base URL, token, companyName and chatServerId are appended in that
        // order, each through StringUtils.appendUri.
        var uri = StringUtils.appendUri(url, "token=$token")
                .run {
                    StringUtils.appendUri(this, "companyName=$serverName")
                }
                .run {
                    StringUtils.appendUri(this, "chatServerId=$chatSrvId")
                }
        mWebView.loadUrl(uri)
        // Uses the final URL with the appended parameters, so need_toolbar from the caller's URL
        // still decides the toolbar.
        updateToolbarVisibility(view, uri)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView(view: View) {
        mWebView.webViewClient = object : WebViewClient() {
            // Exceptions, for example when no app can handle the VIEW intent, are swallowed, and
            // the URL is then silently not opened.
            override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
                try {
                    // Only http and https stay in this WebView, reloaded here. Any other scheme goes to the system
                    // as a VIEW intent. Either way true is returned, so the WebView never loads
                    // the URL on its own.
                    if ((url ?: "").startsWith("http://") || (url ?: "").startsWith("https://")) {
                        webView?.loadUrl(url)
                    } else {
                        val intent = Intent(
                                "android.intent.action.VIEW",
                                Uri.parse(url)
                        )
                        this@PanelFragment.startActivity(intent)
                    }
                } catch (e: Exception) {
                }

                return true
            }

            // Cancelling makes any page with a certificate error fail to load instead of
            // proceeding.
            override fun onReceivedSslError(webView: WebView?, sslErrorHandler: SslErrorHandler, sslError: SslError?) {
                sslErrorHandler.cancel()
            }

            override fun onPageFinished(webView: WebView?, url: String?) {
                super.onPageFinished(webView, url)
                LogUtils.v(TAG, "onPageFinished: webView?.canGoBack() ${webView?.canGoBack()}")
            }

            override fun shouldInterceptRequest(
                    webView: WebView?,
                    url: String?
            ): WebResourceResponse? {
                return super.shouldInterceptRequest(webView, url)
            }
        }
        // Wide viewport plus overview mode fits pages to the screen width, and zoom works by
        // gesture without on-screen controls.
        val settings = mWebView.settings
        settings.javaScriptEnabled = true
        settings.javaScriptEnabled = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.useWideViewPort = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        settings.loadWithOverviewMode = true
        settings.domStorageEnabled = true
        // Adds ";xiaohui" to the default user agent so pages can tell they run inside this app.
        settings.setUserAgent(settings.userAgentString + ";" + "xiaohui")
        initWebChromeClient()
    }

    private fun initWebChromeClient() {
        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(webView: WebView?, s: String?) {
                super.onReceivedTitle(webView, s)
                tvTitle.text = s
            }

            // At 100 the bar is hidden; any lower value shows it and sets its progress, so a new
            // navigation makes it reappear.
            override fun onProgressChanged(webView: WebView?, progress: Int) {
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE)//加载完成，不然进度条消失
                } else {
                    progressBar.visibility = View.VISIBLE   //开启进度条
                    progressBar.progress = progress //设置进度值
                }
            }
        }
    }

    private fun openInBrowser(url: String?) {
        // A blank argument reopens the page currently shown, taken from mWebView.url.
        val parseObject = Uri.parse(if (StringUtils.isBlank(url)) {
            mWebView.url
        } else {
            url
        })
        val intent = Intent(
                "android.intent.action.VIEW",
                parseObject
        )
        startActivity(intent)
    }

    private fun addJsBridge() {
        val pbPresent = object : AbstractWebJsObjectPresenter() {
            override fun showCloseBtn() {
            }

            override fun hideCloseBtn() {
            }

            override fun evaluateJs(param: String?) {
                // Posting runs the script on the WebView's own thread whatever thread the bridge
                // call comes from; the "javascript:" prefix is prepended and the result is dropped
                // by EvaluateJsCallback.
                mWebView.post {
                    mWebView.evaluateJavascript("javascript:$param", EvaluateJsCallback)
                }
            }

            override fun showShareView() {

            }

            override fun qrCode(data: String?) {
                activity
            }

            override fun copy(data: String?) {
                // A null or empty value copies the current page URL instead; the success toast is
                // shown in either case.
                CommonUtils.copy(activity, data.let {
                    if (data.isNullOrEmpty()) mWebView.url else data
                })
                shortToast("复制成功")
            }

            override fun openBrowser(url: String) {
                openInBrowser(url)
            }

            override fun savePromotionQRCode(base64: String?) {
                // Decodes the base64 text to bytes, then to a bitmap, and stores it in the album
                // as JPEG; a non-null save result counts as success.
                val image = ImageUtils.bytes2Bitmap(EncodeUtils.base64Decode(base64))
                ImageUtils.save2Album(image, Bitmap.CompressFormat.JPEG).run {
                    if (this != null) {
                        ToastUtil.getInstance().showToast(R.drawable.icon_msg_success, getContext().getString(R.string.common_save_success))

                    } else {
                        ToastUtil.getInstance().showToast(R.drawable.icon_msg_failed, getContext().getString(R.string.common_save_failed))

                    }
                }
            }

            override fun showLongClickDialog(url: String?) {

            }

            override fun webViewGoBack() {
                requireView().findViewById<WebView>(R.id.webview).goBack()
            }

            override fun getContext(): Activity {
                // The non-null assertion throws once the fragment is detached; callers are
                // expected to check isDestroyed first.
                return activity!!
            }

            override fun isDestroyed(): Boolean {
                // True when the fragment is not added or its activity is null or destroyed; the
                // comparison with false treats a null activity as destroyed.
                return !this@PanelFragment.isAdded || this@PanelFragment.activity?.isDestroyed != false
            }

            override fun showToolbarBack() {
                this@PanelFragment.view?.findViewById<ImageView>(R.id.ivBack)?.visibility = View.VISIBLE
            }

            override fun hideToolbarBack() {
                this@PanelFragment.view?.findViewById<ImageView>(R.id.ivBack)?.visibility = View.GONE
            }

            override fun setTitleText(text: String?) {
                tvTitle.text = text
            }

            override fun reloadPrimaryColor(cssStyle: String?) {
                // A non-empty value is parsed as a color, and a parse failure is only logged,
                // leaving the colors unchanged. An empty value falls back to the skin's title bar
                // color, parsed outside the try.
                if (!cssStyle.isNullOrEmpty()) {
                    try {
                        val css = CommonUtils.parseColor(cssStyle)
                        applyStatusBarColor(css)
                    } catch (e: Exception) {
                        Log.e(TAG, e.message, e)
                    }
                } else {
                    val skinEntity = SkinService.getSkinEntity()
                    val parseColor = CommonUtils.parseColor(skinEntity.titleBarColor)
                    applyStatusBarColor(parseColor)
                }

            }

            override fun setTitleTextColor(colors: Int) {
                tvTitle.setTextColor(colors)
            }
        }
        val injector = CommonWebJsObjectInjector(pbPresent)
        // The page reaches every presenter method through the global JavaScript object named
        // powerbabe.
        mWebView.addJavascriptInterface(injector, "powerbabe")
    }

    private fun applyStatusBarColor(css: Int) {
        //适配状态栏等
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            activity?.window?.statusBarColor = css
        activity?.findViewById<Toolbar>(R.id.toolbar)?.background = ColorDrawable(css)
    }

    /**
     * Both navigation helpers read mWebView, so they must not be called before the view is
     * created.
     */
    fun canGoBack(): Boolean {
        return mWebView.canGoBack()
    }

    fun goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        }
    }

    private fun updateToolbarVisibility(view: View, uri: String?) {
        // An empty or null URL leaves both toolbar and dummy status bar as the layout defines
        // them.
        if (uri.isNullOrEmpty()) return
        var urlImage = Uri.parse(uri)
        // Only the exact value "false" hides the toolbar; an absent parameter or any other value
        // such as "0" keeps it visible.
        if ((urlImage.getQueryParameter("need_toolbar") ?: "") != "false") {
            val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
            toolbar.setVisibility(View.VISIBLE)
            view.findViewById<View>(R.id.vDummyStatusBar).setVisibility(View.GONE)
        } else {
            val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
            toolbar.setVisibility(View.GONE)
            view.findViewById<View>(R.id.vDummyStatusBar).setVisibility(View.VISIBLE)
            // With the toolbar hidden, the dummy view is sized to the status bar height so page
            // content starts below the status bar.
            val statusBarHeight = AppUtil.getStatusBarHeight(context)
            view.findViewById<View>(R.id.vDummyStatusBar).getLayoutParams().height = statusBarHeight
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "PanelFragment"

        private const val URL_KEY = "KEY_URL"

        @JvmStatic
        fun newInstance(url: String): PanelFragment {
            val bundle = Bundle()
            bundle.putString(URL_KEY, url)
            val fragment = PanelFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}

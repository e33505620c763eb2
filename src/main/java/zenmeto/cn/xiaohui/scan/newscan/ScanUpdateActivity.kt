/*
 * Shows a titled screen whose WebView loads an update-tip page. The page's script can call back
 * into the activity to open AboutActivity. onCreate first sets the titled layout, then
 * bindClickListeners configures the WebView and registers this activity as the script bridge.
 * During that setup it also saves an HTML notice with the robot title through IMChatDataDao.
 */
package zenmeto.cn.xiaohui.scan.newscan

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import kotlinx.android.synthetic.main.activity_scan_update.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.system.BaseTitleActivity
import zenmeto.cn.xiaohui.user.AboutActivity
import zenmeto.cn.xiaohui.utils.LogUtils

class ScanUpdateActivity : BaseTitleActivity()
{
    private val tag = "ScanUpdateActivity"

    companion object
    {
        @JvmStatic
        fun toActivity(activity: Activity)
        {
            activity.startActivity(Intent(activity, ScanUpdateActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_update)
        // setContentView replaces the layout set on the previous line, so later view lookups such
        // as webView resolve against this titled layout.
        setContentView(initContentView(getString(R.string.scan_update_app_title), R.layout.activity_scan_update))
        setViewTopRoundWhite()
        bindClickListeners()
    }

    @SuppressLint("JavascriptInterface")
    private fun bindClickListeners()
    {
        // This has to run after setContentView in onCreate, because webView comes from the current
        // layout.
        val settings = webView.settings
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = WebChromeClient()
// 设置加载进来的页面自适应手机屏幕
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        // Script must be enabled for the page to reach the bridge registered below.
        settings.javaScriptEnabled = true

        // The page sees this activity as the global object xiaohui, and it can reach only the
        // methods annotated with @JavascriptInterface.
        webView.addJavascriptInterface(
            this,
            "xiaohui"
        )
        webView.loadUrl("https://help.example/html/help/updateTip.html")
        IMChatDataDao.getInstance().saveScanUpdateAppTip(
            "<p style=\"font-size: 36px; color: #000000;\"><img " +
                    " src=\"file:///android_asset/function_wift_conference.png\" height=\"76\" width=\"76\"" +
                    "/ align=\"baseline\">" +
                    "  断网提醒</p>\n" +
                    "<div></div><div style=\"font-size: 14px; color: ##333333\">当前网络已断开，请检查网络设置</div><span>\u00A0•</span><font color= '#4178ff'>我知道了</font>",
            getString(R.string.user_im_robot_title)
        )
    }

    /**
     * Android calls bridge methods on a WebView background thread, not the main thread; this one
     * only logs and starts AboutActivity.
     */
    @JavascriptInterface
    fun toUpdateApp() {
        LogUtils.i(tag, "toUpdateApp: ")
        startActivity(Intent(this@ScanUpdateActivity, AboutActivity::class.java))
    }
}

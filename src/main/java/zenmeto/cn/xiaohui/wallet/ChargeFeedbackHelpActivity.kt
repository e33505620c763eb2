/*
 * Shows a help page for charge feedback. onCreate sets the layout, then initViews sets the title
 * and loads a bundled HTML asset into a WebView with rounded corners, and initListeners makes the
 * back control close the screen. The screen is reached through the ARouter path in the annotation.
 */
package zenmeto.cn.xiaohui.wallet

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil
import kotlinx.android.synthetic.main.activity_charge_feedback_help.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil
import zenmeto.cn.xiaohui.utils.clickWithTrigger

@Route(path = "/me/wallet/feedback_help")
class ChargeFeedbackHelpActivity : BaseNeedLoginBizActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge_feedback_help)
        // Both init calls use views from the layout that setContentView has just inflated, so they
        // must come after it.
        initViews()
        initListeners()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initViews() {
        tvTitle.text = Cxt.getStr(R.string.ndb_charge_feedback_help_title)
        // Rounds the WebView's corners with a 12 dp radius, converted to pixels before it is
        // passed in.
        ClipViewCornerUtil.clipViewCornerByDp(webHelp, DensityUtil.dp2px(12.0f))
        webHelp.run {
            val webSetting = settings
            webSetting.javaScriptEnabled = true
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an external browser.
            webViewClient = WebViewClient()
            webChromeClient = WebChromeClient()
            // Wide viewport together with overview mode makes the page scale to fit the WebView's
            // width.
            webSetting.useWideViewPort = true
            webSetting.loadWithOverviewMode = true
            this.loadUrl("file:///android_asset/chage_feedback_web.html")
        }
    }

    private fun initListeners() {
        llBack.clickWithTrigger {
            finish()
        }
    }
}

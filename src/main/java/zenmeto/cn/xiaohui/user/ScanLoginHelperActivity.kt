/*
 * Shows a help screen for logging in by scanning a code. It sets a fixed title and wires a button
 * that opens ScanActivity. It turns one stretch of the tv2 text into a link that opens a web page
 * through the "/h5/webview" route. It also plays the guide animation with Glide, wires the toolbar
 * back button and rounds the container's corners. All work happens once in onCreate;
 * linkifyContent is its only helper.
 */
package zenmeto.cn.xiaohui.user

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.utils.DensityUtils

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.scan.ScanActivity
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil
import zenmeto.cn.xiaohui.utils.GlideApp

@Route(path = "/me/scan_guide")
class ScanLoginHelperActivity :BaseNeedLoginBizActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_scan_login_helper)

        val titleTv:TextView = findViewById(R.id.conTitle)
        titleTv.text = "扫码登录"

        val openScanTv:TextView = findViewById(R.id.tvOpenScan)
        openScanTv.setOnClickListener {
            val intent = Intent(this,ScanActivity::class.java)
            startActivity(intent)

        }

        val tv2 = findViewById<TextView>(R.id.tv2)
        linkifyContent(tv2,tv2.getText().toString())

        val gifImageView = findViewById<ImageView>(R.id.ivGif)
        GlideApp.with(gifImageView).load(R.drawable.icon_scan_login_helper).into(gifImageView)
        // The back button's id comes from another module's R class, not this app's R.
        findViewById<LinearLayout>(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener {
            onBackPressed()
        }

        // The 12dp radius is converted to pixels before it is handed to the clipping helper.
        ClipViewCornerUtil.clipViewCornerByDp(findViewById<ConstraintLayout>(R.id.clScanLoginContainer), DensityUtils.dp2px(12f))
    }

    private fun linkifyContent(textView: TextView, content: String){
        // Without LinkMovementMethod the TextView never passes taps to the ClickableSpan below.
        textView.movementMethod = LinkMovementMethod.getInstance()

        val spannableFactory = Spannable.Factory.getInstance()
        val spannableString = spannableFactory.newSpannable(content)

        val clickableSpan = object : ClickableSpan(){
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // ClickableSpan underlines its text by default; this keeps the link colour but
                // drops the underline.
                ds.isUnderlineText = false
            }

            override fun onClick(v: View) {
                ARouter.getInstance().build("/h5/webview")
                        .withString("url","http://portal.example")
                        .navigation()

            }
        }

        // The span runs from the first "c" to the last "m", inclusive. For "see cxm" that is 4 to
        // 7, covering "cxm". The text must contain a "c" and a later "m", or the range is invalid
        // and setSpan throws.
        spannableString.setSpan(clickableSpan,content.indexOf("c"),content.lastIndexOf("m") + 1,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        textView.text = spannableString
    }

}

/*
 * Lets a logged-in user pick a wallet top-up option, sends the choice to the server, and shares
 * the image at the returned URL to WeChat. The user taps an amount tile, which stores a code in
 * selectedStatus and restyles the tiles. Tapping the charge button then sends that code with the
 * user token. On success, the returned string becomes qrCodeUrl, Glide loads it as a bitmap, and
 * the bitmap goes to WeChat with a small PNG thumbnail. A WebView showing a bundled asset page
 * fills part of the screen.
 */
package zenmeto.cn.xiaohui.wallet

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.OnClick

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.io.IOException

import kotlinx.android.synthetic.main.activity_pay_charge_home.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.com.xhbizlib.model.PayPojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer

/**
 * 钱包充值
 */
class WalletChargeActivity : BaseNeedLoginBizActivity() {
    /**
     * Holds one of the STATUS_AMOUNT_* codes and is sent as the "type" parameter. It starts at 0,
     * which is STATUS_AMOUNT_CUSTOM, so a charge without any tap sends the custom code.
     */
    private var selectedStatus: Int = 0
    var payPojo: PayPojo? = null
    /**
     * Filled from the success value of the top-up request and read only by loadQrCode.
     */
    var qrCodeUrl: String? = null

    val dataSource : ChatServerDataSourceImpl = ChatServerDataSourceImpl()

    companion object {
        // Codes sent to the server: 0 for the custom tile, then 1 to 5 for the preset tiles in
        // ascending order. For example, tapping the 100 tile sends type 3.
        private val STATUS_AMOUNT_CUSTOM = 0
        private val STATUS_AMOUNT_20 = 1
        private val STATUS_AMOUNT_50 = 2
        private val STATUS_AMOUNT_100 = 3
        private val STATUS_AMOUNT_200 = 4
        private val STATUS_AMOUNT_500 = 5

        /**
         * 启动页面
         * @param context Context
         */
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, WalletChargeActivity::class.java)
            context.startActivity(intent)
        }
    }

    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, because webView and the other synthetic view references
        // resolve against it.
        setContentView(R.layout.activity_pay_charge_home)
        reloadPrimaryColor(this.resources.getColor(R.color.pay_orange))

        // Rounds the WebView corners with a 12dp radius, converted to pixels for the current
        // screen density.
        ClipViewCornerUtil.clipViewCornerByDp(webView, DensityUtil.dp2px(12f))
        webView.settings.javaScriptEnabled = true
        val ws = webView.settings
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = WebChromeClient()
        ws.useWideViewPort = true//让网页以比例的形式展示
        ws.loadWithOverviewMode = true//自适应手机屏幕
        webView.loadUrl("file:///android_asset/pay_chage_web.html")

        setupClickListeners()
    }

    private fun setupClickListeners() {
        findViewById<LinearLayout>(R.id.toolbar_back).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.charge_btn).setOnClickListener {
            showLoadingDialog()
            // Safe call: if the base class has not created mLoadingDialog, the message is skipped
            // but the request still runs.
            mLoadingDialog?.setMessage(resources.getString(R.string.now_posting))
            requestCharge()
        }
    }

    /**
     * Called after the charge button has opened the loading dialog, so every exit path dismisses
     * it. With an empty token it returns without any request.
     */
    fun requestCharge() {
        val currentToken = UserService.getInstance().currentUserToken
        if (TextUtils.isEmpty(currentToken)) {
            dismissLoadingDialog()
            return
        }

        val params = HashMap<String, Any>()
        params["token"] = UserService.getInstance().currentUserToken
        params["type"] = selectedStatus

        // The request reads only from the network, writes no cache, and asks the builder to show
        // error toasts. Work runs on the IO scheduler and results arrive on the main thread. The
        // disposable goes into compositeDisposable, and onTerminateDetach drops the callback
        // references once the stream ends.
        compositeDisposable.add(RxRetrofitEnhancer.Builder.newBuilder(mContext).onlyReadNetwork().dontWriteCache().errorToastShown(true).build()
                .loadData(dataSource.instance.walletInTopup(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(Consumer {
                    // The activity finishes right after loadQrCode starts. The Glide load uses the
                    // application context, so it is not bound to this activity's lifecycle.
                    dismissLoadingDialog()
                    qrCodeUrl = it
                    loadQrCode()
                    finish()
                }, Consumer {
                    // On failure only the dialog is dismissed, and qrCodeUrl keeps its previous
                    // value. Any message shown comes from the builder's error-toast setting.
                    dismissLoadingDialog()
                }))
    }

    @OnClick(R.id.charge_amount_20, R.id.charge_amount_50,
            R.id.charge_amount_100, R.id.charge_amount_200, R.id.charge_amount_500,
            R.id.charge_amount_custom)
    /**
     * Maps each tile id to its status code. Ids not listed fall through with no change.
     */
    fun onClickedView(view: View) {
        when(view.id) {
            R.id.charge_amount_20 -> {
                selectStatus(STATUS_AMOUNT_20)
            }
            R.id.charge_amount_50 -> {
                selectStatus(STATUS_AMOUNT_50)
            }
            R.id.charge_amount_100 -> {
                selectStatus(STATUS_AMOUNT_100)
            }
            R.id.charge_amount_200 -> {
                selectStatus(STATUS_AMOUNT_200)
            }
            R.id.charge_amount_500 -> {
                selectStatus(STATUS_AMOUNT_500)
            }
            R.id.charge_amount_custom -> {
                selectStatus(STATUS_AMOUNT_CUSTOM)
            }
        }
    }

    /**
     * First resets all six tiles to the gray background with dark text, then highlights only the
     * matching tile. A code outside 0–5 is still stored, but it leaves every tile unhighlighted.
     */
    fun selectStatus(status: Int) {
        this.selectedStatus = status

        findViewById<TextView>(R.id.charge_amount_20).setBackgroundResource(R.drawable.corners_white_gray_2dp)
        findViewById<TextView>(R.id.charge_amount_20).setTextColor(resources.getColor(R.color.color_222222))
        findViewById<TextView>(R.id.charge_amount_50).setBackgroundResource(R.drawable.corners_white_gray_2dp)
        findViewById<TextView>(R.id.charge_amount_50).setTextColor(resources.getColor(R.color.color_222222))
        findViewById<TextView>(R.id.charge_amount_100).setBackgroundResource(R.drawable.corners_white_gray_2dp)
        findViewById<TextView>(R.id.charge_amount_100).setTextColor(resources.getColor(R.color.color_222222))
        findViewById<TextView>(R.id.charge_amount_200).setBackgroundResource(R.drawable.corners_white_gray_2dp)
        findViewById<TextView>(R.id.charge_amount_200).setTextColor(resources.getColor(R.color.color_222222))
        findViewById<TextView>(R.id.charge_amount_500).setBackgroundResource(R.drawable.corners_white_gray_2dp)
        findViewById<TextView>(R.id.charge_amount_500).setTextColor(resources.getColor(R.color.color_222222))
        findViewById<TextView>(R.id.charge_amount_custom).setBackgroundResource(R.drawable.corners_white_gray_2dp)
        findViewById<TextView>(R.id.charge_amount_custom).setTextColor(resources.getColor(R.color.color_222222))

        when(status) {
            STATUS_AMOUNT_20 -> {
                findViewById<TextView>(R.id.charge_amount_20).setBackgroundResource(R.drawable.corners_green_gray_2dp)
                findViewById<TextView>(R.id.charge_amount_20).setTextColor(resources.getColor(R.color.white))
            }
            STATUS_AMOUNT_50 -> {
                findViewById<TextView>(R.id.charge_amount_50).setBackgroundResource(R.drawable.corners_green_gray_2dp)
                findViewById<TextView>(R.id.charge_amount_50).setTextColor(resources.getColor(R.color.white))
            }
            STATUS_AMOUNT_100 -> {
                findViewById<TextView>(R.id.charge_amount_100).setBackgroundResource(R.drawable.corners_green_gray_2dp)
                findViewById<TextView>(R.id.charge_amount_100).setTextColor(resources.getColor(R.color.white))
            }
            STATUS_AMOUNT_200 -> {
                findViewById<TextView>(R.id.charge_amount_200).setBackgroundResource(R.drawable.corners_green_gray_2dp)
                findViewById<TextView>(R.id.charge_amount_200).setTextColor(resources.getColor(R.color.white))
            }
            STATUS_AMOUNT_500 -> {
                findViewById<TextView>(R.id.charge_amount_500).setBackgroundResource(R.drawable.corners_green_gray_2dp)
                findViewById<TextView>(R.id.charge_amount_500).setTextColor(resources.getColor(R.color.white))
            }
            STATUS_AMOUNT_CUSTOM -> {
                findViewById<TextView>(R.id.charge_amount_custom).setBackgroundResource(R.drawable.corners_green_gray_2dp)
                findViewById<TextView>(R.id.charge_amount_custom).setTextColor(resources.getColor(R.color.white))
            }
        }
    }

    /**
     * 加载二维码
     */
    private fun loadQrCode() {
        // A null or blank URL shows a toast and stops, so nothing is loaded or shared.
        if (qrCodeUrl.isNullOrBlank()) {
            ToastUtil.getInstance().showToast("数据有误")
            return
        }
        GlideApp.with(applicationContext)
            .asBitmap()
            .load(qrCodeUrl)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Passes scene 0 straight through; the parameter doc above lists the scene
                    // constants it is meant to match.
                    shareImageToWeChat(0, resource)
                }
            })
    }

    /**
     * 分享图片至微信
     * @param scene SendMessageToWX.Req.WXSceneSession:微信聊天界面 SendMessageToWX.Req.WXSceneTimeline:朋友圈
     * @param bitmap Bitmap
     */
    private fun shareImageToWeChat(scene: Int, bitmap: Bitmap) {
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        // The app id is registered with the API before the request is sent.
        api.registerApp("YOUR_WX_APP_ID")
        //描述图片对象
        val wxImage = WXImageObject(bitmap)

        val message = WXMediaMessage()
        message.mediaObject = wxImage
        // The 120×150 scaled copy is compressed with needRecycle set to true, so only that copy is
        // recycled. The full bitmap stays alive inside wxImage.
        message.thumbData = compressBitmapToBytes(Bitmap.createScaledBitmap(bitmap, 120, 150, true), true)

        val req = SendMessageToWX.Req()
        // The transaction id is "img" followed by the current milliseconds, so two shares in the
        // same millisecond get the same id.
        req.transaction = buildTransactionId("img")
        req.message = message
        req.scene = scene
        api.sendReq(req)
    }

    /**
     * 构造唯一事务；String格式
     * @param type 类型
     * @return 事务id
     */
    private fun buildTransactionId(type: String) : String {
        // A blank type returns just the milliseconds. For example, "img" at 12345 ms gives
        // "img12345", while "" gives "12345".
        return if (type.isBlank()) System.currentTimeMillis().toString() else "$type${System.currentTimeMillis()}"
    }

    /**
     * 压缩bitmap
     * @param bitmap Bitmap
     * @return ByteArray
     */
    private fun compressBitmapToBytes(bitmap: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            // Recycling is safe at this point because compress has already written the pixels into
            // output.
            bitmap.recycle()
        }
        // The bytes are copied out before close, and close failures are only logged, so the result
        // is returned either way.
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return result
    }
}

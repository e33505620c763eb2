/*
 * Shows the logged-in user's payment QR code and lets the user save it to the gallery. getData
 * sends the user token to the server and prefixes the returned string with NDB_PRE. show encodes
 * that string as a QR bitmap with ZXing, scales it to the ImageView's layout size, and uses Glide
 * to draw the user's avatar over its centre. The hasQrCode flag links these steps: only a finished
 * Glide callback sets it, and saveQrCode refuses to run until it is set. getData runs on create
 * and again on every restart.
 */
package zenmeto.cn.xiaohui.wallet

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.lanvalor.xhcommonlib.utils.Log
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil
import com.lanvalor.xhcommonlib.utils.ViewToImageUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

import kotlin.jvm.JvmStatic

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.FileUtil
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.xhnetlib.deprecated.NetworkStateUtils
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer

/**
 * 收款码
 * */
@Suppress("DEPRECATION")
class PaymentCodeActivity() : BaseNeedLoginBizActivity() {

    val dataSource = ChatServerDataSourceImpl()
    /**
     * Stays false until show's avatar callback has put a code into the ImageView, and stays true
     * across later refetches.
     */
    var hasQrCode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_paymentcode_detail)
        reloadPrimaryColor(resources.getColor(R.color.color_f9ca01))
        getData()
        findViewById<TextView>(R.id.qrcode_save).setOnClickListener { saveQrCode() }
        findViewById<LinearLayout>(R.id.toolbar_back).setOnClickListener { finish() }
    }

    override fun onRestart() {
        super.onRestart()
        // Returning to the screen from the stopped state fetches a fresh code each time.
        getData()
    }

    @SuppressLint("WrongThread")
    @Suppress("DEPRECATION")
    private fun saveQrCode() {
        if (!hasQrCode) {
            ToastUtil.getInstance().showToast("还未生成收款码")
            return
        }
        // The layout is captured into a bitmap here, on the main thread, because views must be
        // read there; only the file write is handed to the pool thread.
        findViewById<RelativeLayout>(R.id.rl_image_layout).buildDrawingCache()
        val bmp = ViewToImageUtil.loadBitmapFromView(findViewById(R.id.rl_image_layout))
        ThreadExecutorUtil.getInstance().fixedPool.execute {
            try {
                // Names have one-second resolution, so two saves within the same second produce
                // the same name base.
                val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
                val file = FileUtil.createImageFile(mContext, "qrcode_" + timeStamp)
                val path = file.absolutePath
                FileUtil.compressBitmapToFile(bmp, path)
                // Scanning registers the new file with the media store so the gallery can show it.
                MediaScannerConnection.scanFile(mContext.applicationContext, arrayOf(path), null, null)
                ToastUtil.getInstance().showToast("保存成功")
                // The bitmap is recycled once the write has finished.
                bmp.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.getInstance().showToast("保存失败")
                // Whatever threw, the captured bitmap is released so its memory is not held.
                bmp?.recycle()
            }
        }
    }

    @SuppressLint("WrongViewCast", "CheckResult", "ShowToast")
    fun getData() {
        // When offline, the method shows a toast and returns before the loading dialog appears.
        if (!NetworkStateUtils.isConnected(mContext.applicationContext)) {
            ToastUtil.getInstance().showToast("当前网络不可用，请检查你的网络设置")
            return
        }
        // Without a token the method returns silently, with no toast and no dialog.
        if (TextUtils.isEmpty(UserService.getInstance().currentUserToken))
            return
        showLoadingDialog()
        val params = HashMap<String, String>()
        params["token"] = UserService.getInstance().currentUserToken
        // The request reads only from the network and writes no cache. It runs on the io scheduler
        // and delivers on the main thread, so show can touch views. onTerminateDetach drops the
        // callbacks' references once the stream ends.
        compositeDisposable.add(RxRetrofitEnhancer.Builder.newBuilder(mContext).onlyReadNetwork().dontWriteCache().errorToastShown(true).build()
                .loadData(dataSource.instance.getQrCodeData(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe({ s ->
                    val qrStr = NDB_PRE + s
                    val ivPayCode = findViewById<ImageView>(R.id.iv_payment_code)
                    show(qrStr, ivPayCode)
                    dismissLoadingDialog()
                }, { e ->
                    ToastUtil.getInstance().showToast("服务器正在开小差，请稍后重试")
                    dismissLoadingDialog()
                }))
    }

    fun show(content: String?, img: ImageView) {
        findViewById<TextView>(R.id.tv_payment_code_nickname).text = UserService.getInstance().currentUser.trueName
        // The layout width and height in pixels are the target size of the code. Both must be
        // fixed values, because MATCH_PARENT or WRAP_CONTENT are negative and createScaledBitmap
        // would throw into the catch below.
        val params = img.layoutParams
        /* setting some hints for generating qrcode bitmap */
        try {
            val qrCodeWriter = QRCodeWriter()
            val hints = HashMap<EncodeHintType, Any?>()
            hints[EncodeHintType.MARGIN] = 0
            // With size 0 and margin 0, ZXing returns a matrix of one pixel per module and no
            // quiet zone.
            val matrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, 0, 0, hints)
            val width = matrix.width
            val height = matrix.height
            val qrcode = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            for (x in 0 until width) {
                for (y in 0 until height) {
                    qrcode.setPixel(x, y, if (matrix.get(x, y)) resources.getColor(R.color.black_overlay) else Color.WHITE)
                }
            }
            // With filtering off, scaling uses nearest-neighbour sampling, so module edges stay
            // sharp.
            val qrcodePreDrawn = Bitmap.createScaledBitmap(qrcode, params.width, params.height, false)
            GlideApp.with(mContext as FragmentActivity)
                    .asBitmap()
                    .load(UserService.getInstance().currentUser.getAvatar())
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // A ratio of 0.2 makes the avatar one fifth of the code's width and
                            // height.
                            val overlayBm = overlayBitmap(qrcodePreDrawn, resource, 0.2f)
                            img.setImageBitmap(overlayBm)
                            // This is set once the avatar has arrived. If the avatar fails to
                            // load, the plain code is shown instead.
                            hasQrCode = true
                            dismissLoadingDialog()
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            img.setImageBitmap(qrcodePreDrawn)
                            hasQrCode = true
                            dismissLoadingDialog()
                        }
                    })
        } catch (e: Exception) {
            Log.e(TAG, "generate sharing qrcode fail! ", e)
        }
    }

    /**
     * Copies srcBitmap and draws bitmapOverlay centred on it, stretched so that its size is r
     * times the source size on each axis. A null source gives null, and a null overlay returns the
     * source itself.
     */
    private fun overlayBitmap(srcBitmap: Bitmap?, bitmapOverlay: Bitmap?, ratio: Float): Bitmap? {
        var bmp: Bitmap? = null
        val r: Float
        if (srcBitmap == null) {
            return null
        } else if (bitmapOverlay == null) {
            return srcBitmap
        } else if (ratio < 0 || ratio > 1) {
            // A ratio outside 0..1 falls back to 0.2.
            r = 0.2f
        } else {
            r = ratio
        }
        val bmSrcWidth = srcBitmap.width
        val bmSrcHeight = srcBitmap.height
        val bmOverlayWidth = bitmapOverlay.width
        val bmOverlayHeight = bitmapOverlay.height
        val fSrcWidth = bmSrcWidth.toFloat()
        val fSrcHeight = bmSrcHeight.toFloat()
        val fOverlayWidth = bmOverlayWidth.toFloat()
        val fOverlayHeight = bmOverlayHeight.toFloat()
        bmp = Bitmap.createBitmap(bmSrcWidth, bmSrcHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(bmp)
        canvas.drawBitmap(srcBitmap, 0f, 0f, null)
        val src_pivot_x = fSrcWidth / 2f
        val src_pivot_y = fSrcHeight / 2f
        // For a 600x600 source, a 200x200 overlay and r 0.2, the scale is 0.2*600/200 = 0.6 on
        // each axis.
        val ratio_x = r * fSrcWidth / fOverlayWidth
        val ratio_y = r * fSrcHeight / fOverlayHeight
        canvas.scale(ratio_x, ratio_y, src_pivot_x, src_pivot_y)
        // In the example the overlay's origin is 300-100 = 200. Scaling by 0.6 about pivot 300
        // maps 200..400 to 240..360, so the avatar lands centred and 120 px (0.2*600) wide.
        val overlay_origin_x = fSrcWidth / 2f - fOverlayWidth / 2f
        val overlay_origin_y = fSrcHeight / 2f - fOverlayHeight / 2f
        canvas.drawBitmap(bitmapOverlay, overlay_origin_x, overlay_origin_y, null)
        return bmp
    }

    companion object {
        val TAG = "PaymentCodeActivity"
        /**
         * Prepended to the server's string before encoding, so the QR content reads NDB_PRE
         * followed by that string.
         */
        val NDB_PRE = "ndb://"
        /**
         * Lets Java callers write PaymentCodeActivity.start(context).
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, PaymentCodeActivity::class.java))
        }
    }
}

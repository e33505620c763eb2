/*
 * Shows one wallet top-up order with its id, status, amount and payment QR code, and lets the user
 * zoom the code, share it to WeChat, open a question or order-id dialog, or cancel the order. The
 * screen is opened through start, which packs a PayPojo and an amount into the intent; onCreate
 * reads them back, wires the click listeners and dialogs, then draws the views. When the passed
 * order has no QR code, getOrderInfo fetches the order detail, stores the code and the outer order
 * id, and redraws. Cancelling goes through a confirmation dialog and closes the screen on success.
 * onPause and onResume use the question dialog, so it must be created in onCreate first.
 */
package zenmeto.cn.xiaohui.wallet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.io.IOException

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.AbstractCommonWebActivity
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.common.Zoomer
import zenmeto.cn.xiaohui.matisse.Matisse
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.widget.AlertsDialog
import zenmeto.com.xhbizlib.model.PayPojo
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer

class WalletChargeDetailActivity: BaseNeedLoginBizActivity() {
    /**
     * Supplies the API instance used by both the order-detail and the cancel requests.
     */
    val dataSource = ChatServerDataSourceImpl()
    /**
     * Read from the intent in onCreate; getOrderInfo writes the fetched qrcode into this same
     * object, so later zooms and shares use the new code.
     */
    lateinit var payPojo: PayPojo
    lateinit var mQuestionDialog: ChargeQuestionDialog
    lateinit var mInputWxOrderIdDialog: InputWxOrderIdDialog
    lateinit var forwardImgDialog: ForwardImgToWxDialog

    /**
     * Holds -1 only until onCreate, then the intent value, which defaults to 0 when absent; 0 is
     * shown with the fixed custom label and a positive value as its number.
     */
    var amount = -1
    /**
     * Stays null until an order-detail response carries one; it is handed to the order-id dialog
     * when the upload button is tapped.
     */
    var outerOrderId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_charge_detail)
        reloadPrimaryColor(resources.getColor(R.color.pay_green))
        // The cast throws if the extra is missing or is not a PayPojo, so this screen has to be
        // opened with the extras that start puts in.
        payPojo = intent.getSerializableExtra(DATA_KEY) as PayPojo
        amount = intent.getIntExtra(AMOUNT_KEY, 0)
        initClickListeners()
        initDialogs()
        refreshOrderViews()
        // The network fetch runs only when the passed order has no QR code; otherwise the views
        // are drawn from the intent data alone.
        if (TextUtils.isEmpty(payPojo.qrcode)) {
            // A null order id is sent as an empty string.
            getOrderInfo(payPojo.orderId ?: "")
        }
    }

    fun getOrderInfo(orderId: String){
        val userService = UserService.getInstance()
        // Without a token the method returns quietly: no loading dialog is shown, and the QR image
        // keeps its fallback drawable.
        if (TextUtils.isEmpty(userService.currentUserToken)) {
            return
        }
        showLoadingDialog()
        val map = mutableMapOf<String, String>()
        map.put("token", UserService.getInstance().currentUserToken)
        map.put("order_id", orderId)
        compositeDisposable.add(
                RxRetrofitEnhancer.Builder.newBuilder(mContext).onlyReadNetwork().dontWriteCache()
                        .errorToastShown(true).build()
                        .loadData(dataSource.instance.getOrderDetail(map))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onTerminateDetach()
                        .subscribe({ info ->
                            dismissLoadingDialog()
                            payPojo.qrcode = info.qrcode
                            // The stored id is replaced only when the response has a non-null
                            // value, so an earlier value survives an empty field.
                            info.outer_order_id?.also {
                                outerOrderId = it
                            }
                            refreshOrderViews()
                        }, { e ->
                            ToastUtil.getInstance().showToast("服务器正在开小差，请稍后重试")
                            dismissLoadingDialog()
                        }))
    }

    private fun refreshOrderViews(){
        findViewById<TextView>(R.id.payment_order_id_tv).text = payPojo.orderId
        findViewById<TextView>(R.id.payment_order_status).text = getStatusText(payPojo.orderStatus)
        // The QR code is loaded from payPojo.qrcode; if loading fails, the bundled qr_code
        // drawable is shown instead.
        GlideApp.with(mContext as FragmentActivity).load(payPojo.qrcode)
                .error(R.drawable.qr_code)
                .into(findViewById<ImageView>(R.id.qrcode_image))
        if (amount == 0) {
            findViewById<TextView>(R.id.incharge_count_tv).text = "自定义"
        } else {
            findViewById<TextView>(R.id.incharge_count_tv).text = amount.toString()
        }
    }

    /**
     * Status 1 to 4 each map to a fixed label; any other value, such as 0, gets the same label as
     * status 2.
     */
    private fun getStatusText(status: Int): CharSequence {
        var resId = "交易中"
        if(status == 1) {
            resId = "交易关闭"
        } else if(status == 2) {
            resId = "交易中"
        } else if(status == 3) {
            resId = "交易成功"
        } else if(status == 4) {
            resId = "交易失败"
        }
        return resId
    }

    override fun onPause() {
        super.onPause()
        // The animation flag is turned on only while the question dialog is showing; onResume
        // turns it off again.
        if (mQuestionDialog.isShowing) {
            mQuestionDialog.setAnimate(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // The reset is posted on the toolbar view with a 200 ms delay rather than run at once.
        findViewById<LinearLayout>(R.id.toolbar_back).postDelayed({ mQuestionDialog.setAnimate(false) }, 200)
    }

    private fun initDialogs() {
        mQuestionDialog = ChargeQuestionDialog(this)
        mInputWxOrderIdDialog = InputWxOrderIdDialog(this)
        forwardImgDialog = ForwardImgToWxDialog()
        // The share dialog's listener loads the QR code as a bitmap and sends it to WeChat with
        // scene 0; if WeChat is not available, a toast is shown instead.
        forwardImgDialog.setClearListener(View.OnClickListener {
            if (AbstractCommonWebActivity.isWeChatIsAvailable(this)) {
                // If the bitmap load fails, onResourceReady never runs and nothing is sent.
                GlideApp.with(this@WalletChargeDetailActivity as FragmentActivity).asBitmap().load(payPojo.qrcode)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                shareImageToWechat(0, resource)
                            }
                        })
            } else {
                showToast(getString(R.string.wechat_notinstall))
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with request code 23 is handled; the paths returned by Matisse
        // are added to the question dialog.
        if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
            val path = Matisse.obtainPathResult(data);
            mQuestionDialog.addPaths(path)
        }
    }

    private fun initClickListeners() {
        findViewById<LinearLayout>(R.id.toolbar_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.charge_question).setOnClickListener {
            val orderId = payPojo.orderId
            // A positive amount builds the charge prefix, the number and the yuan unit (amount 50
            // gives prefix + "50" + "元"); 0 or a negative value gives the custom label.
            val rmb = if (amount > 0) {
                getString(R.string.xhpay_charge) + amount + "元"
            } else {
                "自定义"
            }
            mQuestionDialog.show(orderId, rmb)
        }
        findViewById<Button>(R.id.upload_paycode_btn).setOnClickListener {
            val orderId = payPojo.orderId
            val rmb = if (amount > 0) {
                getString(R.string.xhpay_charge) + amount + "元"
            } else {
                "自定义"
            }
            mInputWxOrderIdDialog.show(orderId, rmb, outerOrderId)
        }
        findViewById<Button>(R.id.cancel_charge_btn).setOnClickListener {
            showHelpDialog()
        }
        findViewById<ImageView>(R.id.qrcode_image).setOnLongClickListener {
            forwardImgDialog.show(supportFragmentManager, "")
            // Returning true consumes the long press, so the click listener's zoom does not also
            // fire.
            true
        }
        findViewById<ImageView>(R.id.qrcode_image).setOnClickListener { view ->
            Zoomer.zoomPhoto(mContext as Activity, view, payPojo.qrcode)
        }
    }

    /**
     * The dialog has a single confirm button; its listener starts cancelCharge and then dismisses
     * the dialog.
     */
    fun showHelpDialog() {
        AlertsDialog.newInstance(this, getString(R.string.xhpay_cancel_charge), getString(R.string.xhpay_cancel_charge_desc))
                .setOneButtonOnly(true)
                .setCloseBtnVisible(true)
                .setRightButtonText(getString(R.string.ok))
                .setRightBtnTextColor(resources.getColor(R.color.pay_green))
                .setRightListener { builder ->
                    cancelCharge()
                    builder.dismiss()
                }
                .show()
    }

    /**
     * Uses the same token guard as getOrderInfo; the map is typed to Any here because the cancel
     * endpoint takes that map type.
     */
    private fun cancelCharge() {
        val userService = UserService.getInstance()
        if (TextUtils.isEmpty(userService.currentUserToken)) {
            return
        }
        val map = mutableMapOf<String, Any>()
        map.put("token", UserService.getInstance().currentUserToken)
        map.put("order_id", payPojo.orderId ?: "")
        compositeDisposable.add(
                RxRetrofitEnhancer.Builder.newBuilder(mContext).onlyReadNetwork().dontWriteCache()
                        .errorToastShown(false).build()
                        .load(dataSource.instance.walletCancelInCharge(map))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onTerminateDetach()
                        .subscribe({ pojo ->
                            dismissLoadingDialog()
                            // A successful cancel closes the screen and returns to the caller.
                            finish()
                        }, { e ->
                            ToastUtil.getInstance().showToast("服务器正在开小差，请稍后重试")
                            dismissLoadingDialog()
                        }))
    }

    private fun shareImageToWechat(scene: Int, bitmap: Bitmap) {
        // The WeChat API object is created and the app is registered on every share, before the
        // request is sent.
        val iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        iwxapi.registerApp("YOUR_WX_APP_ID")

        val imgObj = WXImageObject(bitmap)

        val msg = WXMediaMessage()
        msg.mediaObject = imgObj

        // The thumbnail is a separate 120x150 scaled copy, and bitmapToBytes recycles it after
        // encoding; the full bitmap passed to WXImageObject is not recycled here.
        val thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 150, true)
        msg.thumbData = bitmapToBytes(thumbBmp, true)

        val req = SendMessageToWX.Req()
        req.transaction = generateTransactionId("img")
        req.message = msg
        req.scene = scene

        iwxapi.sendReq(req)
    }

    /**
     * Makes a transaction id from the type and the current millisecond count, for example "img"
     * followed by the digits; a blank type gives the digits alone.
     */
    private fun generateTransactionId(type: String): String {
        return if (type.isBlank()) {
            System.currentTimeMillis().toString()
        } else type + System.currentTimeMillis()
    }

    /**
     * Encodes the bitmap as PNG, for which the quality argument has no effect, and recycles the
     * bitmap only when asked. The bytes are copied out before close, and closing a
     * ByteArrayOutputStream does not affect that copy.
     */
    private fun bitmapToBytes(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }

        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return result
    }

    companion object {

        /**
         * onCreate reads the extras back under these same keys, so both sides must use these
         * constants.
         */
        const val DATA_KEY = "data"
        const val AMOUNT_KEY = "amount"

        @JvmStatic
        fun start(context: Context, payPojo: PayPojo, amount: Int) {
            val intent = Intent(context, WalletChargeDetailActivity::class.java)
            intent.putExtra(DATA_KEY, payPojo)
            intent.putExtra(AMOUNT_KEY, amount)
            context.startActivity(intent)
        }
    }
}

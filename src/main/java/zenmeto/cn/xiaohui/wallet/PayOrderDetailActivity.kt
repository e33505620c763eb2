/*
 * Shows one payment order fetched from the server by its id and refreshes it whenever a
 * PayStatusChanged event arrives. start passes the id in the intent, onCreate reads it and wires
 * the feedback button, and loadOrderDetail then requests the order with the user's token on an io
 * thread. The result comes back on the main thread to showOrderInfo, which stores it in
 * mOrderInfo. updateStatusViews then sets the status icon and texts from info.status, and
 * showOrderInfo and showGoodsInfo fill the remaining views by info.type. The activity registers
 * with MessageEventProcessor in onCreate and unregisters in onDestroy.
 */
package zenmeto.cn.xiaohui.wallet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.annotation.Keep

import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.utils.fen2yuanWithDot

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_pay_order_detail.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor
import zenmeto.cn.xiaohui.matisse.Matisse
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.wallet.bean.OrderInfo
import zenmeto.cn.xiaohui.wallet.bean.PayStatusChanged
import zenmeto.cn.xiaohui.xhnetlib.deprecated.NetworkStateUtils
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * mContext, compositeDisposable and the loading-dialog helpers are not declared here and come from
 * BaseNeedLoginBizActivity.
 */
class PayOrderDetailActivity : BaseNeedLoginBizActivity() {

    /**
     * updateStatusViews compares info.status against the same values 1 to 5 as literals, not
     * through these names.
     */
    companion object {
        const val STATUS_CLOSED = 1
        const val STATUS_PAYING = 2
        const val STATUS_SUCCESS = 3
        const val STATUS_FAILED = 4
        const val STATUS_TIMEOUT = 5

        private const val ORDER_ID = "order_id"
        private const val ORDER_TYPE = "type"

        /**
         * Both values go in as string extras under the keys that onCreate reads back.
         */
        @JvmStatic
        fun start(context: Context, orderId: String, type: String) {
            context.startActivity(Intent(context, PayOrderDetailActivity::class.java).putExtra(ORDER_ID, orderId).putExtra(ORDER_TYPE, type))
        }
    }

    /**
     * Set only from the intent; loadOrderDetail dereferences it with !!, which holds because
     * onCreate finishes before loading when it is null.
     */
    var orderId: String? = null
    var type: String? = null
    val dataSource = ChatServerDataSourceImpl()
    /**
     * Assigned in onCreate only after the id check passes; onPause, onResume and onActivityResult
     * all use it.
     */
    lateinit var mQuestionDialog: ChargeQuestionDialog
    /**
     * Latest order from the server, null until the first load succeeds; the feedback click does
     * nothing while it is null.
     */
    var mOrderInfo: OrderInfo? = null
    /**
     * A new dialog is created on each type-1 feedback click and replaces the earlier reference; it
     * is kept so onActivityResult can forward results to it.
     */
    var ndbPayDialog: NdbFeedBackAddDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_order_detail)
        orderId = intent.getStringExtra(ORDER_ID)
        type = intent.getStringExtra(ORDER_TYPE)
        // With no order id the screen closes before any dialog, listener or event registration is
        // set up.
        if (orderId == null) {
            finish()
            return
        }
        mQuestionDialog = ChargeQuestionDialog(this)
        toolbar_back.setOnClickListener { finish() }
        loadOrderDetail()
        reloadPrimaryColor(resources.getColor(R.color.pay_orange))
        MessageEventProcessor.getInstance().registerEventReceiver(this)
        charge_question.setOnClickListener {
            mOrderInfo?.let {
                // Type 2 opens ChargeFeedbackActivity and type 1 shows NdbFeedBackAddDialog, both
                // with the order id and amount; any other type ignores the click.
                when (it.type) {
                    2 -> //充值
                        ChargeFeedbackActivity.start(this, it.order_id, it.money.toLong())
                    1 -> {
                        ndbPayDialog = NdbFeedBackAddDialog.newInstance(this, it.order_id, it.money.toLong())
                        ndbPayDialog!!.show(supportFragmentManager, "")
                    }
                }
            }
        }
    }

    /**
     * Delivered on the main thread in posting order; each event re-fetches the whole order instead
     * of patching views from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onPayStatusChanged(event: PayStatusChanged) {
        loadOrderDetail()
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume: animation is switched on if the dialog is showing when the screen
        // pauses, and switched off 200 ms after it resumes.
        if (mQuestionDialog.isShowing) {
            mQuestionDialog.setAnimate(true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the dialog first, whatever the request code, so it can pick out its
        // own.
        ndbPayDialog?.onMActivityResult(requestCode, resultCode, data)
        // Request code 23 with RESULT_OK is read as a Matisse result, and the picked paths are
        // added to the question dialog.
        if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
            val results = Matisse.obtainPathResult(data)
            mQuestionDialog.addPaths(results)
        }
    }

    override fun onResume() {
        super.onResume()
        toolbar_back.postDelayed({
            mQuestionDialog.setAnimate(false)
        }, 200)
    }

    private fun loadOrderDetail() {
        // No network shows a toast and returns; a missing token returns silently. Both checks run
        // before showLoadingDialog, so neither early return leaves the dialog open.
        if (!NetworkStateUtils.isConnected(mContext.applicationContext)) {
            ToastUtil.getInstance().showToast("当前网络不可用，请检查你的网络设置")
            return
        }
        val userService = UserService.getInstance()
        if (TextUtils.isEmpty(userService.currentUserToken)) {
            return
        }
        showLoadingDialog()
        val map = HashMap<String, String>()
        val token = UserService.getInstance().currentUserToken
        map["token"] = token
        map["order_id"] = orderId!!
        // The request reads only from the network and writes no cache, so every reload gets fresh
        // state. onTerminateDetach drops callback references once the stream ends, and the
        // disposable is held in compositeDisposable. Success and failure both dismiss the loading
        // dialog.
        compositeDisposable.add(RxRetrofitEnhancer.Builder.newBuilder(mContext)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .loadData(dataSource.instance.getOrderDetail(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe({ info ->
                    showOrderInfo(info)
                    dismissLoadingDialog()
                }) { _ ->
                    ToastUtil.getInstance().showToast("服务器正在开小差，请稍后重试")
                    dismissLoadingDialog()
                })
    }

    private fun showOrderInfo(info: OrderInfo) {
        mOrderInfo = info
        // Status views are set first, so the type checks below may overwrite the avatar and
        // labels.
        updateStatusViews(info)
        // Types 1, 2 and 7 pick their own image. Other types use the server avatar only when it is
        // non-empty, otherwise the image view keeps what it had. Types 4 and 6x load another icon
        // further down, replacing this one.
        when {
            info.type == 1 -> GlideApp.with(mContext).load(info.avatar).circleCrop().into(payment_target_avatar)
            info.type == 2 -> GlideApp.with(mContext).load(R.drawable.wallet_charge_icon).circleCrop().into(payment_target_avatar)
            //福利
            info.type == 7 -> GlideApp.with(mContext).load(R.mipmap.welfare_list_got_icon).circleCrop().into(payment_target_avatar)
            !info.avatar.isNullOrEmpty() -> GlideApp.with(mContext).load(info.avatar).circleCrop().into(payment_target_avatar)
        }
        payment_target_name.text = info.title
        payment_amount_tv.text = info.money.toLong().fen2yuanWithDot()
        payment_order_id_tv.text = info.order_id
        payment_deal_time_tv.text = info.formatYearMonthDay + " " + info.formatHours
        payment_order_time_tv.text = info.createTimeFormatYearMonthDay + " " + info.createTimeFormatHours
        when {
            info.type == 2 -> {
                question_layout.visibility = View.VISIBLE
                charge_question.visibility = View.VISIBLE
                wx_orderid_layout.visibility = View.VISIBLE
                payment_wx_order_id_tv.text = info.outer_order_id
                // The row is shown and then hidden again only when the id is null; an empty string
                // still leaves the row visible.
                if (info.outer_order_id == null) {
                    wx_orderid_layout.visibility = View.GONE
                }
                pay_user_tv.text = "充值账号"
            }
            // Types 3, 31 and 32 only change the payment type text; every other label keeps what
            // earlier loads or the layout set.
            info.type == 3 || info.type == 31 || info.type == 32 -> payment_type.text = "内店宝"
            info.type == 4 -> {
                payment_type_title.text = "交易方式"
                payment_type.text = "积分兑换"
                pay_user_tv.text = "充值账号"
                GlideApp.with(mContext).load(R.drawable.wallet_jifen_icon).into(payment_target_avatar)
            }
            info.type == 6 || info.type == 61 || info.type == 62 || info.type == 63 -> {
                payment_type_title.text = "交易方式"
                payment_type.text = "红包"
                GlideApp.with(mContext).load(R.drawable.wallet_redbag_icon).into(payment_target_avatar)
            }
            info.type == 5 || info.type == 51 || info.type == 52 -> showGoodsInfo(info)
            info.type == 7 -> payment_type.text = "企业福利"
        }

    }

    /**
     * Used for types 5, 51 and 52. Each extra value ("goods", "fund_order_id", "refund_order_id")
     * is applied only when present and non-blank, so a missing key leaves the view's previous
     * text.
     */
    private fun showGoodsInfo(info: OrderInfo) {
        pay_user_tv.text = "商品名称"
        info.extra.takeIf { !it.isNullOrEmpty() }?.let {
            if (!it["goods"].isNullOrBlank()) {
                payment_target_name.text = it["goods"]
            }
        }
        payment_type_title.text = "交易方式"
        payment_type.text = info.title
        GlideApp.with(mContext).load(R.drawable.wallet_zanpin_icon).into(payment_target_avatar)
        wx_orderid_layout.visibility = View.VISIBLE
        wx_orderid_title.text = "赞品订单"
        info.extra.takeIf { !it.isNullOrEmpty() }?.let {
            if (!it["fund_order_id"].isNullOrBlank()) {
                payment_wx_order_id_tv.text = it["fund_order_id"]
            }
        }
        // Only type 52 shows the refund row.
        if (info.type == 52) {
            zp_rollback_orderid_layout.visibility = View.VISIBLE
            zp_rollback_orderid_title.text = "退款单"
            info.extra.takeIf { !it.isNullOrEmpty() }?.let {
                if (!it["refund_order_id"].isNullOrBlank()) {
                    payment_zp_rollback_order_id_tv.text = it["refund_order_id"]
                }
            }
        }
    }

    // Order types whose amount is shown with a "+" sign
    private fun isIncomeType(orderType: Int): Boolean {
        // Only consulted for status 3; any type not listed, such as 1, 32 or 61, gets a minus
        // sign.
        return when (orderType) {
            2 -> true
            31 -> true
            4 -> true
            52 -> true
            62 -> true
            63 -> true
            7 -> true
            else -> false
        }
    }

    private fun updateStatusViews(info: OrderInfo) {
        when {
            // For type 2, showOrderInfo sets this visible again as well.
            info.type == 1 || info.type == 2 -> question_layout.visibility = View.VISIBLE
            else -> question_layout.visibility = View.GONE
        }
        payment_deal_time_tv.text = info.formatYearMonthDay + " " + info.formatHours
        payment_order_time_tv.text = info.createTimeFormatYearMonthDay + " " + info.createTimeFormatHours
        // Reset to visible on every load so that a later status undoes the hiding done for status
        // 2.
        payment_deal_time_tv.visibility = View.VISIBLE
        rl_deal_time.visibility = View.VISIBLE
        v_line_deal.visibility = View.VISIBLE
        // Statuses outside 1 to 5 change nothing here, leaving the icon and texts from before.
        when (info.status) {
            1 -> {
                Glide.with(mContext).load(R.drawable.icon_wechat_pay_failed).into(qrcode_image)
                tv_pay_status.text = resources.getString(R.string.xhpay_closed)
                // A null note leaves the previous message in place.
                if (info.note != null) {
                    tv_pay_info_msg.text = info.note
                }
            }
            2 -> {
                Glide.with(mContext).load(R.drawable.icon_wechat_pay_trading).into(qrcode_image)
                tv_pay_status.text = resources.getString(R.string.xhpay_paying)
                tv_pay_info_msg.text = String.format(resources.getString(R.string.xhpay_paying_freeze), info.money.toLong().fen2yuanWithDot())
                // For status 2 the deal-time text, its row and its divider are all hidden.
                payment_deal_time_tv.visibility = View.GONE
                rl_deal_time.visibility = View.GONE
                v_line_deal.visibility = View.GONE
            }
            3 -> {
                qrcode_image.setImageResource(R.drawable.icon_wechat_pay_success)
                // Only type 2 gets the charge wording; type 1 and every other type share
                // xhpay_success_ext.
                when (info.type) {
                    1 ->
                        tv_pay_status.text = resources.getString(R.string.xhpay_success_ext)
                    2 ->
                        tv_pay_status.text = resources.getString(R.string.xhpay_success_charge)
                    else ->
                        tv_pay_status.text = resources.getString(R.string.xhpay_success_ext)
                }
                val df = DecimalFormat("0.00")
                val symbol = if (isIncomeType(info.type)) {
                    "+"
                } else {
                    "-"
                }
                // The amount is divided by 100 as a Double and formatted to two decimals. For
                // example, money 1234 gives "+12.34" for type 31 and "-12.34" for type 1.
                tv_pay_info_msg.text = symbol + df.format(info.money.toDouble() / 100)
            }
            4 -> {
                qrcode_image.setImageResource(R.drawable.icon_wechat_pay_failed)
                // Only types 1 and 2 set the failure text; other types keep the previous status
                // text.
                when (info.type) {
                    1 ->
                        tv_pay_status.text = resources.getString(R.string.xhpay_failed)
                    2 ->
                        tv_pay_status.text = resources.getString(R.string.xhpay_failed_charge)
                }
                tv_pay_info_msg.text = String.format(resources.getString(R.string.xhpay_paying_return), info.money.toLong().fen2yuanWithDot())
            }
            5 -> {
                Glide.with(mContext).load(R.drawable.icon_wechat_pay_time_out).into(qrcode_image)
                tv_pay_status.text = resources.getString(R.string.xhpay_paying_timeout)
                tv_pay_info_msg.text = String.format(resources.getString(R.string.xhpay_paying_freeze), info.money.toLong().fen2yuanWithDot())
                // Status 5 retitles the deal-time row.
                time_deal_title_tv.text = "超时时间"
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops event delivery to this destroyed screen and drops the dialog reference.
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this)
        ndbPayDialog = null
    }
}

/*
 * Shows the result of a recharge feedback, with its status, order, amount, description and
 * attached images, on a screen reached through the ARouter path "/wallet/feedback". The route's
 * extras are injected into the annotated fields, and initData then takes one of three paths. A new
 * WeChat-pay feedback is drawn straight from those extras, a new transfer feedback is submitted
 * through the presenter, and a saved record is loaded by its id. The presenter answers through
 * onCommitCallback, showData or showDataFail, and the first two both end in bindDetail, which
 * redraws the status panels, texts and image grid from a ChargeFeedbackDetailBo. The adminNotice
 * flag decides whether the admin-notice panel or the status panel is shown, and whether the order
 * number opens the order detail.
 */
package zenmeto.cn.xiaohui.wallet

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.DateFormatUtil
import com.lanvalor.xhcommonlib.utils.fen2yuanWithDot
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter

import kotlin.jvm.JvmField

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.image.PictureConfig
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.wallet.bean.ChargeFeedbackDetailBo
import zenmeto.cn.xiaohui.wallet.contract.NDBChargeFeedbackContract
import zenmeto.cn.xiaohui.wallet.presenter.ChargeFeedbackDetailPresenter
import zenmeto.cn.xiaohui.wallet.tool.GlideRoundTransform

/**
 * 充值反馈结果
 */
@Route(path = "/wallet/feedback")
class ChargeFeedbackDetailActivity : BaseXhMvpActivity<NDBChargeFeedbackContract.ChargeFeedbackDetailPresenter>(), NDBChargeFeedbackContract.ChargeFeedbackDetailView {

    /**
     * The two type values are compared with both the routed "type" extra and
     * ChargeFeedbackDetailBo.type; DELAY_MILLIS is the wait before a commit result is drawn.
     */
    companion object {
        const val TYPE_WECHAT_PAY = 1
        const val TYPE_TRANSFER = 2
        const val DELAY_MILLIS = 800L
    }


    /**
     * Zero means there is no saved record, so initData builds or submits the feedback from the
     * other extras; any other value makes it load the record with that id.
     */
    @JvmField
    @Autowired(name = "id")
    var feedbackId: Int = 0
    /**
     * Passed unchanged to the presenter on commit and copied into the locally built detail object.
     */
    @JvmField
    @Autowired(name = "CHARGE_METHOD")
    var chargeMethod = 0
    /**
     * Shown through fen2yuanWithDot, with a leading minus sign only on the WeChat-pay layout.
     */
    @JvmField
    @Autowired(name = "CHARGE_MONEY")
    var chargeMoney: Long = 0
    /**
     * When true, the admin-notice panel replaces the status panel and the order number is not
     * turned into a link.
     */
    @JvmField
    @Autowired(name = "admin_notice")
    var adminNotice = false

    /**
     * Starts as the routed type and is overwritten with bo.type each time bindDetail runs.
     */
    @JvmField
    @Autowired(name = "type")
    var feedbackType = TYPE_WECHAT_PAY

    @JvmField
    @Autowired(name = "ORDER_NUM")
    var orderNum: String = ""

    @JvmField
    @Autowired(name = "CHARGE_DESCRIPTION")
    var chargeDescription: String = ""

    /**
     * Read only on the WeChat-pay path for a new feedback; saved records use the attachments of
     * the loaded object instead.
     */
    @JvmField
    @Autowired(name = "IMAGE_LIST")
    var imageList: ArrayList<String> = arrayListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the routed fields already hold their extras if
        // the base setup reads them.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        reloadPrimaryColor(resources.getColor(R.color.pay_orange))

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_charge_feedback_status
    }

    override fun initPresenter(): NDBChargeFeedbackContract.ChargeFeedbackDetailPresenter {
        return ChargeFeedbackDetailPresenter(this)
    }

    override fun initViews() {
        findViewById<LinearLayout>(R.id.llBack).clickWithTrigger { finish() }
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = Cxt.getStr(R.string.ndb_charge_feedback_status_title)
        // The screen starts in status 1. For the WeChat type the second branch of setStatusLayout
        // hides the processing panel again and shows the info block, while the transfer type keeps
        // the processing panel and also shows the handle-status row.
        setStatusLayout(1, feedbackType)
        initData()
    }

    override fun initData() {
        // With no id there is nothing to load, so the screen is built from the extras (WeChat pay)
        // or filled in later by the commit callback (transfer). An unknown type does neither.
        if (feedbackId == 0) {
            when (feedbackType) {
                TYPE_WECHAT_PAY -> {
                    showToast(R.string.commit_success)
                    val tvOrder = findViewById<TextView>(R.id.tvOrder)
                    tvOrder.text = orderNum
                    if (adminNotice.not()) {
                        findViewById<TextView>(R.id.tvOrder).setTextColor(resources.getColor(R.color.color_4178FF))
                        // The listener reads the TextView's text when tapped, not orderNum, so it
                        // follows any later change to the shown order number.
                        findViewById<TextView>(R.id.tvOrder).clickWithTrigger {
                            val tv = findViewById<TextView>(R.id.tvOrder)
                            PayOrderDetailActivity.start(this@ChargeFeedbackDetailActivity, tv.text.toString(), 1.toString())

                        }
                    }
                    val tvMoney = findViewById<TextView>(R.id.tvMoney)
                    tvMoney.text = "-" + chargeMoney.fen2yuanWithDot()
                    val tvDescription = findViewById<TextView>(R.id.tvDescriptionInput)
                    tvDescription.text = chargeDescription
                    val tvType = findViewById<TextView>(R.id.tyType)
                    tvType.text = "支付到微信"
                    val tvOrderHint = findViewById<TextView>(R.id.tvOrderHint)
                    tvOrderHint.text = "账单ID"
                    val tvAmountHint = findViewById<TextView>(R.id.tvAmountHint)
                    tvAmountHint.text = "金额"
                    setRecyclerViewImage(imageList)
                }
                TYPE_TRANSFER -> {
                    // Nothing is drawn here; the screen stays in the processing state until
                    // onCommitCallback arrives.
                    presenter.commitFeedback(chargeMethod, orderNum, chargeMoney, chargeDescription)
                }
            }
        } else {
            // The loading indicator is dismissed in showData or showDataFail.
            showLoading("")
            presenter.loadFeedbackDetail(feedbackId)

        }
        // This runs after every branch above, including before a load finishes, so the panel
        // choice depends only on the routed flag.
        if (adminNotice) {
            //如果是管理员留言
            findViewById<LinearLayout>(R.id.ll_admin_notice).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.clStatus).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_admin_notice).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.clStatus).visibility = View.VISIBLE
        }

    }

    /**
     * @param  reportStatus 反馈结果状态  1 处理中
     *                                  2 处理成功
     *                                  3 处理失败
     *
     *         handleStatus  反馈类型  1 支付到微信
     *                                2 转账
     */
    private fun setStatusLayout(reportStatus: Int, handleStatus: Int) {
        // Selects one of the three result panels; a status other than 1, 2 or 3 leaves every
        // visibility as it was.
        when (reportStatus) {
            1 -> {
                findViewById<LinearLayout>(R.id.llStatusInfo).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.clReporting).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.clReportSuccess).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.clReportFail).visibility = View.GONE
                val tvHandleStatus = findViewById<TextView>(R.id.tvHandleStatus)
                tvHandleStatus.text = "处理中"
            }
            2 -> {
                findViewById<LinearLayout>(R.id.llStatusInfo).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.clReporting).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.clReportSuccess).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.clReportFail).visibility = View.GONE
                val tvHandleStatus = findViewById<TextView>(R.id.tvHandleStatus)
                tvHandleStatus.text = "处理成功"
            }
            3 -> {
                findViewById<LinearLayout>(R.id.llStatusInfo).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.clReporting).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.clReportSuccess).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.clReportFail).visibility = View.VISIBLE
                val tvHandleStatus = findViewById<TextView>(R.id.tvHandleStatus)
                tvHandleStatus.text = "处理失败"
            }
        }
        // Runs after the status switch and can override it. For example, status 2 with type 1
        // first shows clReportSuccess and then hides it, so a WeChat-pay feedback never shows a
        // result panel, whatever its status.
        when (handleStatus) {
            TYPE_WECHAT_PAY -> {
                findViewById<LinearLayout>(R.id.llStatusInfo).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.clReporting).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.clReportSuccess).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.clReportFail).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.llHandleStatus).visibility = View.GONE
                findViewById<View>(R.id.v_line_handle_status).visibility = View.GONE
            }
            TYPE_TRANSFER -> {
                findViewById<ConstraintLayout>(R.id.llHandleStatus).visibility = View.VISIBLE
                findViewById<View>(R.id.v_line_handle_status).visibility = View.VISIBLE
            }
        }
    }

    override fun onCommitCallback(code: Int, result: String) {
        // The object is built and bound on the UI thread after DELAY_MILLIS (800 ms) rather than
        // immediately.
        HandlerThreadUtils.runOnUIThreadDelay(Runnable {
            // Builds the detail object locally from the routed fields plus the commit's code and
            // result, with type fixed to TYPE_TRANSFER; orderNum fills two positions and an empty
            // string and an empty list fill the rest.
            val bo = ChargeFeedbackDetailBo(feedbackId, TYPE_TRANSFER, chargeMethod, result,
                    orderNum, orderNum, code, chargeMoney, 0L, chargeDescription, "", arrayListOf())
            bindDetail(bo)
        }, DELAY_MILLIS)
    }

    override fun showData(detailBo: ChargeFeedbackDetailBo) {
        dismissLoading()
        bindDetail(detailBo)
    }

    override fun showDataFail(msg: String) {
        dismissLoading()
        showToast(msg)
    }

    /**
     * Also resets feedbackType, so later logic follows the record's type rather than the routed
     * one.
     */
    private fun bindDetail(bo: ChargeFeedbackDetailBo) {
        feedbackType = bo.type
        setStatusLayout(bo.status, feedbackType)
        // The success and failure hint texts are only rewritten when the result is non-empty.
        // Status 2 formats the amount into its hint and status 3 formats the result text.
        if (bo.result.isNotEmpty()) {
            when (bo.status) {
                2 -> {
                    val tvSuccessHint = findViewById<TextView>(R.id.tvSuccessHint)
                    tvSuccessHint.setText(Cxt.getStr(R.string.ndb_charge_handle_success_hint, bo.money.fen2yuanWithDot()))
                }
                3 -> {
                    val tvFailHint = findViewById<TextView>(R.id.tvFailHint)
                    tvFailHint.setText(Cxt.getStr(R.string.ndb_charge_feedback_status_fail_hint, bo.result))
                }

            }

        }
        // Starts with outerOrderId and the unsigned amount; the WeChat branch below replaces both
        // with orderId and a minus-prefixed amount.
        val tvOrder = findViewById<TextView>(R.id.tvOrder)
        tvOrder.text = bo.outerOrderId
        val tvMoney = findViewById<TextView>(R.id.tvMoney)
        tvMoney.text = bo.money.fen2yuanWithDot()
        val tvDescription = findViewById<TextView>(R.id.tvDescriptionInput)
        tvDescription.text = bo.description
        val tvSubmitName = findViewById<TextView>(R.id.tvSubmitName)
        tvSubmitName.text = bo.submitName
        val tvTime = findViewById<TextView>(R.id.tvTime)
        tvTime.text = DateFormatUtil.format("yyyy-MM-dd HH:mm:ss", bo.time)
        when (bo.type) {
            TYPE_WECHAT_PAY -> {
                // Shown here, but setRecyclerViewImage at the end hides it again when there are no
                // attachments.
                findViewById<ConstraintLayout>(R.id.clImage).visibility = View.VISIBLE
                if (adminNotice.not()) {
                    findViewById<TextView>(R.id.tvOrder).setTextColor(resources.getColor(R.color.color_4178FF))
                    // A new listener is set on every bind, replacing the earlier one, and it opens
                    // the order detail for whatever text is then shown.
                    findViewById<TextView>(R.id.tvOrder).clickWithTrigger {
                        val tv = findViewById<TextView>(R.id.tvOrder)
                        PayOrderDetailActivity.start(this@ChargeFeedbackDetailActivity, tv.text.toString(), 1.toString())
                    }
                }
                val tvType = findViewById<TextView>(R.id.tyType)
                tvType.text = "支付到微信"
                val tvOrderHint = findViewById<TextView>(R.id.tvOrderHint)
                tvOrderHint.text = "账单ID"
                val tvAmountHint = findViewById<TextView>(R.id.tvAmountHint)
                tvAmountHint.text = "金额"
                val tvOrder = findViewById<TextView>(R.id.tvOrder)
                tvOrder.text = bo.orderId
                val tvMoney = findViewById<TextView>(R.id.tvMoney)
                tvMoney.text = "-" + bo.money.fen2yuanWithDot()
            }
            TYPE_TRANSFER -> {
                findViewById<ConstraintLayout>(R.id.clImage).visibility = View.GONE
                val tvType = findViewById<TextView>(R.id.tyType)
                tvType.text = bo.getMethodStr()
                val tvOrderHint = findViewById<TextView>(R.id.tvOrderHint)
                tvOrderHint.text = "转账单号"
                val tvAmountHint = findViewById<TextView>(R.id.tvAmountHint)
                tvAmountHint.text = "转账金额"
                val tvOrder = findViewById<TextView>(R.id.tvOrder)
                // The transfer layout keeps the unsigned amount set above and hides the image
                // section, although setRecyclerViewImage shows it again if attachments are
                // present.
                tvOrder.text = bo.outerOrderId
            }
        }
        setRecyclerViewImage(bo.attachments)
    }

    /**
     * Builds a three-column grid with a new adapter on every call, so a second bind replaces the
     * earlier images rather than adding to them.
     */
    fun setRecyclerViewImage(imageList: ArrayList<String>?) {
        if (!imageList.isNullOrEmpty()) {
            findViewById<ConstraintLayout>(R.id.clImage).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(this, 3)
            findViewById<RecyclerView>(R.id.recycler_view).adapter = object : BaseRecyclerAdapter<String>(mContext, R.layout.item_user_feedback_image, imageList) {
                override fun onBindViewHolderSafe(holder: BaseRecViewHolder, position: Int) {
                    val imageUrl = getItem(position)
                    Glide.with(holder.itemView.findViewById<ImageView>(R.id.iv_cover))
                            .load(imageUrl)
                            .transform(CenterCrop(), GlideRoundTransform(this@ChargeFeedbackDetailActivity.getContext(), 4))
                            .placeholder(R.drawable.loading)
                            .into(holder.itemView.findViewById<ImageView>(R.id.iv_cover))

                    holder.itemView.setOnClickListener {
                        // Opens the picture viewer with the whole list, starting at the tapped
                        // position, with numbering and download enabled.
                        val config = PictureConfig.Builder()
                                .setListData(imageList)
                                .setPosition(position)
                                .setDownloadPath("xiaohui")
                                .setIsShowNumber(true)
                                .needDownload(true)
                                .setPlaceHolder(R.drawable.shape_photo_holder_bg)
                                .build()
                        config.gotoActivity(mContext, config)
                    }
                }
            }
        } else {
            // Hides the divider as well as the section when the list is null or empty.
            findViewById<ConstraintLayout>(R.id.clImage).visibility = View.GONE
            findViewById<View>(R.id.v_line).visibility = View.GONE
        }
    }

}

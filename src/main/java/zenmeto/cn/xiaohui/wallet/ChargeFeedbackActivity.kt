/*
 * Lets the user report a charge by entering an order number and an amount in yuan, with the order
 * number optionally read from a picked or photographed image. Text watchers on the order and
 * amount fields resize their text, toggle the delete icon and re-evaluate whether the commit
 * button is enabled. Tapping the OCR icon may first show a consent dialog whose answer is
 * persisted under CONFIRM_FLAG_KEY. The chosen image path goes to the presenter, which drives the
 * loading dialog and onOrderNumIdentifyCallback. Submitting routes to another screen with the
 * amount in fen, and the inputs are cleared once that navigation arrives.
 */
package zenmeto.cn.xiaohui.wallet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.fen2yuanWithDot
import com.lanvalor.xhcommonlib.utils.yuan2fen
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog

import kotlinx.android.synthetic.main.activity_charge_feedback.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.matisse.Matisse
import zenmeto.cn.xiaohui.matisse.MimeType
import zenmeto.cn.xiaohui.matisse.internal.entity.CaptureStrategy
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.utils.LoadingDialog
import zenmeto.cn.xiaohui.utils.MoneyValueFilter
import zenmeto.cn.xiaohui.utils.MyImageEngine
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.wallet.contract.NDBChargeFeedbackContract
import zenmeto.cn.xiaohui.wallet.presenter.ChargeFeedbackPresenter

@Route(path = "/me/wallet/feedback")
class ChargeFeedbackActivity : BaseXhMvpActivity<NDBChargeFeedbackContract.ChargeFeedbackPresenter>(),
        NDBChargeFeedbackContract.ChargeFeedbackView {
    companion object {
        const val DAO_NAME = "SHOP_DAO"
        const val CONFIRM_FLAG_KEY = "NDB_CONFIRM_FLAG"
        private const val REQUEST_IMAGE_PICK = 23
        /**
         * Callers pass the amount in fen; initData reads both extras back under the same keys and
         * converts the amount to yuan for display.
         */
        @JvmStatic
        fun start(context: Context, orderId: String?, amount: Long) {
            context.startActivity(Intent(context, ChargeFeedbackActivity::class.java)
                    .putExtra("order_id", orderId)
                    .putExtra("order_amount", amount))
        }
    }

    private var loadingDialog: LoadingDialog? = null
    private var isClickDelete = false
    private val confirmDialog = CommonConfirmDialog()
    /**
     * Read once when the activity is constructed from the SHOP_DAO store, defaulting to true when
     * nothing has been saved, so a fresh install always prompts before the first image pick.
     */
    private var needConfirm = KeyValueDao.getDao(DAO_NAME).getBoolean(null, CONFIRM_FLAG_KEY, true)

    override fun initPresenter(): NDBChargeFeedbackContract.ChargeFeedbackPresenter {
        return ChargeFeedbackPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_charge_feedback
    }

    override fun initData() {
        // A missing extra or an amount of 0 leaves the field empty, so the amount hint can still
        // appear instead of a zero value.
        if (intent.getLongExtra("order_amount", 0L) > 0) {
            etAmountInput.setText(intent.getLongExtra("order_amount", 0L).fen2yuanWithDot())
        }
        etOrderInput.setText(intent.getStringExtra("order_id"))
    }

    override fun initViews() {
        super.initViews()
        tvTitle.text = Cxt.getStr(R.string.ndb_charge_feedback_title)
        reloadPrimaryColor(resources.getColor(R.color.pay_orange))
        initData()
    }

    override fun initEvents() {
        super.initEvents()
        llBack.clickWithTrigger {
            finish()
        }

        ivOrderHelp.clickWithTrigger {
            ARouter.getInstance().build("/me/wallet/feedback_help").navigation()
        }

        initInputWatchers()

        ivOCR.clickWithTrigger {
            if (needConfirm) showConfirmDialog() else openImagePicker()
        }

        ivAmountDelete.clickWithTrigger {
            isClickDelete = true
            etAmountInput.setText("")
        }

        tvCommit.clickWithTrigger {
            commitCharge()
        }
    }

    private fun initInputWatchers() {
        etOrderInput.clearFocus()
        etAmountInput.clearFocus()
        etDescriptionInput.clearFocus()

        // The hint appears only when the field has lost focus and is still empty; gaining focus or
        // holding text hides it.
        etOrderInput.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus.not() && etOrderInput.text.isEmpty()) {
                tvOrderHint.visibility = View.VISIBLE
            } else {
                tvOrderHint.visibility = View.GONE
            }
        }

        // Switches to the larger 16f size when empty and to 12f once there is text; each edit
        // re-checks the commit button.
        etOrderInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (etOrderInput.text.isEmpty()) {
                    etOrderInput.setTextSize(16f)
                } else {
                    etOrderInput.setTextSize(12f)
                }
                updateCommitButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

        etAmountInput.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus.not() && etAmountInput.text.isEmpty()) {
                tvAmountHint.visibility = View.VISIBLE
            } else {
                tvAmountHint.visibility = View.GONE
            }
        }

        // Besides resizing, shows the delete icon only while there is text to clear, so the delete
        // handler never runs on an empty field.
        etAmountInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (etAmountInput.text.isEmpty()) {
                    etAmountInput.setTextSize(16f)
                    ivAmountDelete.visibility = View.GONE
                } else {
                    etAmountInput.setTextSize(21f)
                    ivAmountDelete.visibility = View.VISIBLE
                }
                updateCommitButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // MoneyValueFilter is applied first, then the text is capped at 9 characters.
        etAmountInput.filters = arrayOf(MoneyValueFilter(), InputFilter.LengthFilter(9))
    }

    /**
     * The button is enabled only when the order field is non-empty and the amount converts to a
     * positive fen value; an amount that converts to 0 fen keeps it disabled.
     */
    private fun updateCommitButton() {
        val yuan = if (etAmountInput.text.toString().isNotEmpty()) {
            etAmountInput.text.toString().yuan2fen()
        } else 0L
        tvCommit.isEnabled = etAmountInput.text.isNotEmpty() && (yuan > 0) && etOrderInput.text.isNotEmpty()
    }

    private fun showConfirmDialog() {
        confirmDialog.title = Cxt.getStr(R.string.ndb_charge_confirm_title)
        confirmDialog.content = Cxt.getStr(R.string.ndb_charge_confirm_content)
        confirmDialog.positiveStr = Cxt.getStr(R.string.alert_agree)
        confirmDialog.negativeStr = Cxt.getStr(R.string.alert_reject)
        // Either button clears needConfirm and opens the picker, so the prompt is not shown again
        // in this session. The saved value is the inverse of isLeftClicked, so only a left-button
        // answer keeps the prompt for later sessions.
        confirmDialog.clickCallBack = { isLeftClicked ->
            KeyValueDao.getDao(DAO_NAME).save(CONFIRM_FLAG_KEY, !isLeftClicked)
            needConfirm = false
            openImagePicker()
        }
        confirmDialog.show(supportFragmentManager, "ConfirmDialog")
    }

    /**
     * Allows exactly one image and offers camera capture through the given file provider
     * authority; the result arrives in onActivityResult under REQUEST_IMAGE_PICK.
     */
    private fun openImagePicker() {
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .maxSelectable(1)
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Dracula)
                .capture(true)
                .captureStrategy(CaptureStrategy(true, "com.yunbiaoju.online.fileprovider"))
                .imageEngine(MyImageEngine())
                .forResult(REQUEST_IMAGE_PICK)
    }

    /**
     * Repeats the enabling checks in the same order, order first, then empty amount, then
     * non-positive amount, and toasts only the first failure. CHARGE_MONEY is sent in fen as
     * produced by yuan2fen.
     */
    private fun commitCharge() {
        if (etOrderInput.text.isEmpty()) {
            ToastUtils.showShort(Cxt.getStr(R.string.ndb_charge_empty_order))
        } else if (etAmountInput.text.isEmpty()) {
            ToastUtils.showShort(Cxt.getStr(R.string.ndb_charge_empty_money))
        } else if (etAmountInput.text.toString().yuan2fen() <= 0) {
            ToastUtils.showShort(Cxt.getStr(R.string.ndb_charge_error_money))
        } else {
            ARouter.getInstance().build("/wallet/feedback")
                    .withInt("CHARGE_METHOD", 1)
                    .withInt("type", 2)
                    .withString("ORDER_NUM", etOrderInput.text.toString())
                    .withLong("CHARGE_MONEY", etAmountInput.text.toString().yuan2fen())
                    .withString("CHARGE_DESCRIPTION", etDescriptionInput.text.toString())
                    .navigation(this, object : NavigationCallback {
                        override fun onLost(postcard: Postcard?) {
                        }

                        override fun onFound(postcard: Postcard?) {
                        }

                        override fun onInterrupt(postcard: Postcard?) {
                        }

                        // Inputs are cleared only when the target screen is reached; a lost or
                        // interrupted route leaves the entered values in place.
                        override fun onArrival(postcard: Postcard?) {
                            clearInputs()
                        }
                    })
        }
    }

    /**
     * Focus is dropped before the text is reset; each setText fires the watchers, which shrink the
     * fields back to the empty size, hide the delete icon and disable the commit button.
     */
    private fun clearInputs() {
        etOrderInput.clearFocus()
        etAmountInput.clearFocus()
        etDescriptionInput.clearFocus()
        etOrderInput.setText("")
        etAmountInput.setText("")
        etDescriptionInput.setText("")
    }

    override fun showOCRLoadingDialog() {
        // The dialog is built once and reused on later calls, so the image, message and dismiss
        // listener are attached only the first time.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
            loadingDialog?.setLoadingImage(Cxt.getRes().getDrawable(R.drawable.icon_ocr))
            loadingDialog?.setMessage(Cxt.getStr(R.string.ndb_charge_ocr_handing))

            loadingDialog?.setOnDismissListener {
                // A dismissal by back press is treated as a user cancellation and toasted; a
                // dismissal through hideOCRLoadingDialog shows nothing.
                if (loadingDialog?.isCancelFromPressBack() == true) {
                    ToastUtils.showShort(Cxt.getStr(R.string.ndb_charge_ocr_cancel))
                }
            }
        }
        loadingDialog?.show()
    }

    override fun hideOCRLoadingDialog() {
        loadingDialog?.dismiss()
    }

    override fun onOrderNumIdentifyCallback(orderNum: String) {
        // An empty result means recognition found nothing, and the field keeps its current text.
        if (orderNum.isEmpty()) {
            ToastUtils.showShort(R.string.ndb_charge_ocr_fail)
        } else {
            // The size is also set by the text watcher when setText runs, which then re-checks the
            // commit button with the recognised number.
            etOrderInput.setTextSize(12f)
            ToastUtils.showShort(R.string.ndb_charge_ocr_success)
            etOrderInput.setText(orderNum)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with any other request code or a non-OK result are passed only to the
        // superclass.
        if (requestCode == REQUEST_IMAGE_PICK && resultCode == Activity.RESULT_OK) {
            data ?: return
            val pathList = Matisse.obtainPathResult(data)
            val imgList = Matisse.obtainResult(data)

            // Both the URI list and the path list must be non-empty, because index 0 of each is
            // read below.
            if (imgList.isNullOrEmpty()) return

            if (pathList.isNullOrEmpty()) return

            val resolver = contentResolver
            // The first URI is checked against each image MIME type, and the loop breaks on the
            // first match, so the presenter is called at most once. If no type matches, nothing is
            // sent.
            for (type in MimeType.ofImage()) {
                if (type.checkType(resolver, imgList[0])) {
                    presenter.identifyOrderNumber(pathList[0])
                    break
                }
            }
        }
    }
}

/*
 * Lets the user send one file to a public printer. It reads the file passed in the intent, shows
 * its icon, name and size, and asks the presenter for printers using the current user's IM number.
 * The file to upload is the local path, or a copy fetched by Glide from the file URL when that
 * path is blank. The PrintProtocol.View callbacks fill in the printer, the approver list and
 * whether approval is required. submitPrint checks these and the copy count, then hands everything
 * to presenter.uploadFile.
 */
package zenmeto.cn.xiaohui.im.print

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lanvalor.xhcommonlib.utils.CommonUtils

import java.io.File

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseTitleMvpActivity
import zenmeto.cn.xiaohui.bean.print.ApprovalBean
import zenmeto.cn.xiaohui.bean.print.PublicPrinterBean
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.im.FileSizeUnitDisplay
import zenmeto.cn.xiaohui.im.FileTypeIconMapping
import zenmeto.cn.xiaohui.im.SIMFileContent
import zenmeto.cn.xiaohui.im.dialog.PrintApprovalDialog
import zenmeto.cn.xiaohui.im.dialog.PrinterErrorDialog
import zenmeto.cn.xiaohui.im.dialog.SelectPrinterDialog
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.widget.SegmentedGroup

class PrintActivity : BaseTitleMvpActivity<PrintProtocol.Presenter>(), PrintProtocol.View {
    /**
     * Number of copies. The reduce button stops it at 1, and the etNum watcher keeps typed or
     * added values within MIN_NUM..MAX_NUM.
     */
    var num = 1
    var fileSize = "A4"
    var filePage = "双面"
    var fileColor = "黑白"
    /**
     * Identity of the chosen printer. It is set by showPrinterList (first entry) or by the printer
     * dialog, and sent with the upload.
     */
    var printerIdentity: String? = null
    var uploadFile: File? = null
    var xhNumber: String? = null
    /**
     * Starts as the user's own number (see initData). It changes only when an approver is picked
     * in the approval dialog.
     */
    var approvalUserXhNumber: String? = null
    /**
     * Set only to true, by showApprovalStatus. While true, submitPrint requires an approver to
     * have been chosen.
     */
    var approvalStatus = false
    var selectPrinterDialog: SelectPrinterDialog? = null
    var printApprovalDialog: PrintApprovalDialog? = null
    var printerErrorDialog: PrinterErrorDialog? = null
    var approvalBeanList: List<ApprovalBean>? = null
    var printerBeanList: List<PublicPrinterBean>? = null
    private var fileContent: SIMFileContent? = null

    override fun getContentView(): View {
        return initContentView(getString(R.string.print_title), R.layout.activity_print)
    }

    override fun initPresenter(): PrintProtocol.Presenter {
        return PrintPresenter(this)
    }

    override fun initData() {
        setViewTopRoundWhite()
        initEvent()
        // A missing extra gives null here. updateFileInfo then skips the file views, and the file
        // is loaded from a null URL.
        fileContent = intent.getSerializableExtra(SIM_FILE_CONTENT_KEY) as SIMFileContent?
        updateFileInfo()
        val user = UserService.getInstance().getCurrentUser()
        xhNumber = user.imUser
        approvalUserXhNumber = xhNumber
        presenter.printerList(xhNumber)
        val localPath = fileContent?.localPath
        // If the local path is null or blank, the file is downloaded instead. Until
        // onResourceReady fires, uploadFile stays null, and submitPrint shows the print_file_null
        // tip.
        if (localPath.isNullOrBlank()) {
            loadFileFromUrl(fileContent?.fileUrl)
        } else {
            uploadFile = File(localPath)
        }
    }

    private fun loadFileFromUrl(url: String?) {
        GlideApp.with(this)
            .asFile()
            .load(url)
            .into(object : SimpleTarget<File>() {
                override fun onResourceReady(
                    resource: File,
                    transition: Transition<in File>?
                ) {
                    // This is the only place a downloaded file reaches uploadFile. If the load
                    // never succeeds, uploadFile stays null.
                    uploadFile = resource
                }
            })
    }

    private fun updateFileInfo() {
        if (fileContent != null) {
            val skinEntity = SkinService.getSkinEntity()
            GlideApp.with(this)
                .asBitmap()
                .load(FileTypeIconMapping.getFileTypeIconResId(skinEntity, fileContent?.fileName))
                .into(findViewById<ImageView>(R.id.ivFile))
            if (fileContent?.fileName != null) {
                findViewById<TextView>(R.id.tvFileName).text = fileContent?.fileName
            }
            if (fileContent?.fileName != null) {
                findViewById<TextView>(R.id.tvFileSize).text = fileContent?.fileName
                // This overwrites the text set on the line above. The size is formatted through
                // FileSizeUnitDisplay; a null size passes null into the format string.
                findViewById<TextView>(R.id.tvFileSize).text = getString(
                    R.string.print_file_szie,
                    fileContent?.size?.let { FileSizeUnitDisplay.getPrintFileSizeTwoDigits(it) }
                )
            }
        }
    }

    fun initEvent() {
        findViewById<ImageView>(R.id.ivReduce).setOnClickListener {
            // The button never goes below 1; at 1 it shows a toast and does nothing else.
            if (num == 1) {
                ToastUtil.getInstance().showToast("最少数量为1")
                return@setOnClickListener
            }
            // setText on etNum below runs the text watcher, which parses the text again and writes
            // num back.
            num--
            findViewById<EditText>(R.id.etNum)?.setText(num.toString())
            findViewById<EditText>(R.id.etNum).setSelection(num.toString().length)
            if (num == 1) {
                // Back at 1, the button gets the icon it uses when reducing is not possible.
                findViewById<ImageView>(R.id.ivReduce).setImageResource(R.drawable.icon_printer_reduce)
            }
        }

        findViewById<ImageView>(R.id.ivAdd).setOnClickListener {
            // There is no upper check here. At 100, a tap makes num 101 and sets "101". The
            // watcher then clamps it to "100" and num returns to 100.
            num++
            findViewById<EditText>(R.id.etNum)?.setText(num.toString())
            findViewById<EditText>(R.id.etNum).setSelection(num.toString().length)
            findViewById<ImageView>(R.id.ivReduce).setImageResource(R.drawable.icon_printer_reduce_able)
        }

        findViewById<ImageView>(R.id.ivArrowDown).setOnClickListener {
            showSelectPrinterDialog()
        }

        findViewById<ConstraintLayout>(R.id.clApprovalChoose).setOnClickListener {
            onApprovalChooseClick()
        }

        findViewById<TextView>(R.id.tvSure).setOnClickListener {
            submitPrint()
        }

        // The three groups only store the label string for the checked button. The defaults come
        // from the field initialisers.
        findViewById<SegmentedGroup>(R.id.segmentedSize).setOnCheckedChangeListener { radioGroup, checkId ->
            when (checkId) {
                R.id.rbSizeA4 -> {
                    fileSize = getString(R.string.print_A4)
                }

                R.id.rbSizeA5 -> {
                    fileSize = getString(R.string.print_A5)
                }
            }
        }
        findViewById<SegmentedGroup>(R.id.segmentedPage).setOnCheckedChangeListener { radioGroup, checkId ->
            when (checkId) {
                R.id.rbPageOne -> {
                    filePage = getString(R.string.print_page_one)
                }

                R.id.rbPageTwo -> {
                    filePage = getString(R.string.print_page_two)
                }
            }
        }
        findViewById<SegmentedGroup>(R.id.segmentedColor).setOnCheckedChangeListener { radioGroup, checkId ->
            when (checkId) {
                R.id.rbColorBlack -> {
                    fileColor = getString(R.string.print_color_black)
                }

                R.id.rbColorColour -> {
                    fileColor = getString(R.string.print_color_colour)
                }
            }
        }

        findViewById<EditText>(R.id.etNum).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // An empty field leaves num at its last value. submitPrint rejects the empty field
                // on its own.
                if (s != null && s.isEmpty()) {
                    return
                }
                // Clamp the typed number of copies to MIN_NUM..MAX_NUM
                var i = s?.trim().toString().toInt()
                if (i < MIN_NUM) {
                    // setText here runs the watcher again. That second pass sees an in-range value
                    // and does not rewrite the text.
                    findViewById<EditText>(R.id.etNum).setText(MIN_NUM.toString())
                    findViewById<EditText>(R.id.etNum).setSelection(1)
                    i = MIN_NUM
                } else if (i > MAX_NUM) {
                    findViewById<EditText>(R.id.etNum).setText(MAX_NUM.toString())
                    // The cursor goes after the last digit: position 1 for "1" and 3 for "100".
                    findViewById<EditText>(R.id.etNum).setSelection(3)
                    i = MAX_NUM
                }
                num = i
            }
        })
    }

    /**
     * Checks run in order: printer, copy count, approver when approval is required, then the file.
     * The first that fails shows its tip and stops the submit.
     */
    private fun submitPrint() {
        if (findViewById<TextView>(R.id.tvPrinterName).text.isNullOrBlank()) {
            showPrintTip(getString(R.string.print_printer_please))
            return
        }
        if (findViewById<EditText>(R.id.etNum).text.isNullOrBlank()) {
            showPrintTip(getString(R.string.print_copies_please))
            return
        }
        if (approvalStatus) {
            // An approver counts as unchosen while tvChoose still shows the please_choose text.
            if (findViewById<TextView>(R.id.tvChoose).text.toString() == getString(R.string.please_choose)) {
                showPrintTip(getString(R.string.print_approval_please))
                return
            }
        }
        val file = uploadFile
        if (file == null) {
            showPrintTip(getString(R.string.print_file_null))
            return
        }
        // The copy count is parsed from etNum's text, which the watcher has already clamped, not
        // taken from num.
        presenter.uploadFile(
            file, printerIdentity, xhNumber, approvalUserXhNumber,
            fileContent?.fileName,
            findViewById<EditText>(R.id.etNum).text.toString().toInt()
        )
    }

    private fun showSelectPrinterDialog() {
        // The dialog is built with the list held at the tap. showPrinterList clears it, so the
        // next tap rebuilds it with the new list.
        if (selectPrinterDialog == null) {
            selectPrinterDialog = SelectPrinterDialog(this, printerBeanList)
            selectPrinterDialog?.setSelectPrinterClickListener(object :
                SelectPrinterDialog.SelectPrinterClickListener {
                override fun change(bean: PublicPrinterBean) {
                    // The picked printer replaces the name, number and identity that submitPrint
                    // later uses.
                    findViewById<TextView>(R.id.tvPrinterName).text = bean.name
                    findViewById<TextView>(R.id.tvPrinterNumber).text = bean.identity
                    printerIdentity = bean.identity
                }
            })
        }
        selectPrinterDialog?.show(supportFragmentManager, "showSelectPrinterDialog")
    }

    private fun onApprovalChooseClick() {
        showApprovalDialog()
    }

    private fun showApprovalDialog() {
        // With no approver list yet, only a tip is shown.
        val beanList = approvalBeanList
        if (beanList == null) {
            ToastUtil.getInstance().showToast(getString(R.string.print_approval_tip))
            return
        }
        // The dialog is built once with the first list and reused on later taps.
        if (printApprovalDialog == null) {
            printApprovalDialog = PrintApprovalDialog(beanList)
            printApprovalDialog?.setPrinterClickListener(object :
                PrintApprovalDialog.PrinterClickListener {
                override fun change(bean: ApprovalBean) {
                    findViewById<TextView>(R.id.tvChoose).text = bean.name
                    approvalUserXhNumber = bean.xhNumber
                }
            })
        }
        printApprovalDialog?.show(supportFragmentManager, "showPrintApprovalDialog")
    }

    private fun showPrinterErrorDialog() {
        if (printerErrorDialog == null) {
            printerErrorDialog = PrinterErrorDialog()
            printerErrorDialog!!.setPrintClickListener(object :
                PrinterErrorDialog.ErrorDialogClickListener {
                override fun close() {
                    // Closing the error dialog ends this screen.
                    finish()
                }
            })
        }
        printerErrorDialog?.show(supportFragmentManager, "showPrinterErrorDialog")
    }

    override fun showPrintTip(msg: String) {
        ToastUtil.getInstance().showToast(msg)
    }

    override fun showPrinterList(list: MutableList<PublicPrinterBean>) {
        // An empty list changes nothing: no printer is shown, and submitPrint keeps asking for
        // one. A non-empty list preselects its first printer.
        if (CommonUtils.isListNotEmpty(list)) {
            printerBeanList = list
            // Clearing the dialog makes the next tap rebuild it with this list.
            selectPrinterDialog = null
            findViewById<TextView>(R.id.tvPrinterName).text = list[0].name
            findViewById<TextView>(R.id.tvPrinterNumber).text = list[0].identity
            printerIdentity = list[0].identity
        }
    }

    override fun showApprovalView(list: MutableList<ApprovalBean>) {
        approvalBeanList = list
    }

    override fun showApprovalStatus(status: Boolean) {
        // A false status is ignored, so the approval row is never hidden again once shown.
        if (status) {
            approvalStatus = status
            findViewById<ConstraintLayout>(R.id.clApproval).visibility = View.VISIBLE
        }
    }

    override fun printSuccess() {
        showToastMsg("添加成功")
        // The screen closes right after the success toast.
        finish()
    }

    override fun printerError() {
        showPrinterErrorDialog()
    }

    companion object {
        const val SIM_FILE_CONTENT_KEY: String = "simFileContent"
        /**
         * Lower and upper bounds for the copy count, enforced in the etNum text watcher.
         */
        const val MIN_NUM: Int = 1
        const val MAX_NUM: Int = 100

        @JvmStatic
        fun toActivity(activity: Activity, simFileContent: SIMFileContent) {
            val intent = Intent(activity, PrintActivity::class.java)
            intent.putExtra(SIM_FILE_CONTENT_KEY, simFileContent)
            // The screen is started for a result with request code 311.
            activity.startActivityForResult(intent, 311)
        }
    }
}

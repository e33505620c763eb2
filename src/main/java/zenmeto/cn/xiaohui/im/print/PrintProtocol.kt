/*
 * Declares the view and presenter contract for a printing screen. The presenter takes IM user
 * names, printer identities, an approver's number, file data and a copy count. It reports back
 * only through the View callbacks: a tip message, the printer list, approval users, approval
 * status, print success or a printer error.
 */
package zenmeto.cn.xiaohui.im.print

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

import java.io.File

import zenmeto.cn.xiaohui.bean.print.ApprovalBean
import zenmeto.cn.xiaohui.bean.print.PublicPrinterBean

interface PrintProtocol {
    interface View : BaseView {
        fun showPrintTip(msg: String)
        fun showPrinterList(msg: MutableList<PublicPrinterBean>)
        fun showApprovalView(msg: MutableList<ApprovalBean>)
        fun printSuccess()
        fun showApprovalStatus(status: Boolean)
        fun printerError()
    }

    interface Presenter : BasePresenter {
        fun printerList(imUserName: String?)
        /**
         * Takes the file itself, while addPrintWork below takes a path string; otherwise both
         * carry the same printer, user, approver, name and copy-count arguments.
         */
        fun uploadFile(
                uploadFile: File?,
                printerIdentity: String?,
                imUserName: String?,
                approvalUserXhNumber: String?,
                fileName: String?,
                copiesNumber: Int
        )

        fun addPrintWork(
                printerIdentity: String?,
                imUserName: String?,
                approvalUserXhNumber: String?,
                filePath: String?,
                fileName: String?,
                copiesNumber: Int
        )

        fun getUserList(imUserName: String?)
        fun checkApprovalStatus(imUserName: String?)
    }
}

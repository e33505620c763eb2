/*
 * Centered printer error dialog from dialog_printer_error that cannot be cancelled and leaves
 * closing to the caller: tvIknow calls the listener's close instead of dismissing the dialog
 * itself.
 */
package zenmeto.cn.xiaohui.im.dialog

import android.view.Gravity
import android.view.View

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog

import kotlinx.android.synthetic.main.dialog_printer_error.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class PrinterErrorDialog: BaseBottomDialog(Gravity.CENTER) {
    private var listener: ErrorDialogClickListener? = null

    private var content = ""

    override fun getLayoutResId(): Int {
        return R.layout.dialog_printer_error
    }

    override fun bindView(rootView: View) {
        isCancelable = false
        // With no listener set, this tap does nothing and the dialog stays open.
        tvIknow.clickWithTrigger {
            listener?.close()
        }
    }


    /**
     * Stored in content only; no view shows it here.
     */
    fun setContent(text: String) {
        this.content = text
    }

    fun setPrintClickListener(listener: ErrorDialogClickListener?) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface ErrorDialogClickListener {
        fun close()
    }
}

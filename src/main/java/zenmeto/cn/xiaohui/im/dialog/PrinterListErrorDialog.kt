/*
 * Centered error dialog built from dialog_printer_list_error. It turns off cancelling and routes
 * the tvIknow tap to the listener's close, so the caller decides when it goes away.
 */
package zenmeto.cn.xiaohui.im.dialog

import android.view.Gravity
import android.view.View

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog

import kotlinx.android.synthetic.main.dialog_printer_list_error.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class PrinterListErrorDialog: BaseBottomDialog(Gravity.CENTER) {
    private var listener: ErrorDialogClickListener? = null

    private var content = ""

    override fun getLayoutResId(): Int {
        return R.layout.dialog_printer_list_error
    }

    override fun bindView(rootView: View) {
        // With isCancelable false, the only way out shown here is the listener's close.
        isCancelable = false
        tvIknow.clickWithTrigger {
            listener?.close()
        }
    }


    fun setContent(text: String) {
        this.content = text
    }

    /**
     * Replaces any earlier listener; null leaves the tvIknow tap with no effect.
     */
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

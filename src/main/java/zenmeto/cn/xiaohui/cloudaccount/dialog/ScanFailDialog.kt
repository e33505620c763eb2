/*
 * Shows a centred dialog from the dialog_scan_fail layout when a scan login fails, and tapping
 * tvIknow closes it. setContent and setPrintClickListener store a message and a listener in
 * private fields.
 */
package zenmeto.cn.xiaohui.cloudaccount.dialog

import android.view.Gravity
import android.view.View
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import kotlinx.android.synthetic.main.dialog_scan_fail.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger

/**
 * Description:扫码登陆失败提示对话框
 */
internal class ScanFailDialog : BaseBottomDialog(Gravity.CENTER) {

    override fun getLayoutId() = R.layout.dialog_scan_fail

    private var content:String = ""

    override fun bindView(rootView: View) {
        // Closing the dialog is the only thing this button does; it sends no result to a caller.
        tvIknow.clickWithTrigger {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface VncDeleteClickListener {
        fun change()
    }

    private var printClickListener: VncDeleteClickListener? = null

    fun setContent(content:String){
        this.content = content
    }

    fun setPrintClickListener(listener: VncDeleteClickListener?) {
        printClickListener = listener
    }
}
